/*
 * Starts the main screen under Robolectric, fires the toolbar's share item and the drawer's
 * privacy item, and checks the intent each one starts. Both intents come off the activity's
 * started-activity queue in the order they were fired.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public SiteRule site = new SiteRule();

    /** Job 18: toolbar Share offers the store link to a share chooser; drawer Privacy policy views the policy page. */
    @Test
    public void shareAppAndPrivacyPolicy() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(AppIds.ViewIds.toolbar);
        // The share item can be added to the toolbar menu after setup returns, so the test waits
        // up to 2000 ms for it. Firing an id that is not yet in the menu would start nothing, and
        // the next read of the queue would return null.
        assertTrue(Screens.waitFor(() -> toolbar.getMenu().findItem(R.id.main_menu_share) != null, 2000));

        toolbar.getMenu().performIdentifierAction(R.id.main_menu_share, 0);
        // getNextStartedActivity removes the intent it returns, so the later read at the privacy
        // step gets the policy intent and not this chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share this app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real share intent inside it under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Beautiful free wallpapers: https://play.google.com/store/apps/details?id=lorretia.wallpaper.pexels",
                share.getStringExtra(Intent.EXTRA_TEXT));

        NavigationView drawer = activity.findViewById(AppIds.ViewIds.nvNavigation);
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        // The share chooser was already taken off the queue, so this read returns the intent
        // started by the drawer item.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy-policy", policy.getDataString());
    }
}
