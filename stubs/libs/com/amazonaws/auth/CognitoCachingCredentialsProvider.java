// Stand-in for the AWS Android SDK (com.amazonaws), not the real library: Cognito and S3 can't
// be reached here. Written from the app's callers; only what they use.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Credentials for an identity pool. The identity service can't be had, and the S3 stand-in needs
 * none, so this only keeps what it was given.
 */
public class CognitoCachingCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    @Override
    public String toString() {
        return "identity pool " + identityPoolId + " (" + region + ")";
    }
}
