/*
 * Tests when back asks for a rating and how the rating dialog handles each answer. Zero stars
 * shows an error, a low rating opens a message box and stores feedback in Firestore, and a high
 * rating offers the store, with a web-page fallback. The prefs helper seeds the launch history in
 * "app_pref" before an activity is built. shownDialog waits for the fragment tagged "RatingDialog"
 * and its view. submit fills the stars and message, taps Submit, and pauses briefly so the dialog
 * can respond.
 */
package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. Subtracting 2 * DAY places the
     * first launch two days in the past.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public SiteRule site = new SiteRule();

    /** Job 17: back after the first day asks for a rating; a low one opens the message box; the second submit stores the feedback, thanks and exits. */
    @Test
    public void backAfterFirstDayAsksRatingAndStoresLowRatingFeedback() {
        // First launch two days ago, five launches and not yet rated: back must show the dialog
        // instead of finishing.
        prefs(System.currentTimeMillis() - 2 * DAY, 5, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        RatingDialog dialog = shownDialog(main);
        assertFalse(main.isFinishing());

        // Two stars with an empty message only reveals the message box. The second submit, with
        // text, is the one that stores feedback and finishes.
        submit(dialog, 2f, "");
        assertTrue(Screens.waitFor(() -> view(dialog, R.id.viewRatingMessage).getVisibility() == View.VISIBLE, 2000));
        submit(dialog, 2f, "Too dark");
        assertTrue(Screens.waitFor(main::isFinishing, 2000));
        assertEquals(main.getString(R.string.string_thank_you), ShadowToast.getTextOfLatestToast());
        DocumentSnapshot[] feedback = new DocumentSnapshot[1];
        // The write is asynchronous, so the test polls the document with this fixed id and keeps
        // the snapshot in a one-element array for the lambda to fill.
        assertTrue(Screens.waitFor(() -> (feedback[0] = FirebaseFirestore.getInstance().collection("feedback")
                .document("a1b2c3d4e5f60708").get().getResult()).exists(), 2000));
        // The stored number is read through Number because Firestore returns integers as Long.
        assertEquals(2L, ((Number) feedback[0].get("rating")).longValue());
        assertEquals("Too dark", feedback[0].get("message"));
        assertTrue(prefs().getBoolean("is_rated", false));
    }

    /** Back exits at once on the first day (under three launches) and after rating; a third launch on day one asks. */
    @Test
    public void backExitsEarlyInFirstDayOrAfterRating() {
        // No rating, a stored launch count of 0 and first_launch 0: back finishes at once, and no
        // fragment tagged "RatingDialog" is ever added.
        prefs(0, 0, false);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertNull(first.getSupportFragmentManager().findFragmentByTag("RatingDialog"));

        // Even with two days and five launches, a stored is_rated of true makes back finish.
        prefs(System.currentTimeMillis() - 2 * DAY, 5, true);
        MainActivity rated = Robolectric.buildActivity(MainActivity.class).setup().get();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());

        // First launch is now, but the stored count is 2. Back still shows the dialog, and the
        // activity does not finish.
        prefs(System.currentTimeMillis(), 2, false);
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        third.onBackPressed();
        shownDialog(third);
        assertFalse(third.isFinishing());
    }

    /** From the drawer: rating 0 shows the error; four stars offer the store, whose button opens the store page and closes the dialog. */
    @Test
    public void noRatingShowsErrorAndHighRatingOffersStore() {
        // No launch history is seeded here. The dialog is opened from the drawer's rate item, so
        // the back-press rules do not apply.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(AppIds.ViewIds.nvNavigation)).getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        RatingDialog dialog = shownDialog(main);

        submit(dialog, 0f, "");
        // Zero stars only shows the error toast and opens neither panel.
        assertEquals(main.getString(R.string.rating_not_provided_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(dialog, R.id.viewRatingMessage).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.viewPlayStoreRating).getVisibility());

        // Four stars shows the store panel and hides both Submit and the message box.
        submit(dialog, 4f, "");
        assertEquals(View.VISIBLE, view(dialog, R.id.viewPlayStoreRating).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.viewRatingMessage).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.btnSubmit).getVisibility());

        view(dialog, R.id.btnPlayStoreRate).performClick();
        // The store button closes the dialog, and removing its fragment is what the wait detects.
        // It starts the market: URI for this package, and the main screen stays open.
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RatingDialog") == null, 2000));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
    }

    /** With no app for market links, the store button opens the store's web page for this package. */
    @Test
    public void storeWithoutMarketAppOpensWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String web = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        // Only the web URL gets a resolving activity. With checkActivities(true), Robolectric
        // throws ActivityNotFoundException for an intent nothing resolves, so the market: intent
        // fails and the dialog falls back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((NavigationView) main.findViewById(AppIds.ViewIds.nvNavigation)).getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        RatingDialog dialog = shownDialog(main);
        submit(dialog, 5f, "");
        view(dialog, R.id.btnPlayStoreRate).performClick();
        // peekNextStartedActivity leaves the intent on the queue for the getNextStartedActivity
        // call that follows.
        assertTrue(Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 2000));
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * The same private "app_pref" file the app reads its launch history from.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /** What earlier runs of the app left in its preferences. */
    private static void prefs(long firstLaunch, long launchCount, boolean rated) {
        // commit writes synchronously, so the activity built right after this call reads these
        // values.
        prefs().edit().putLong("first_launch", firstLaunch).putLong("launch_count", launchCount).putBoolean("is_rated", rated).commit();
    }

    private static RatingDialog shownDialog(MainActivity main) {
        // The fragment is added before its view exists, and view() needs getView to be non-null,
        // so both are checked.
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RatingDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("RatingDialog").getView() != null, 2000));
        RatingDialog dialog = (RatingDialog) main.getSupportFragmentManager().findFragmentByTag("RatingDialog");
        // Fails if the fragment exists but its dialog is not showing.
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static View view(RatingDialog dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    /** Sets the stars and message, taps Submit and lets the dialog answer. */
    private static void submit(RatingDialog dialog, float stars, String message) {
        ((RatingBar) view(dialog, R.id.rbFeedback)).setRating(stars);
        ((EditText) view(dialog, R.id.edtMessage)).setText(message);
        view(dialog, R.id.btnSubmit).performClick();
        // A condition that is always false turns waitFor into a 100 ms pause for posted work; the
        // result is ignored on purpose.
        Screens.waitFor(() -> false, 100);
    }
}
