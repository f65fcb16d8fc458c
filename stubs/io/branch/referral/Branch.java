// Stand-in for io.branch.referral.Branch (Branch SDK; its link server can't be had here and the
// served SDK's server address is fixed). Links are made locally by BranchUniversalObject on the
// host LINK_HOST. An activity started with such a link as its intent data is an auto deep link
// launch: isAutoDeepLinkLaunch(activity) is true and the link's query parameters (plus
// "+clicked_branch_link": true and "~referring_link") become the latest referring params.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    public static final String LINK_HOST = "pexels.app.link";

    private static Branch instance;
    private static long playStoreReferrerCheckTimeout;

    private JSONObject latestReferringParams = new JSONObject();

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public static void setPlayStoreReferrerCheckTimeout(long delay) {
        playStoreReferrerCheckTimeout = delay;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        return getInstance();
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static boolean isAutoDeepLinkLaunch(Activity activity) {
        Uri data = activity.getIntent() != null ? activity.getIntent().getData() : null;
        if (data == null || !LINK_HOST.equals(data.getHost())) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
            params.put("+clicked_branch_link", true);
            params.put("~referring_link", data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        getInstance().latestReferringParams = params;
        return true;
    }

    public JSONObject getLatestReferringParams() {
        return latestReferringParams;
    }
}
