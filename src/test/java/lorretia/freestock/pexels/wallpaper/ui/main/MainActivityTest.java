/*
 * Starts the main screen under Robolectric and checks what launch builds: the application's
 * component graph, the drawer layout, the action bar and the tab strip. The tab titles are checked
 * in order, and the pager must open on the second tab. The test then waits for that tab's image
 * list to receive items.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public SiteRule site = new SiteRule();

    /** Job 1: the launcher builds the graph, the drawer, the toolbar and five tabs with Trend selected. */
    @Test
    public void startShowsFiveTabsWithTrendSelected() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null component shows the application built its graph before the activity finished
        // setup.
        assertNotNull(((Pexels) RuntimeEnvironment.getApplication()).getAppComponent());
        assertNotNull(activity.findViewById(AppIds.ViewIds.drawerLayout));
        assertNotNull(activity.getSupportActionBar());
        SmartTabLayout tabs = activity.findViewById(AppIds.ViewIds.tabLayout);
        // Array positions match tab positions, so titles[1] "Trend" lines up with current item 1
        // below.
        String[] titles = {"Category", "Trend", "New", "Month popular", "All time popular"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        ViewPager pager = activity.findViewById(AppIds.Id.vpExplore);
        assertEquals(1, pager.getCurrentItem());
        // The list is filled asynchronously, so the test waits up to 5000 ms. findViewById
        // searches all of the pager's loaded pages and returns the first view with this id.
        assertTrue(Screens.waitFor(() -> {
            RecyclerView list = pager.findViewById(R.id.rvImageList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 5000));
    }
}
