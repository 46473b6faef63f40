// Stand-in for Google Places (com.google.android.libraries.places), not the real library: the
// registry serves no build of it and the Places service can't be had. Written from the app's
// callers; only what they use.
package com.google.android.libraries.places.api;

import android.content.Context;

/** Holds the API key; the address screen (AutocompleteActivity) needs nothing more. */
public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static void createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first");
    }
}
