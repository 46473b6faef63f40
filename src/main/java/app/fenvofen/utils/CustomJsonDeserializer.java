/*
 * Rewrites an API reply whose data field arrives as a JSON-encoded string into real JSON, then
 * maps the reply onto the concrete result class Retrofit asked for. The data text is removed,
 * parsed a second time as an array or object depending on the target type, and put back under
 * data; payloads that look empty are just dropped. A second Gson with no adapters then maps the
 * adjusted object onto the class equal to typeOfT. API.getClient registers it for the type held in
 * API.resType.
 */
package app.fenvofen.utils;

import android.util.Log;

import app.fenvofen.ugc.model.ApiResPostStatResult;
import app.fenvofen.ugc.model.UGCActuResult;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.ugc.model.UGCFunResults;
import app.fenvofen.ugc.model.UGCLikeResults;
import app.fenvofen.ugc.model.UGCNotificationsResults;
import app.fenvofen.ugc.model.UGCRedacSubCatResults;
import app.fenvofen.ugc.model.UGCSingleWallResult;
import app.fenvofen.ugc.model.UGCWallResults;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

// class to deserialize json using ApiRes object

public class CustomJsonDeserializer implements JsonDeserializer<ApiRes> {

    // gson deserialization use is based on the 'data' field of json result from api
    // if ref to the result class is one of the list types (ChatResults, ActusResults, ...), then we deserialize into an array of json object else we deserialize into a json object
    @Override
    public ApiRes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the reply body is not a JSON object,
        // such as a bare array.
        JsonObject jsonObject = json.getAsJsonObject();
        // "data" must be present and be a JSON string whose text is itself JSON, because it is
        // parsed a second time below. A missing field counts as no payload; a nested object fails at getAsString.
        JsonElement jsonElement = jsonObject.get("data");


        // A two-character text such as "[]" or "{}", or "true" or "[true]", counts as no payload,
        // so data is dropped and the result class keeps its field default; ChatResults, for one,
        // keeps an empty Chat array.
        if ( jsonElement == null || jsonElement.getAsString().length() == 2 || jsonElement.getAsString().equals("true")  || jsonElement.getAsString().equals("[true]") ) {
            jsonObject.remove("data");
        }
        else {
            // data is removed before parsing, so when any parse below throws, the reply is still
            // mapped, only without data.
            jsonObject.remove("data");
            Gson gson = new Gson();
            try{
                // These ten types are decoded with a list in data, so their text is parsed as a
                // JSON array and stored whole; a text such as [{"id":1},{"id":2}] becomes a
                // two-element array.
                if ( typeOfT == ActusResults.class || typeOfT == ChatResults.class || typeOfT == SchoolsResults.class || typeOfT == UGCFunResults.class || typeOfT == UGCWallResults.class || typeOfT == UGCCommentResults.class || typeOfT == UGCNotificationsResults.class || typeOfT == UGCLikeResults.class || typeOfT == UGCRedacSubCatResults.class || typeOfT == ApiResPostStatResult.class) {
                    Log.d("type",""+typeOfT);

                    JsonArray newJsonArray = gson.fromJson(jsonElement.getAsString(), JsonArray.class);
                    jsonObject.add("data", newJsonArray);

                }
                else{
                    Log.d("typeElse",""+typeOfT);
                    // LoginResults always takes an object; an array text here throws and is caught
                    // below.
                    if ( typeOfT == LoginResults.class ) {
                        JsonObject newJsonObject = gson.fromJson(jsonElement.getAsString(), JsonObject.class);
                        jsonObject.add("data", newJsonObject);
                    }
                    else {
                        // Any other type tries an array first and keeps only element 0: a data
                        // text of [{"insert_id":5},{"insert_id":6}] leaves data as
                        // {"insert_id":5}. An object text makes the array parse throw, and the
                        // catch parses it as an object instead.
                        try {
                            JsonArray newJsonArray = gson.fromJson(jsonElement.getAsString(), JsonArray.class);
                            jsonObject.add("data", newJsonArray.get(0));
                        } catch (Exception e) {
                            JsonObject newJsonObject = gson.fromJson(jsonElement.getAsString(), JsonObject.class);
                            jsonObject.add("data", newJsonObject);
                        }
                    }
                }
            }
            catch(Exception e){
                // Parse failures are only logged; the method goes on and maps the reply without
                // data rather than failing the call.
                Log.e("ERREUR GSON",e.getMessage());
            }

        }

