// Stand-in for Firebase Instance ID (com.google.firebase.iid), not the real library: the served
// firebase-iid needs an initialised FirebaseApp and asks Google Play services for the token, which
// can't be had here. Written from the app's callers; only what they use.
package com.google.firebase.iid;

/** The device's push token. */
public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
