/*
 * Tests the photo detail screen end to end. It covers opening from the Trend list and from similar
 * photos, the interstitial count rule, and toggling favourites in Firestore. It also covers share
 * links and reopening them, opening from a notification, and error handling. Most tests build
 * DetailActivity from an intent carrying an FSImage under image_instance. photo makes that FSImage
 * with links on the running site's address, so the detail page and image load from there. Shared
 * state lives in the app_pref preferences (open count, prompt count, ads switch) and in the Ads
 * log tag, which adsShown counts.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.wallpaper.pexels.R;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Rule
    public SiteRule site = new SiteRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void siteDefaults() {
        SiteServer.setAdsEnabled(false);
        SiteServer.setDown(false);
    }

    /**
     * Job 5: a tap on the first Trend photo opens its detail (photo, title, author, size, colours,
     * tags, similar photos from its page); a similar photo opens its own detail; the 12th opening
     * (the config's prompt count) raises the interstitial.
     */
    @Test
    public void trendPhotoOpensDetailAndSimilar() {
        // Ads are switched on before MainActivity starts, so the config it loads turns ads on and
        // sets the prompt count to 12, which the wait below confirms.
        SiteServer.setAdsEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> prefs().getBoolean("is_show_ads", false)
                && prefs().getLong("open_count_to_prompt", 0) == 12, 10000));
        // The count is set to 10; the checks below expect 11 after the first opening, 12 after the
        // second, and one interstitial after the second.
        prefs().edit().putLong("open_image_count", 10).commit();

        ViewPager pager = main.findViewById(R.id.vpExplore);
        // Polls until the Trend list inside the pager has laid out position 0.
        assertTrue(Screens.waitFor(() -> {
            RecyclerView list = pager.findViewById(R.id.rvImageList);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        }, 10000));
        ((RecyclerView) pager.findViewById(R.id.rvImageList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap only queues an activity start; open checks the queued intent and builds a real
        // DetailActivity from it.
        DetailActivity detail = open(shadowOf(main).getNextStartedActivity(), "1016");
        assertShown(detail, "Quiet beach", "Photo by Anna Berg", 3, 4, 5);
        // With ads on, the detail adds a banner with this unit id.
        assertEquals("detail-banner-placeholder", banner(detail).getAdUnitId());
        assertEquals(11, prefs().getLong("open_image_count", 0));
        assertEquals(0, adsShown());

        RecyclerView similar = detail.findViewById(R.id.rvDetailSimilar);
        assertTrue(Screens.waitFor(() -> similar.findViewHolderForAdapterPosition(0) != null, 5000));
        // Tapping a similar photo queues the next detail from the first detail activity.
        similar.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailActivity second = open(shadowOf(detail).getNextStartedActivity(), "1017");
        assertShown(second, "Bright wave", "Photo by Luis Ortega", 3, 4, 5);
        assertEquals(12, prefs().getLong("open_image_count", 0));
        // The interstitial shows up later, so the count is polled.
        assertTrue(Screens.waitFor(() -> adsShown() == 1, 5000));
    }

    /**
     * Interstitial rule: an opening raises it when the open count is a non-zero multiple of the
     * prompt count (12 while unset) and ads are on.
     */
    @Test
    public void interstitialEveryNthOpening() {
        // Each row is {open count, prompt count, ads on as 1, interstitials expected}; e.g. {5, 5,
        // 1, 1} expects one, and {10, 5, 0, 0} expects none because ads are off.
        long[][] countPromptAds = {{0, 0, 1, 0}, {12, 0, 1, 1}, {5, 0, 1, 0}, {5, 5, 1, 1}, {6, 5, 1, 0}, {10, 5, 1, 1}, {10, 5, 0, 0}};
        for (long[] c : countPromptAds) {
            // Measured per row as a difference, since the Ads log still holds entries from earlier
            // rows.
            long before = adsShown();
            prefs().edit().putLong("open_image_count", c[0]).putLong("open_count_to_prompt", c[1])
                    .putBoolean("is_show_ads", c[2] == 1).commit();
            // Each row opens a new detail, and the 100 ms pause gives a show call time to log.
            Robolectric.buildActivity(DetailActivity.class, imageIntent(photo(1016, "Quiet beach"))).setup();
            Screens.waitFor(() -> false, 100);
            // The message names the row that failed.
            assertEquals("count " + c[0] + ", prompt " + c[1] + ", ads " + c[2], c[3], adsShown() - before);
        }
    }

    /**
     * Favourite state: the heart on a downloaded photo (Image) stores it as a favourite of the
     * device's anonymous user; a new detail of it reads the state back; a second tap removes it.
     */
    @Test
    public void favouriteStateFollowsStore() {
        FSImage photo = photo(1016, "Quiet beach");
        // toImage gives the downloaded-photo type, so this covers the heart for an Image extra,
        // not only for an FSImage.
        Image downloaded = photo.toImage();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("image_instance", downloaded)).setup().get();
        Button heart = detail.findViewById(R.id.btnDetailFavorite);
        // A short pause for the first state read before the heart text is checked.
        Screens.waitFor(() -> false, 300);
        assertEquals(detail.getString(R.string.string_detail_add_favorite), heart.getText().toString());
        heart.performClick();
        assertTrue(Screens.waitFor(() -> favourite("1016").exists(), 5000));
        // The stored document maps back to an FSImage equal to the original, so the fields written
        // from the Image survive the round trip.
        assertEquals(photo, favourite("1016").toObject(FSImage.class));
        assertEquals(detail.getString(R.string.string_detail_remove_favorite), heart.getText().toString());

        // A second detail, opened with the FSImage, must read the favourite state back from
        // Firestore, so its text is polled.
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class, imageIntent(photo)).setup().get();
        Button heartAgain = again.findViewById(R.id.btnDetailFavorite);
        assertTrue(Screens.waitFor(() -> heartAgain.getText().toString()
                .equals(again.getString(R.string.string_detail_remove_favorite)), 5000));
        heartAgain.performClick();
        assertTrue(Screens.waitFor(() -> !favourite("1016").exists(), 5000));
        assertEquals(again.getString(R.string.string_detail_add_favorite), heartAgain.getText().toString());
    }

    /**
     * Jobs 10 and 11: share makes a link with the photo's id, name and links and offers it to a
     * chooser; that link, opened as the system delivers it, shows the same photo.
     */
    @Test
    public void shareLinkOpensTheSamePhoto() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, imageIntent(photo(1016, "Quiet beach"))).setup().get();
        assertShown(detail, "Quiet beach", "Photo by Anna Berg", 3, 4, 5);
        // Ads are off here, as the After method leaves them, so no banner is added.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.flDetailBanner)).getChildCount());
        detail.findViewById(R.id.btnDetailShare).performClick();
        // The chooser start is queued on the application shadow, and the check polls until it is
        // there.
        assertTrue(Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT, and that intent's text is
        // the share link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        FSImage photo = photo(1016, "Quiet beach");
        // Each query parameter carries one field, so the link alone can rebuild the photo: id,
        // name, the three links, and the author under $og_description.
        assertEquals("1016", link.getQueryParameter("pexels_id"));
        assertEquals("Quiet beach", link.getQueryParameter("name"));
        assertEquals(photo.getDetailLink(), link.getQueryParameter("detailLink"));
        assertEquals(photo.getLargeLink(), link.getQueryParameter("largeLink"));
        assertEquals(photo.getOriginalLink(), link.getQueryParameter("orgLink"));
        assertEquals("Photo by Anna Berg", link.getQueryParameter("$og_description"));

        // Resolving a VIEW intent for the link shows that the manifest routes it to
        // DetailActivity; the same intent then starts a new detail.
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        assertEquals(DetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DetailActivity linked = Robolectric.buildActivity(DetailActivity.class, view).setup().get();
        assertShown(linked, "Quiet beach", "Photo by Anna Berg", 3, 4, 5);
        // The detail fragment's arguments hold the photo rebuilt from the link, which must equal
        // the shared one.
        Fragment fragment = linked.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertEquals(photo, fragment.getArguments().getParcelable("image_instance"));
    }

    /** Job 11: the notification's intent extra shows its photo, and the flag reaches the detail. */
    @Test
    public void notificationOpensItsPhoto() {
        // Built like the notification's content intent: the photo extra, the flag, and NEW_TASK.
        Intent fromNotification = imageIntent(photo(1020, "Wild mountain")).putExtra("is_from_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, fromNotification).setup().get();
        assertShown(detail, "Wild mountain", "Photo by Sara Novak", 3, 4, 5);
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // The flag is passed on to the detail fragment's arguments.
        assertTrue(fragment.getArguments().getBoolean("is_from_notification"));
    }

    /** Errors: no photo in the intent: error toast and finish; the page read fails: toast, loader stops. */
    @Test
    public void missingDataAndFailedRead() {
        // With no image_instance extra, the activity shows the generic error toast and finishes
        // during setup.
        DetailActivity empty = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(app.getString(R.string.string_error_occurs), ShadowToast.getTextOfLatestToast());
        // Reset so the wait below sees only toasts from the second activity.
        ShadowToast.reset();

        // The photo is present but the site is down, so the page read fails.
        SiteServer.setDown(true);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, imageIntent(photo(1016, "Quiet beach"))).setup().get();
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(app.getString(R.string.string_error_occurs), ShadowToast.getTextOfLatestToast());
        // The loader is hidden and the activity stays open, so a failed read does not close the
        // screen.
        assertEquals(View.GONE, detail.findViewById(R.id.pbDetailLoading).getVisibility());
        assertFalse(detail.isFinishing());
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; app_pref holds the open count, the prompt count and the ads
        // switch.
        return app.getSharedPreferences("app_pref", 0);
    }

    /** Interstitials shown so far (the ads stand-in logs each). */
    private static long adsShown() {
        // Only entries under the Ads tag that start with InterstitialAd.show are counted, so other
        // Ads entries do not count.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("InterstitialAd.show")).count();
    }

    /** The detail's banner, shown while ads are on. */
    private static AdView banner(DetailActivity detail) {
        ViewGroup container = detail.findViewById(R.id.flDetailBanner);
        // Exactly one child is required before the cast, so a missing banner fails here and not as
        // a null.
        assertEquals(1, container.getChildCount());
        return (AdView) container.getChildAt(0);
    }

    private DocumentSnapshot favourite(String id) {
        // The anonymous user's favourites live under the device's ANDROID_ID, and the document is
        // read by taking the task result at once.
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return FirebaseFirestore.getInstance().collection("users").document(device)
                .collection("images").document(id).get().getResult();
    }

    /** The photo as the site lists it (links on the stand-in's address). */
    private FSImage photo(int id, String name) {
        // Links use the running site's address, so the detail page and the image are requested
        // from it.
        String base = site.server.url();
        String file = base + "/photos/" + id + "/pexels-photo-" + id + ".jpeg";
        // Example: id 1016 named Quiet beach gives the original
        // .../photos/1016/pexels-photo-1016.jpeg, the large link with the compress and 940 by 650
        // query, and the detail link .../photo/quiet-beach-1016/.
        return new FSImage(String.valueOf(id), name, file, file + "?auto=compress&cs=tinysrgb&h=650&w=940",
                base + "/photo/" + name.toLowerCase().replace(' ', '-') + "-" + id + "/");
    }

    private Intent imageIntent(FSImage image) {
        return new Intent(app, DetailActivity.class).putExtra("image_instance", image);
    }

    /**
     * Checks that the queued intent targets DetailActivity with the expected photo id, then builds
     * the activity from that same intent.
     */
    private static DetailActivity open(Intent intent, String pexelId) {
        assertNotNull(intent);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        BaseImage image = intent.getParcelableExtra("image_instance");
        assertEquals(pexelId, image.getPexelId());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static void assertShown(DetailActivity detail, String title, String author, int colors, int tags, int similar) {
        assertFalse(detail.isFinishing());
        TextView tvTitle = detail.findViewById(R.id.tvDetailTitle);
        // The title showing marks the end of the page read; the other text views and lists are
        // then checked without waiting.
        assertTrue(Screens.waitFor(() -> tvTitle.getText().toString().equals(title), 10000));
        assertEquals(author, ((TextView) detail.findViewById(R.id.tvDetailAuthor)).getText().toString());
        // The size text is width x height followed by a decimal KB figure; every photo used here
        // is expected at 120 x 180.
        assertTrue(((TextView) detail.findViewById(R.id.tvDetailSize)).getText().toString().matches("120 x 180 [0-9.]+ KB"));
        assertEquals(colors, ((RecyclerView) detail.findViewById(R.id.rvDetailColors)).getAdapter().getItemCount());
        assertEquals(tags, ((RecyclerView) detail.findViewById(R.id.rvDetailTags)).getAdapter().getItemCount());
        assertEquals(similar, ((RecyclerView) detail.findViewById(R.id.rvDetailSimilar)).getAdapter().getItemCount());
        // The photo image loads apart from the page data, so its drawable is polled.
        assertTrue(Screens.waitFor(() -> ((ImageView) detail.findViewById(R.id.ivDetailPhoto)).getDrawable() != null, 10000));
    }
}