        // A fresh Gson with no adapters maps the adjusted object, so the fromJson calls below do
        // not re-enter this deserializer.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        // If typeOfT equals none of the classes checked below, this bare ApiRes is returned; it
        // has no fields, so result, message and data are not kept.
        ApiRes m = new ApiRes();


        // The checks compare exact Class objects and are not chained with else; at most one can
        // match, because typeOfT equals a single class.
        if ( typeOfT == ApiResult.class ) {
            m = gson.fromJson(jsonObject, ApiResult.class);
        }
        if ( typeOfT == ApiNoResult.class ) {
            m = gson.fromJson(jsonObject, ApiNoResult.class);
        }
        if ( typeOfT == CardsResults.class ) {
            m = gson.fromJson(jsonObject, CardsResults.class);
        }

        if ( typeOfT == UGCFunResults.class ) {
            m = gson.fromJson(jsonObject, UGCFunResults.class);
        }

        if ( typeOfT == UGCWallResults.class ) {
            m = gson.fromJson(jsonObject, UGCWallResults.class);
        }

        if ( typeOfT == UGCCommentResults.class ) {
            m = gson.fromJson(jsonObject, UGCCommentResults.class);
        }

        if ( typeOfT == UGCLikeResults.class ) {
            m = gson.fromJson(jsonObject, UGCLikeResults.class);
        }

        if ( typeOfT == UGCNotificationsResults.class ) {
            m = gson.fromJson(jsonObject, UGCNotificationsResults.class);
        }

        if ( typeOfT == UGCRedacSubCatResults.class ) {
            m = gson.fromJson(jsonObject, UGCRedacSubCatResults.class);
        }

        if ( typeOfT == UGCSingleWallResult.class ) {
            m = gson.fromJson(jsonObject, UGCSingleWallResult.class);
        }



        if ( typeOfT == ActusResults.class ) {
            Log.d("typeOfT","ActusResults");
            m = gson.fromJson(jsonObject, ActusResults.class);
        }

        if ( typeOfT == UGCActuResult.class ) {
            Log.d("typeOfT","UGCActuResult");
            m = gson.fromJson(jsonObject, UGCActuResult.class);
        }

        if ( typeOfT == LoginResults.class ) {
            Log.d("typeOfT","LoginResults");
            m = gson.fromJson(jsonObject, LoginResults.class);
        }

        if ( typeOfT == ChatResults.class ) {
            Log.d("typeOfT","ChatResults");
            m = gson.fromJson(jsonObject, ChatResults.class);
        }

        if ( typeOfT == ChatMessagesResult.class ) {
            Log.d("typeOfT","ChatMessagesResult");
            m = gson.fromJson(jsonObject, ChatMessagesResult.class);
        }

        if ( typeOfT == ContactsResults.class ) {
            Log.d("typeOfT","ContactsResults");
            m = gson.fromJson(jsonObject, ContactsResults.class);
        }

        if ( typeOfT == RequestsResults.class ) {
            Log.d("typeOfT","RequestsResults");
            m = gson.fromJson(jsonObject, RequestsResults.class);
        }

        if ( typeOfT == ContactResult.class ) {
            Log.d("typeOfT","ContactResult");
            m = gson.fromJson(jsonObject, ContactResult.class);
        }

        if ( typeOfT == SchoolsResults.class ) {
            Log.d("typeOfT","SchoolsResults");
            m = gson.fromJson(jsonObject, SchoolsResults.class);
        }

        if ( typeOfT == ApiResPostStatResult.class ) {
            Log.d("typeOfT","ApiResPostStatResult");
            m = gson.fromJson(jsonObject, ApiResPostStatResult.class);
        }

        // else, return ApiRes object
        return m;
    }
}
