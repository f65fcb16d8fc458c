/*
 * Robolectric tests of ImageListViewModel's batch handling: dropping repeats, the page counter,
 * trimming odd batch sizes, blocking adult terms, and placing ad rows. Each view model is built
 * through ViewModelFactory, given a URL and observed forever. Every list it posts is appended to
 * the shared delivered field. fetch() runs one load and returns the newest delivered list.
 * Expected lists come from the app's repository, which reads the same local site directly.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.application.ViewModelFactory;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.util.SearchUrlBuilder;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageListViewModelTest {

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * Collects every list posted by every view model a test creates, in order, so the newest entry
     * is always last.
     */
    private final List<List<FSImage>> delivered = new ArrayList<>();

    @After
    public void siteUp() {
        SiteServer.setDown(false);
    }

    /** A batch drops photos of earlier batches and keeps the new ones; the page moves 3 per batch. */
    @Test
    public void repeatsOfEarlierBatchesAreDropped() {
        // NEW's main link drives the first test; the site serves each call as 18 photos, three
        // pages of six.
        String url = ListCategory.NEW.getMainLink();
        ImageListViewModel viewModel = viewModel(url);
        assertEquals(site().getImages(url, 1).blockingFirst(), fetch(viewModel));
        // Starting from page 1, one batch uses pages 1 to 3, which leaves the page counter at 1 +
        // 3 = 4.
        assertEquals(4, ImageListViewModel.getPage(viewModel));

        // Winding the page back to 2 makes the next batch cover pages 2 to 4, two of which the
        // first batch already included.
        ImageListViewModel.setPage(viewModel, 2);
        List<FSImage> pages2to4 = site().getImages(url, 2).blockingFirst();
        // Items 0 to 11 of pages2to4 (pages 2 and 3) were already delivered, so only items 12 to
        // 17 (page 4) remain.
        assertEquals(pages2to4.subList(12, 18), fetch(viewModel));
    }

    /** An odd batch loses its last photo; a batch of one becomes empty and the page stays. */
    @Test
    public void oddBatchIsCutToEvenCount() {
        String red = SearchUrlBuilder.INSTANCE.buildSearchUrl("color:red");
        List<FSImage> three = site().getImages(red, 1).blockingFirst();
        // The red search returns three photos; the odd count is cut to two by dropping the last
        // one.
        assertEquals(three.subList(0, 2), fetch(viewModel(red)));

        ImageListViewModel single = viewModel(SearchUrlBuilder.INSTANCE.buildSearchUrl("quiet forest"));
        // A single photo is cut to none, and the page counter stays at 1 instead of advancing.
        assertTrue(fetch(single).isEmpty());
        assertEquals(1, ImageListViewModel.getPage(single));
    }

    /** Adult terms give an empty list without asking the site (down here, which would give an error). */
    @Test
    public void adultTermsGiveEmptyList() {
        SiteServer.setDown(true);
        // The terms use mixed case, so matching must ignore case and find a term inside a longer
        // query.
        for (String term : new String[]{"Sexy", "naked", "NUDE beach"}) {
            ImageListViewModel viewModel = viewModel(SearchUrlBuilder.INSTANCE.buildSearchUrl(term));
            assertTrue(term, fetch(viewModel).isEmpty());
            // Loading is explicitly false, not left null, after the blocked fetch.
            assertEquals(term, Boolean.FALSE, viewModel.getLoading().getValue());
            assertEquals(term, null, viewModel.getLoadErrorLiveData().getValue());
        }
    }

    /** With ads on, an "ad" row goes before every 14th photo of a batch (none when ads are off). */
    @Test
    public void adRowsBeforeEveryFourteenthPhoto() {
        String url = ListCategory.TREND.getMainLink();
        List<FSImage> batch = site().getImages(url, 1).blockingFirst();
        // Ads are off by default, so the batch arrives unchanged.
        assertEquals(batch, fetch(viewModel(url)));

        ImageListViewModel viewModel = viewModel(url);
        // Ads are turned on through this view model's appManager before its fetch.
        viewModel.appManager.setShowAds(true);
        List<FSImage> rows = fetch(viewModel);
        assertEquals(batch.size() + 1, rows.size());
        // The ad row sits at index 14, right before the 15th photo.
        assertEquals("ad", rows.get(14).getName());
        // Removing the ad must leave the batch exactly; fetch() returned a copy, so this does not
        // alter delivered.
        rows.remove(14);
        assertEquals(batch, rows);

        List<FSImage> thirty = new ArrayList<>(batch);
        // 18 + 12 = 30 photos are posted directly, skipping fetchImages.
        thirty.addAll(site().getImages(url, 4).blockingFirst().subList(0, 12));
        ImageListViewModel.postImages(viewModel, thirty);
        // Worked example: photos 0 to 13 fill rows 0 to 13, an ad takes row 14, photos 14 to 27
        // fill rows 15 to 28, an ad takes row 29, and photos 28 and 29 fill rows 30 and 31, giving
        // 32 rows.
        assertTrue(Screens.waitFor(() -> delivered.get(delivered.size() - 1).size() == 32, 2000));
        List<FSImage> last = delivered.get(delivered.size() - 1);
        for (int i = 0; i < last.size(); i++) {
            assertEquals("row " + i, i == 14 || i == 29, "ad".equals(last.get(i).getName()));
        }
    }

    private static WallpaperRepository site() {
        // The repository from getFavoriteRepository reads the site directly and supplies the
        // expected lists.
        return ((Pexels) RuntimeEnvironment.getApplication()).getAppComponent().getFavoriteRepository();
    }

    private ImageListViewModel viewModel(String url) {
        ImageListViewModel viewModel = new ViewModelFactory((Pexels) RuntimeEnvironment.getApplication())
                .create(ImageListViewModel.class);
        viewModel.setUrl(url);
        // observeForever needs no lifecycle owner, so every value posted is added to delivered.
        viewModel.getImagesLiveData().observeForever(delivered::add);
        return viewModel;
    }

    /** Runs fetchImages and returns the list it delivers. */
    private List<FSImage> fetch(ImageListViewModel viewModel) {
        // Recording the size first lets the wait tell this fetch's list apart from earlier ones.
        int before = delivered.size();
        viewModel.fetchImages();
        assertTrue(Screens.waitFor(() -> delivered.size() > before, 5000));
        // A copy is returned so callers can edit it without touching delivered.
        return new ArrayList<>(delivered.get(delivered.size() - 1));
    }
}
