package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's info object (the library is not served by the registry):
 * tells the settings currently in force.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
