/*
 * Shows the detail screen for one image, which comes either from the latest Branch referring
 * parameters on a deep-link launch or from the "image_instance" extra. The image is wrapped in a
 * DetailFragment and put into the frame container. onCreate and onNewIntent both run this same
 * showImage path, and onNewIntent first stores the new intent so the lookup reads it. If no image
 * is found, a toast is shown and the activity finishes. findViewCached remembers view lookups in a
 * map that is created lazily.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseActivity;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.freestock.pexels.wallpaper.extensions.ActivityExtKt;
import lorretia.wallpaper.pexels.R;

import io.branch.referral.Branch;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DetailActivity extends BaseActivity {


    /**
     * Maps a view resource id to its looked-up view; stays null until the first findViewCached
     * call.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        showImage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launch intent, and showImage would
        // rebuild the old image.
        this.setIntent(intent);
        showImage();
    }

    private void showImage() {
        final BaseImage selectedImage = this.getImage();
        // If no image could be built, nothing is shown; both paths then show the error and
        // finish the activity.
        if (selectedImage != null) {
            DetailFragment detailFragment = DetailFragment.Companion.newInstance(selectedImage);
            // The notification flag is copied into the fragment's own arguments, and only when
            // that bundle is non-null; otherwise it is dropped.
            if (getIntent().getBooleanExtra("is_from_notification", false)) {
                Bundle bundle = detailFragment.getArguments();
                if (bundle != null) {
                    bundle.putBoolean("is_from_notification", true);
                }
            }

            ActivityExtKt.replaceFragment(this, detailFragment, R.id.frameContainer);
        }
    }

    /**
     * Returns null after it has already shown the toast and called finish; finish does not stop
     * execution, so the caller must check for null.
     */
    private BaseImage getImage() {
        BaseImage image = null;
        // Opened from a deep link: build the image from the link parameters.
        if (Branch.isAutoDeepLinkLaunch(this)) {
            try {
                Branch branch = Branch.getInstance();
                JSONObject json = branch.getLatestReferringParams();
                // getString throws JSONException when a key is missing. The image then stays null,
                // and the error is shown as for a missing intent extra.
                String pexelId = json.getString("pexels_id");
                String name = json.getString("name");
                final String largeLink = json.getString("largeLink");
                final String originalLink = json.getString("orgLink");
                final String detailLink = json.getString("detailLink");
                // The constructor takes the original link before the large link, which is not the
                // order they are read in.
                image = new FSImage(pexelId, name, originalLink, largeLink, detailLink);
            } catch (JSONException e) {
                e.printStackTrace();
                ActivityExtKt.showToast(this, R.string.string_error_occurs);
                this.finish();
            }
        } else {
            // A missing extra gives null here, which takes the same toast-and-finish path as a
            // failed deep link.
            image = (BaseImage) getIntent().getParcelableExtra("image_instance");
            if (image == null) {
                ActivityExtKt.showToast(this, R.string.string_error_occurs);
                this.finish();
            }
        }
        return image;
    }

    @Override
    public void onBackPressed() {
        // Start the main screen when this is the only activity left in the task.
        if (this.isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        // super.onBackPressed is not called, so this finish is the only step that closes the
        // screen in both branches.
        finish();
    }

    @Override
    public View findViewCached(int resId) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(resId);
        // A null result is also stored, but get still returns null for it, so a missing id is
        // looked up again on every call.
        if (view == null) {
            view = this.findViewById(resId);
            this.viewCache.put(resId, view);
        }
        return view;
    }

}
