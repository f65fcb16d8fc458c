// Stand-in for io.branch.indexing.BranchUniversalObject (Branch SDK; its link server can't be had
// here and the served SDK's server address is fixed). generateShortUrl makes the link locally:
// https://<Branch.LINK_HOST>/<$android_deeplink_path> with query parameters ~feature, ~channel,
// ~campaign, ~stage, $og_title, $og_description, $og_image_url, every metadata entry and every
// control parameter. A launch from such a link gives them back as the referring params (Branch).
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {
    private String title;
    private String description;
    private String imageUrl;
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /** No search index here; only logged. */
    public void listOnGoogleSearch(Context context) {
        Log.i("Branch", "listOnGoogleSearch: " + title);
    }

    /** The link is handed to the callback on the main looper. */
    public void generateShortUrl(Context context, LinkProperties linkProperties, final Branch.BranchLinkCreateListener callback) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(Branch.LINK_HOST);
        String deepLinkPath = linkProperties.getControlParams().get("$android_deeplink_path");
        builder.path(deepLinkPath != null ? deepLinkPath : "/");
        appendIfSet(builder, "~feature", linkProperties.getFeature());
        appendIfSet(builder, "~channel", linkProperties.getChannel());
        appendIfSet(builder, "~campaign", linkProperties.getCampaign());
        appendIfSet(builder, "~stage", linkProperties.getStage());
        appendIfSet(builder, "$og_title", title);
        appendIfSet(builder, "$og_description", description);
        appendIfSet(builder, "$og_image_url", imageUrl);
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            appendIfSet(builder, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : linkProperties.getControlParams().entrySet()) {
            appendIfSet(builder, entry.getKey(), entry.getValue());
        }
        final String url = builder.build().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLinkCreate(url, null);
            }
        });
    }

    private static void appendIfSet(Uri.Builder builder, String key, String value) {
        if (value != null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
