/*
 * Robolectric test of favourites from start to end. Two Trend photos are hearted from their detail
 * screens, and the test checks that both are written to a Firestore "images" collection under a
 * fixed users document. It then opens Favorites from the drawer, checks the order, and removes
 * each photo from its detail screen until the empty message shows. The helpers share one pattern:
 * open() taps a row and pops the detail intent the tap started, and heart() and the removal loop
 * build a DetailActivity from that intent.
 */
package lorretia.freestock.pexels.wallpaper.ui.favorite;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * Job 6: hearts on two Trend photos store them in the device's images; Favorites lists them newest
     * first; a favourite opened from the list offers "remove", and removing both leaves the empty view.
     */
    @Test
    public void heartsAreStoredListedNewestFirstAndRemovedFromDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the first two Trend rows have bound view holders, so open() can tap
        // positions 0 and 1.
        RecyclerView trend = shownList(main.findViewById(AppIds.Id.vpExplore), 2);
        // Hearting "first" before "second" sets the order the list is later expected to reverse.
        String first = heart(open(main, trend, 0));
        String second = heart(open(main, trend, 1));
        // Favouriting is asynchronous, so the test polls Firestore until both documents exist.
        assertTrue(Screens.waitFor(() -> stored(first) && stored(second), 3000));

        ((NavigationView) main.findViewById(AppIds.ViewIds.nvNavigation)).getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_favorite") != null, 2000));
        // The fragment is found by the tag "fragment_favorite" only after the wait above confirms
        // it has been added.
        View favorites = main.getSupportFragmentManager().findFragmentByTag("fragment_favorite").getView();
        RecyclerView list = shownList(favorites, 2);
        // Newest first: the photo hearted second must be at position 0.
        assertEquals(Arrays.asList(second, first), Arrays.asList(id(open(main, list, 0)), id(open(main, list, 1))));
        assertFalse(emptyShown(favorites));

        // Each pass opens position 0, because removing the top row moves the next one up; "second"
        // is removed first, then "first".
        for (String removed : Arrays.asList(second, first)) {
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open(main, list, 0)).setup().get();
            Button heart = detail.findViewById(R.id.btnDetailFavorite);
            // The button's text reflects the stored state, which loads asynchronously, so the test
            // waits for "remove" before clicking.
            assertTrue(Screens.waitFor(() -> heart.getText().toString().equals(detail.getString(R.string.string_detail_remove_favorite)), 3000));
            heart.performClick();
            // Expected count after each removal: 1 after removing "second", 0 after removing
            // "first".
            assertTrue(Screens.waitFor(() -> !stored(removed) && list.getAdapter().getItemCount() == (removed.equals(second) ? 1 : 0), 3000));
        }
        assertTrue(Screens.waitFor(() -> emptyShown(favorites), 2000));
    }

    private static boolean stored(String id) {
        // Reads users/<fixed id>/images/<id> and calls getResult() on the returned task without
        // waiting for it.
        return FirebaseFirestore.getInstance().collection("users").document("a1b2c3d4e5f60708").collection("images")
                .document(id).get().getResult().exists();
    }

    private static RecyclerView shownList(View root, int rows) {
        // A one-element array holds the view that the polling lambda finds.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Screens.waitFor(() -> {
            list[0] = root.findViewById(R.id.rvImageList);
            // The row at position rows - 1 must be laid out, not just counted. For example, rows =
            // 2 needs a holder at position 1, or open() would get a null.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= rows
                    && list[0].findViewHolderForAdapterPosition(rows - 1) != null;
        }, 5000));
        return list[0];
    }

    /** Taps a row and returns the detail intent it starts. */
    private static Intent open(MainActivity main, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each call to open() takes the
        // intent from its own tap.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String id(Intent intent) {
        // The photo travels to the detail screen as the "image_instance" parcelable extra.
        return ((BaseImage) intent.getParcelableExtra("image_instance")).getPexelId();
    }

    /** Opens the detail screen and taps its heart; returns the photo's id. */
    private static String heart(Intent intent) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Button heart = detail.findViewById(R.id.btnDetailFavorite);
        // Checking the "add" text first proves the photo was not already a favourite when clicked.
        assertEquals(detail.getString(R.string.string_detail_add_favorite), heart.getText().toString());
        heart.performClick();
        // Returns only after the text flips to "remove", meaning the favourite was recorded.
        assertTrue(Screens.waitFor(() -> heart.getText().toString().equals(detail.getString(R.string.string_detail_remove_favorite)), 3000));
        return id(intent);
    }

    private static boolean emptyShown(View view) {
        // A match needs a shown TextView whose text equals string_no_favorite.
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).getText().toString().equals(view.getContext().getString(R.string.string_no_favorite));
        }
        // Searches depth first; the loop condition re-checks ViewGroup, so a leaf that is not a
        // TextView returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (emptyShown(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
