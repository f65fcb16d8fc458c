// Stand-in for com.twitter.sdk.android.core.identity.TwitterLoginButton (Twitter Kit is not
// served and is a sign-in service). A click starts the Twitter authorize screen for a result
// (an explicit intent for com.twitter.sdk.android.core.identity.OAuthActivity, request code
// TwitterAuthConfig.getRequestCode()). The hosting activity passes the result to
// onActivityResult: RESULT_OK with the extras EXTRA_TOKEN, EXTRA_TOKEN_SECRET, EXTRA_USER_ID and
// EXTRA_SCREEN_NAME gives the callback a TwitterSession; anything else is a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TOKEN_SECRET = "token_secret";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set through super, so a later setOnClickListener replaces the authorize click; Twitter
        // Kit keeps authorizing and calls that listener after.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                authorize();
            }
        });
    }

    /**
     * Stores null; Twitter Kit throws IllegalArgumentException.
     */
    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public Callback<TwitterSession> getCallback() {
        return callback;
    }

    private void authorize() {
        if (callback == null) {
            throw new IllegalStateException("Callback must not be null, did you call setCallback?");
        }
        Context context = getContext();
        // Unwraps ContextWrappers to reach the activity; Twitter Kit's button needs its own
        // context to be an Activity and otherwise throws IllegalStateException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.twitter.sdk.android.core.identity.OAuthActivity");
        intent.putExtra("consumer_key", Twitter.getInstance().getTwitterAuthConfig().getConsumerKey());
        activity.startActivityForResult(intent, Twitter.getInstance().getTwitterAuthConfig().getRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Twitter.getInstance().getTwitterAuthConfig().getRequestCode() || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_TOKEN_SECRET));
            TwitterSession session = new TwitterSession(token, data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_SCREEN_NAME));
            callback.success(new Result<TwitterSession>(session));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
