// Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit is not served): keeps the
// configuration given at start for TwitterLoginButton.
package com.twitter.sdk.android.core;

public class Twitter {
    private static Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    public static synchronized Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.authConfig;
    }
}
