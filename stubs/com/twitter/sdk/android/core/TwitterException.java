// Stand-in for com.twitter.sdk.android.core.TwitterException (Twitter Kit is not served).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
