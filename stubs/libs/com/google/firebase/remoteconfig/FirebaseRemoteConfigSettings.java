// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), not the real library:
// the registry serves no build of it and the config service can't be had. Written for the app's
// callers; only what they use.
package com.google.firebase.remoteconfig;

/** Fetch settings. Nothing is fetched here, so they are only kept. */
public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
