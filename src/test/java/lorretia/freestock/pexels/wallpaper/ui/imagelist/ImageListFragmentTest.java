/*
 * Robolectric tests of the four explore list tabs, run against the local site. They cover the
 * first load of each tab, paging when the list is scrolled, re-attaching a list's fragment,
 * tapping a selected tab to scroll to the top, the no-connection panel with Retry, and the ad row.
 * page() finds a tab's fragment inside ExploreFragment's child manager, and list() reads its
 * RecyclerView. waitForRows() polls for an exact count, so a list that grows too far also fails.
 * Site switches on SiteServer are static, so they are reset after every test.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreFragment;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.wallpaper.pexels.R;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageListFragmentTest {

    /** One batch: three site pages of six photos. The site has 36 photos, so two batches. */
    private static final int BATCH = 18;

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * SiteServer's down and ads switches are static and would carry into the next test if not
     * reset here.
     */
    @After
    public void siteDefaults() {
        SiteServer.setDown(false);
        SiteServer.setAdsEnabled(false);
    }

    /** Job 3: each list tab shows its first batch; scrolling near the end of Trend loads the next one. */
    @Test
    public void listTabsShowFirstPageAndScrollingLoadsTheNext() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pager positions 1 to 4 are the four list tabs; each must reach exactly one batch.
        for (int tab = 1; tab <= 4; tab++) {
            assertTrue("tab " + tab, waitForRows(list(activity, tab), BATCH));
        }
        RecyclerView trend = list(activity, 1);
        assertEquals(View.VISIBLE, trend.getVisibility());

        // One large scroll reaches the end of the list, which should trigger exactly one more
        // batch (18 + 18 = 36 rows).
        trend.scrollBy(0, 100000);
        assertTrue(waitForRows(trend, 2 * BATCH));
    }

    /** A list whose view is made again keeps its photos once each and adds the next page. */
    @Test
    public void reattachedListKeepsEachPhotoOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitForRows(list(activity, 1), BATCH));
        Fragment trend = page(activity, 1);
        // Detach then attach rebuilds the fragment's view while keeping the fragment itself.
        trend.getFragmentManager().beginTransaction().detach(trend).commitNow();
        trend.getFragmentManager().beginTransaction().attach(trend).commitNow();
        // The RecyclerView is looked up again, because the re-attach created a new one.
        RecyclerView again = trend.getView().findViewById(R.id.rvImageList);
        // The rebuilt list reaches 36 rows, 18 kept plus the next batch.
        assertTrue(waitForRows(again, 2 * BATCH));
        // waitFor returns false if its condition never holds, so this asserts the count stays at
        // 36 for a full second, with no repeated photos appended.
        assertFalse(Screens.waitFor(() -> again.getAdapter().getItemCount() != 2 * BATCH, 1000));
    }

    /** Tapping the selected tab scrolls its list to the top; a list on another page keeps its place. */
    @Test
    public void tappingSelectedTabScrollsToTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView trend = list(activity, 1);
        RecyclerView fresh = list(activity, 2);
        // && short-circuits, so the New list is only waited for once Trend has loaded.
        assertTrue(waitForRows(trend, BATCH) && waitForRows(fresh, BATCH));
        trend.scrollBy(0, 100000);
        fresh.scrollBy(0, 100000);
        assertTrue(waitForRows(trend, 2 * BATCH) && waitForRows(fresh, 2 * BATCH));
        // Both lists must have scrolled away from row 0 before the tab tap, so the tap's effect
        // can be told apart.
        assertTrue(firstVisible(trend) > 0 && firstVisible(fresh) > 0);

        ((SmartTabLayout) activity.findViewById(AppIds.Id.tabLayout)).getTabAt(1).performClick();
        assertTrue(Screens.waitFor(() -> firstVisible(trend) == 0, 3000));
        // The New list keeps its scroll position, showing the tap only affects the selected tab's
        // list.
        assertTrue(firstVisible(fresh) > 0);
    }

    /** No connection shows the error panel; Retry hides it and loads the list. */
    @Test
    public void noConnectionShowsErrorPanelAndRetryReloads() {
        // The site goes down before the activity is built, so the very first load fails.
        SiteServer.setDown(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = page(activity, 1).getView();
        View error = page.findViewById(R.id.ctnError);
        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertEquals(activity.getString(R.string.string_no_internet_connection),
                ((TextView) page.findViewById(R.id.tvError)).getText().toString());

        SiteServer.setDown(false);
        page.findViewById(R.id.btnRetry).performClick();
        // Asserted without waiting: Retry hides the error panel at once, before the reload
        // finishes.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(waitForRows(list(activity, 1), BATCH));
    }

    /** With ads on in the config, a start after the config landed shows an ad row before the 15th photo. */
    @Test
    public void adsOnShowAdRow() {
        SiteServer.setAdsEnabled(true);
        // This first start only fetches the config; its activity is not used further.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPreferences preferences = new AppPreferences((Application) RuntimeEnvironment.getApplication());
        // Polls the stored preference until the config sets showing ads.
        assertTrue(Screens.waitFor(preferences::isShowAds, 5000));

        // A second start reads the preference set above, so this list gets the ad row.
        RecyclerView trend = list(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        // 18 photos plus 1 ad row gives 19.
        assertTrue(waitForRows(trend, BATCH + 1));
        for (int i = 0; i < BATCH + 1; i++) {
            // Index 14 is the 15th row, which is the ad; every other row is a photo item.
            ImageListAdapter.ViewType expected = i == 14 ? ImageListAdapter.ViewType.AD : ImageListAdapter.ViewType.ITEM;
            assertEquals("row " + i, expected.getValue(), trend.getAdapter().getItemViewType(i));
        }
    }

    /** Page position of the explore pager (1 Trend, 2 New, 3 Month popular, 4 All time), once made. */
    private static Fragment page(MainActivity activity, int position) {
        Fragment[] found = new Fragment[1];
        assertTrue(Screens.waitFor(() -> {
            // Scans every fragment and keeps the match from the last ExploreFragment that has a
            // view.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ExploreFragment && f.getView() != null) {
                    // Tags of the form "android:switcher:<pager id>:<position>" are the ones
                    // FragmentPagerAdapter gives its pages.
                    found[0] = f.getChildFragmentManager().findFragmentByTag(
                            "android:switcher:" + AppIds.Id.vpExplore + ":" + position);
                }
            }
            return found[0] != null && found[0].getView() != null;
        }, 5000));
        return found[0];
    }

    private static RecyclerView list(MainActivity activity, int position) {
        return page(activity, position).getView().findViewById(R.id.rvImageList);
    }

    private static boolean waitForRows(RecyclerView list, int rows) {
        // The count must equal rows exactly, with a wait of up to 8000 ms.
        return Screens.waitFor(() -> list.getAdapter().getItemCount() == rows, 8000);
    }

    private static int firstVisible(RecyclerView list) {
        // Assumes the list uses a GridLayoutManager; a different layout manager would fail this
        // cast.
        return ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
