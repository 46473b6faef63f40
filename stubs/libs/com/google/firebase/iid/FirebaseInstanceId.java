// Stand-in for Firebase Instance ID (com.google.firebase.iid), not the real library: the served
// firebase-iid needs an initialised FirebaseApp and asks Google Play services for the token, which
// can't be had here. Written from the app's callers; only what they use.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/** Push token made on the device the first time it is asked for, then kept in its preferences. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        try {
            SharedPreferences prefs = application().getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                byte[] random = new byte[32];
                new SecureRandom().nextBytes(random);
                token = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                prefs.edit().putString("token", token).apply();
            }
            return Tasks.forResult(new InstanceIdResult(token));
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }

    /** The running application (the real library gets it from FirebaseApp). */
    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
