package app.fenvofen.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {

    /**
     * Retrofit requires the base URL to end with a slash. Every relative path in ApiInterface is
     * resolved under "public/". The system property "api.url" points the app at another server.
     */
    public static final String BASE_URL = System.getProperty("api.url", "https://api.example/public/");

    public static Type resType = ApiRes.class;

    private static Retrofit retrofit = null;


    /**
     * Each call builds a new Gson, OkHttp client and Retrofit, and overwrites the static retrofit
     * field.
     */
    public static Retrofit getClient() {



        resType = resType;

        // register a JSON Adapter to manage custom deserialization for ApiResult
        Gson gSon = new GsonBuilder()
                .registerTypeAdapter(resType, new CustomJsonDeserializer())
                .create();

        // register a HTTP Adapter to add some headers
        OkHttpClient oKHttp = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .build();

        // init retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(oKHttp)
                .addConverterFactory(GsonConverterFactory.create(gSon))
                .build();

        return retrofit;
    }

}
