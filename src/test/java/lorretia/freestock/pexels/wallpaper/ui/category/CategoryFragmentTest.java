/*
 * Exercises the Category page inside the explore pager. It covers the first load from the site,
 * later loads from the database, pull-to-refresh replacing stored rows, and the error panel with
 * retry. categoryTab finds the page fragment by the tag its pager adapter gives page 0.
 * waitForCategories waits on the adapter count, then binds each row to read the names actually
 * shown. SiteServer.setDown makes site reads fail, and the After method turns the site back on so
 * no later test starts with it down.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;
import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.application.ViewModelFactory;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreFragment;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.wallpaper.pexels.R;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /** The site stand-in's categories, in its order. */
    private static final List<String> SITE = Arrays.asList("Nature", "City", "Animals", "Food", "Technology", "Sea");

    @Rule
    public SiteRule site = new SiteRule();

    @After
    public void siteUp() {
        SiteServer.setDown(false);
    }

    /** Job 2: the Category tab shows the site's categories; a next start shows them from the db (site down). */
    @Test
    public void categoriesFromSiteAreShownAndNextStartReadsThemFromDb() {
        // Tab 0 is clicked so the pager shows the Category page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SmartTabLayout) activity.findViewById(AppIds.Id.tabLayout)).getTabAt(0).performClick();
        // The list must match SITE in the same order, not just hold the same names.
        assertEquals(SITE, waitForCategories(categoryTab(activity), 6));

        // With the site down, the second activity can only get the six rows from the database
        // filled by the first load. The error panel stays hidden.
        SiteServer.setDown(true);
        Fragment again = categoryTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(SITE, waitForCategories(again, 6));
        assertEquals(View.GONE, again.getView().findViewById(R.id.ctnError).getVisibility());
    }

    /** The refresh listener reads the site again and replaces the stored rows (a row not on the site goes). */
    @Test
    public void pullToRefreshReplacesStoredCategories() throws Exception {
        Fragment tab = categoryTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitForCategories(tab, 6);
        // ViewModelProviders.of(tab) returns the fragment's existing view model, so this reaches
        // the same repository the page uses.
        CategoryViewModel viewModel = ViewModelProviders.of(tab,
                new ViewModelFactory((Pexels) RuntimeEnvironment.getApplication())).get(CategoryViewModel.class);
        // Adds a row the site does not serve; once it is stored, the list shows seven rows.
        viewModel.getCategoryRepo().insertCategories(Collections.singletonList(
                new Category("Old", "https://www.pexels.com/search/old/", "https://images.pexels.com/old.jpeg"))).subscribe();
        assertTrue(waitForCategories(tab, 7).contains("Old"));

        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.srlCategory);
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called directly, as a finished pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        // Subscribes to the stored rows, so the check below proves Old was deleted from the
        // database and not just hidden from the list.
        TestSubscriber<List<Category>> stored = viewModel.getCategoryRepo().getCategories().test();
        // Only the latest emission counts; earlier ones may still hold seven rows.
        assertTrue(Screens.waitFor(() -> stored.valueCount() > 0
                && stored.values().get(stored.valueCount() - 1).size() == 6, 5000));
        assertEquals(SITE, waitForCategories(tab, 6));
        // The spinner must stop once the refresh has finished.
        assertTrue(Screens.waitFor(() -> !refresh.isRefreshing(), 2000));
        // Ends the subscription so it emits nothing after the test.
        stored.dispose();
    }

    /** A failed first read shows the error panel; Retry reads again and shows the categories. */
    @Test
    public void failedReadShowsErrorPanelAndRetryReloads() {
        // Taken down before the activity is built, so the very first read fails.
        SiteServer.setDown(true);
        Fragment tab = categoryTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        View error = tab.getView().findViewById(R.id.ctnError);
        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));

        SiteServer.setDown(false);
        // The site is back up before Retry, so the second read succeeds and the panel hides.
        tab.getView().findViewById(R.id.btnRetry).performClick();
        assertEquals(SITE, waitForCategories(tab, 6));
        assertEquals(View.GONE, error.getVisibility());
    }

    /** The Category page of the explore pager (page 0), once the pager has made it. */
    private static Fragment categoryTab(MainActivity activity) {
        // A one-element array lets the lambda hand its result out.
        Fragment[] found = new Fragment[1];
        // The pager makes its pages later, so this polls until ExploreFragment has a view and its
        // child manager holds page 0 with a view of its own.
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ExploreFragment && f.getView() != null) {
                    // Fragment pager adapters tag each page android:switcher:<pager
                    // id>:<position>; vpExplore with position 0 gives the Category page.
                    found[0] = f.getChildFragmentManager().findFragmentByTag(
                            "android:switcher:" + AppIds.Id.vpExplore + ":0");
                }
            }
            return found[0] != null && found[0].getView() != null;
        }, 5000));
        return found[0];
    }

    /** Waits until the list holds count rows and returns the names those rows show. */
    private static List<String> waitForCategories(Fragment tab, int count) {
        RecyclerView list = tab.getView().findViewById(R.id.rvCategory);
        // Waits for exactly count items, so a list that stays longer than count also fails the
        // wait.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == count, 5000));
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound directly, so the names at every position are read even
            // if the RecyclerView has not laid those rows out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(AppIds.ViewIds.tvCategory)).getText().toString());
        }
        return shown;
    }
}
