/*
 * A Retrofit callback that records how a request ended. On success it keeps the call but clears
 * the stored response at once through onDestroy. On failure it forwards to the wrapped callback
 * only when one is set. Both paths clear state and then set mCallFinished.
 */
package app.fenvofen.utils;

import android.app.Activity;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomCallback<T> implements Callback<T> {

    private Call<T> mCall;
    private Response<T> mResponse;
    private boolean mCallFinished;
    private Callback<T> mCallback;
    private Throwable mThrowable;
    public Context mContextReference;
    public String call = "";

    public CustomCallback(Context context) {
        mContextReference = context;
    }

    /**
     * call holds a caller-chosen label for the request; the one-argument constructor leaves it
     * empty.
     */
    public CustomCallback(Activity context, String str) {
        mContextReference = context;
        call = str;
    }



    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        this.mResponse = response;
        this.mCall = call;

        onDestroy();

        mCallFinished = true;
    }

    public void onDestroy() {
        mCallback = null;
        mResponse = null;
        mThrowable = null;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        mThrowable = t;
        mCall = call;

        // the wrapped callback is never set, so it may be null here
        if (mCallback != null) {
            mCallback.onFailure(call, t);
        }

        onDestroy();

        mCallFinished = true;
    }


}
