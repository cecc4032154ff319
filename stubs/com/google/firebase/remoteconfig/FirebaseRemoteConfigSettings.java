package com.google.firebase.remoteconfig;

/**
 * Stand-in for the Remote Config settings (see FirebaseRemoteConfig); with no server they steer
 * nothing.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        /**
         * Ignored; in Firebase it lifts fetch throttling.
         */
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
