/*
 * Robolectric tests for the search flow. They drive MainActivity, SearchActivity and
 * DetailActivity by clicks and editor actions, then check which of two fragments is showing:
 * "fragment_default" is the search screen and "fragment_search" is a results list. The results
 * come from the site held by the SiteRule field. The private helpers do the shared work: start
 * builds a SearchActivity from a recorded intent, item and resultFragment wait for views, and
 * assertResults and assertSearchScreen check the two screen states. siteUp runs after each test
 * and clears the down flag that popularSearchesErrorAndRetry sets, so no later test starts with
 * the site down.
 */
package lorretia.freestock.pexels.wallpaper.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.freestock.pexels.wallpaper.ui.search.colors.SearchFragment;
import lorretia.freestock.pexels.wallpaper.util.SearchUrlBuilder;
import lorretia.wallpaper.pexels.R;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Each test's activities read from this rule's site, and its server url builds the photo
     * addresses further down.
     */
    @Rule
    public SiteRule site = new SiteRule();

    /**
     * Job 4: the toolbar search opens the search screen (twelve colours, popular searches from the
     * site); keyword, colour swatch, colour picker and popular search each show their results, an
     * unknown word shows "no result", back returns to the search screen; a category tap opens its
     * results directly.
     */
    @Test
    public void searchFromToolbarAndCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the menu click only records the intent it would start.
        // getNextStartedActivity returns that intent, and start has to build the activity by hand.
        shadowOf(main).clickMenuItem(R.id.main_menu_search);
        SearchActivity search = start(shadowOf(main).getNextStartedActivity());

        RecyclerView colors = search.findViewById(R.id.rvDefaultColors);
        RecyclerView popular = search.findViewById(R.id.rvPopularSearch);
        // The check also needs popular to have laid-out children, so that item(popular, 0) can
        // find a view holder for the tag read next.
        assertTrue(Screens.waitFor(() -> colors.getAdapter().getItemCount() == 12
                && popular.getAdapter().getItemCount() == 18 && popular.getChildCount() > 0, 10000));
        assertEquals("Forest", ((TextView) item(popular, 0).findViewById(R.id.tvTag)).getText().toString());

        EditText field = search.findViewById(R.id.edtSearchField);
        field.setText("cat");
        // This stands in for pressing the keyboard's search key on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertResults(search, "cat", 2);

        // Back should pop the results fragment and clear the field; assertSearchScreen checks
        // both.
        search.onBackPressed();
        assertSearchScreen(search);

        // The first default swatch shows its term as the colour's name, "color: Red", not as a hex
        // code.
        item(colors, 0).findViewById(R.id.ivColorItem).performClick();
        assertResults(search, "color: Red", 2);
        search.onBackPressed();
        assertSearchScreen(search);

        search.findViewById(R.id.ctnColorIndicator).performClick();
        // getLatestDialog returns the last dialog shown. The picker's code field has no id, so it
        // is found by walking the dialog's view tree.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText code = findEditText(picker.getWindow().getDecorView());
        code.setText("#1E88E5");
        // The positive button hands the typed colour on, so the term becomes its "#RRGGBB" code.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertResults(search, "color: #1E88E5", 2);
        search.onBackPressed();
        assertSearchScreen(search);

        item(popular, 0).findViewById(R.id.tag_item_container).performClick();
        assertResults(search, "Forest", 2);
        search.onBackPressed();

        field.setText("zebra");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For a term with no photos the results fragment still opens, but it shows its error panel
        // with the no-result text instead of a list.
        Fragment empty = resultFragment(search);
        assertTrue(Screens.waitFor(() -> empty.getView().findViewById(R.id.ctnError).getVisibility() == View.VISIBLE, 10000));
        assertEquals(search.getString(R.string.string_no_result_found),
                ((TextView) empty.getView().findViewById(R.id.tvError)).getText().toString());
        search.onBackPressed();
        assertSearchScreen(search);

        // A category tap on the Category tab opens that category's results.
        ViewPager pager = main.findViewById(R.id.vpExplore);
        pager.setCurrentItem(0);
        // The category list is looked up again on each check, because the page's view may not
        // exist yet and findViewById gives null until it does.
        assertTrue(Screens.waitFor(() -> {
            RecyclerView categories = pager.findViewById(R.id.rvCategory);
            return categories != null && categories.getChildCount() > 0;
        }, 10000));
        RecyclerView categories = pager.findViewById(R.id.rvCategory);
        // The row at position 2 is expected to be "Animals", with six photos from the site.
        item(categories, 2).performClick();
        assertResults(start(shadowOf(main).getNextStartedActivity()), "Animals", 6);

        // A tag and a colour on a photo's detail open their results.
        String base = site.server.url(), file = base + "/photos/1016/pexels-photo-1016.jpeg";
        FSImage photo = new FSImage("1016", "Quiet beach", file, file, base + "/photo/quiet-beach-1016/");
        // The photo travels in the "image_instance" extra, from which the detail screen loads its
        // tags and colours.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(main, DetailActivity.class).putExtra("image_instance", photo)).setup().get();
        RecyclerView tags = detail.findViewById(R.id.rvDetailTags);
        // Four tags are expected, and the one at position 1 searches "beach".
        assertTrue(Screens.waitFor(() -> tags.getAdapter().getItemCount() == 4, 10000));
        item(tags, 1).findViewById(R.id.tag_item_container).performClick();
        assertResults(start(shadowOf(detail).getNextStartedActivity()), "beach", 2);
        item(detail.findViewById(R.id.rvDetailColors), 0).findViewById(R.id.ivColorItem).performClick();
        assertResults(start(shadowOf(detail).getNextStartedActivity()), "color: #43A047", 2);
    }

    /**
     * Runs even when a test fails midway, so the site never stays down for the next test.
     */
    @After
    public void siteUp() {
        SiteServer.setDown(false);
    }

    /** Popular searches: a failed read shows the error panel; Retry reads them again. */
    @Test
    public void popularSearchesErrorAndRetry() {
        // The site is set down before the activity starts, so the first read of popular searches
        // fails.
        SiteServer.setDown(true);
        SearchActivity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        View error = search.findViewById(R.id.ctnError);
        RecyclerView popular = search.findViewById(R.id.rvPopularSearch);
        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, popular.getVisibility());
        // The site comes back up before Retry, so the second read succeeds, hides the error panel
        // and shows the list.
        SiteServer.setDown(false);
        search.findViewById(R.id.btnRetry).performClick();
        assertTrue(Screens.waitFor(() -> popular.getAdapter().getItemCount() == 18, 10000));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, popular.getVisibility());
    }

    /**
     * A colour category by name opens its results with the swatch shown; the search screen keeps
     * twelve colours when its view is made again, and stays one screen when the activity is recreated.
     */
    @Test
    public void namedColourCategoryAndRecreatedSearchScreen() {
        // The colour category comes in through the "category_instance" extra, with its URL built
        // by SearchUrlBuilder from the same term.
        Intent colour = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("category_instance", new Category("color: red", SearchUrlBuilder.INSTANCE.buildSearchUrl("color: red"), ""));
        SearchActivity search = start(colour);
        assertResults(search, "color: red", 2);
        // A colour term also fills the indicator, which is expected to hold a LayerDrawable.
        assertTrue(((ImageView) search.findViewById(R.id.ivColorIndicator)).getDrawable() instanceof LayerDrawable);

        // The controller is kept so that the same activity can be recreated further down.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentByTag("fragment_default");
        // Detaching and attaching again destroys and rebuilds the fragment's view but keeps the
        // fragment itself. commitNow applies each step at once, and the list is then looked up
        // afresh because the old RecyclerView is gone.
        controller.get().getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        RecyclerView colors = controller.get().findViewById(R.id.rvDefaultColors);
        assertTrue(Screens.waitFor(() -> colors.getChildCount() > 0, 5000));
        assertEquals(12, colors.getAdapter().getItemCount());

        // After recreation, the fragment manager must hold exactly one SearchFragment: the
        // restored one, not a second added beside it.
        SearchActivity recreated = controller.recreate().get();
        // The condition never holds and the result is ignored, so this call only lets time pass
        // before the fragments are counted.
        Screens.waitFor(() -> false, 100);
        long screens = recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchFragment).count();
        assertEquals(1, screens);
        assertSearchScreen(recreated);
    }

    /**
     * Fails the test if nothing was started or the intent targets another activity; otherwise it
     * builds and fully sets up a SearchActivity from that intent.
     */
    private static SearchActivity start(Intent intent) {
        assertNotNull(intent);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition gives null until the row is laid out. The wait's result is
     * ignored, so a row that never appears fails the test at the dereference below.
     */
    private static View item(RecyclerView list, int position) {
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns null if no results fragment was added in time; assertResults then asserts that it is
     * present.
     */
    private static Fragment resultFragment(SearchActivity search) {
        Screens.waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("fragment_search") != null, 5000);
        return search.getSupportFragmentManager().findFragmentByTag("fragment_search");
    }

    /** The results list for the term is shown, with photos from the site, and the field shows the term. */
    private static void assertResults(SearchActivity search, String term, int count) {
        Fragment results = resultFragment(search);
        assertNotNull(results);
        assertTrue(Screens.waitFor(() -> {
            // getView is null until the fragment's view is created, so the list is looked up only
            // once a view exists.
            RecyclerView list = results.getView() == null ? null : results.getView().findViewById(R.id.rvImageList);
            return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == count;
        }, 10000));
        assertEquals(term, ((EditText) search.findViewById(R.id.edtSearchField)).getText().toString());
        Fragment searchScreen = search.getSupportFragmentManager().findFragmentByTag("fragment_default");
        assertTrue(searchScreen == null || searchScreen.isHidden());
    }

    /**
     * The search screen counts as restored when no results fragment remains, the default one is
     * visible and the field is empty.
     */
    private static void assertSearchScreen(SearchActivity search) {
        // The pause lets the back-stack pop finish before the fragments are looked up.
        Screens.waitFor(() -> false, 100);
        assertNull(search.getSupportFragmentManager().findFragmentByTag("fragment_search"));
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("fragment_default").isVisible());
        assertEquals("", ((EditText) search.findViewById(R.id.edtSearchField)).getText().toString());
    }

    /**
     * Depth-first search that returns the first EditText under view, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
