/*
 * Robolectric tests of the drawer's Downloaded section, run against the local site that SiteRule
 * serves. The first test seeds the image repository with three rows and waits for each insert to
 * finish. Only one of the two downloads gets its file written. It then opens the section from the
 * drawer and checks the shown list, followed by the repository's downloaded and favourite queries.
 * The second test opens the section with nothing stored, then detaches and re-attaches the
 * fragment so the empty state is checked again on a freshly built view.
 */
package lorretia.freestock.pexels.wallpaper.ui.downloaded;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.freestock.pexels.wallpaper.util.ImageFiles;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    @Rule
    public SiteRule site = new SiteRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ImageRepository images = ((Pexels) app).getAppComponent().getCategoryRepository();

    /**
     * Job 8: drawer Downloaded lists the downloads whose files exist and drops the record whose file
     * is gone; a favourite kept from version 1 is neither listed nor dropped.
     */
    @Test
    public void downloadedSectionListsExistingFilesAndPrunesTheRest() throws Exception {
        // Only this row's file is written to disk, so it is the one row the section should keep.
        Image kept = download("1010", true);
        for (Image row : new Image[]{kept, download("1011", false), new Image("1012", "Old", "o", "l", "d", "", true)}) {
            // A one-element array lets the completion lambda set a flag, since a lambda can only
            // capture effectively final locals.
            boolean[] done = {false};
            images.insertImage(row).subscribe(() -> done[0] = true);
            // Each insert completes asynchronously, so the loop waits for it before starting the
            // next one; all three rows are stored before the activity opens.
            assertTrue(Screens.waitFor(() -> done[0], 3000));
        }

        // setup() drives the activity through create, start and resume, so the drawer exists
        // before its menu is used.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(AppIds.ViewIds.nvNavigation)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        // The section is added under the tag "fragment_history", which the checks below use to
        // find it.
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_history") != null, 3000));
        assertEquals("Downloaded", activity.getTitle().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_history");
        RecyclerView list = fragment.getView().findViewById(R.id.rvImageList);
        // Expects exactly one row: "1010" has its file, and "1011" never had one written.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));

        List<List<Image>> seen = new ArrayList<>();
        // Every emission of the downloaded query is collected, so the newest list can be read once
        // pruning has landed.
        Disposable watch = images.getDownloadedImages().subscribe(seen::add);
        Screens.waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1, 3000);
        // Disposing ends the subscription, so no later emission changes the list being checked.
        watch.dispose();
        List<Image> rows = seen.get(seen.size() - 1);
        assertEquals(1, rows.size());
        assertEquals(kept.getLocalLink(), rows.get(0).getLocalLink());
        // The favourite row survives the prune and is still the first favourite.
        assertEquals("1012", images.getFavoriteImages().blockingFirst().get(0).getPexelId());
    }

    /** With no downloads the empty view shows, and shows again in the view made when the section is re-attached. */
    @Test
    public void emptySectionShowsEmptyViewAfterItsViewIsMadeAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(AppIds.ViewIds.nvNavigation)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_history") != null, 3000));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_history");
        // A null lookup of vsNoDownload is what this test treats as the empty view being shown.
        assertTrue(Screens.waitFor(() -> fragment.getView().findViewById(R.id.vsNoDownload) == null, 3000));

        // commitNow applies each transaction at once, so the view is torn down and rebuilt before
        // the next check runs.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // getView() is read inside the lambda, so the check runs on the view built by the
        // re-attach, not the old one.
        assertTrue(Screens.waitFor(() -> fragment.getView().findViewById(R.id.vsNoDownload) == null, 3000));
    }

    /** A finished download of the photo; its file is on the device only when present is true. */
    private Image download(String id, boolean present) throws Exception {
        // The photo's address lives on the local site's server, so the later copy fetches real
        // bytes over HTTP.
        String link = site.server.url() + "/photos/" + id + "/pexels-photo-" + id + ".jpeg";
        // The file path on the device is derived from the link by ImageFiles.getLocalLink; this is
        // the path the section checks.
        File file = new File(ImageFiles.getLocalLink(link));
        if (present) {
            try (InputStream in = new URL(link).openStream()) {
                // Files.copy without a replace option throws if the target already exists.
                Files.copy(in, file.toPath());
            }
        }
        return new Image(id, "Photo " + id, link, link + "?h=650", site.server.url() + "/photo/" + id + "/",
                file.getAbsolutePath(), false);
    }
}
