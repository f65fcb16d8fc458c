/*
 * Checks WallpaperRepository, taken from the app component's getFavoriteRepository, against the
 * server that SiteRule starts for each test. It covers list pages, a photo's detail page, popular
 * searches and non-2xx answers. Most calls are read with blockingFirst or test(), while
 * getImageDetail goes through await, which idles the main looper until an answer arrives.
 */
package lorretia.freestock.pexels.wallpaper.domain.download;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.ImageDetail;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ListCategory;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRepositoryImplTest {

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * setDown is static on SiteServer, so the flag is cleared after every test to keep it from
     * leaking into the next.
     */
    @After
    public void siteUp() {
        SiteServer.setDown(false);
    }

    /** getImages reads pages p, p+1 and p+2 in order; each photo item gives id, name and absolute links. */
    @Test
    public void listPagesGiveThreePagesOfPhotos() {
        // This asks for page 4 of the NEW listing, and the batch holds 18 photos from the three
        // pages.
        List<FSImage> batch = repository().getImages(ListCategory.NEW.getMainLink(), 4).blockingFirst();
        assertEquals(18, batch.size());
        for (int i = 0; i < 18; i++) {
            // Ids run downward from 1018: i = 0 gives "1018", and i = 17 gives "1001".
            assertEquals(String.valueOf(1018 - i), batch.get(i).getPexelId());
        }

        FSImage first = batch.get(0);
        assertEquals("Old boat", first.getName());
        // Links come back absolute on the rule's server url, which base() reads.
        assertEquals(base() + "/photos/1018/pexels-photo-1018.jpeg", first.getOriginalLink());
        // The large link is the original link with a fixed compress-and-resize query appended.
        assertEquals(first.getOriginalLink() + "?auto=compress&cs=tinysrgb&h=650&w=940", first.getLargeLink());
        assertEquals(base() + "/photo/old-boat-1018/", first.getDetailLink());
    }

    /** The detail page gives title, author, avatar, size, colours, tags and the similar photos; getImage its photo. */
    @Test
    public void detailPageGivesPhotoDetails() {
        FSImage photo = repository().getImage("1036").blockingFirst();
        assertEquals("Quiet boat", photo.getName());
        assertEquals(base() + "/photo/quiet-boat-1036/", photo.getDetailLink());

        // Blocking the test thread would also stop the looper that delivers this main-thread
        // result, so await idles that looper instead.
        ImageDetail detail = await(repository().getImageDetail(photo.getDetailLink()));
        assertEquals("Quiet boat", detail.getTitle());
        assertEquals("Anna Berg", detail.getAuthor());
        assertEquals(base() + "/avatars/0.png", detail.getAvatarUrl());
        assertEquals("120 x 180", detail.getDimen());
        // The size is formatted text, so only its shape is checked: digits, a point, one digit and
        // " KB", such as "12.3 KB".
        assertTrue(detail.getSize(), detail.getSize().matches("\\d+\\.\\d KB"));
        assertEquals(3, detail.getColors().size());
        assertEquals("#FAFAFA", detail.getColors().get(0));
        assertEquals(Arrays.asList("sea", "boat", "white", "quiet"), detail.getTags());
        List<String> similar = new ArrayList<>();
        for (FSImage image : detail.getSimilars()) {
            similar.add(image.getPexelId());
        }
        assertEquals(Arrays.asList("1016", "1017", "1018", "1034", "1035"), similar);
    }

    /** Popular searches give one category per link: name, absolute search link and thumbnail. */
    @Test
    public void popularSearchesGiveCategories() {
        List<Category> searches = repository()
                .searchCategories("https://www.pexels.com/popular-searches/?page=1").blockingFirst();
        assertEquals(18, searches.size());
        Category first = searches.get(0);
        assertEquals("Forest", first.getName());
        assertEquals(base() + "/search/forest/", first.getLink());
        assertEquals(base() + "/photos/1001/pexels-photo-1001.jpeg?auto=compress&cs=tinysrgb&h=650&w=940",
                first.getThumbLink());
    }

    /** A non-2xx answer (404 unknown photo, 503 site down) is an IOException naming the code. */
    @Test
    public void non2xxAnswerIsAnError() {
        repository().getImage("9999").test().assertError(e -> e instanceof IOException && e.getMessage().startsWith("HTTP 404"));

        // From here the server answers 503 until siteUp clears the flag.
        SiteServer.setDown(true);
        repository().getImages(ListCategory.TREND.getMainLink(), 1).test()
                .assertError(e -> e instanceof IOException && e.getMessage().startsWith("HTTP 503"));
    }

    private static WallpaperRepository repository() {
        return ((Pexels) RuntimeEnvironment.getApplication()).getAppComponent().getFavoriteRepository();
    }

    private String base() {
        // The url is read per test because the rule starts a new server each time.
        return site.server.url();
    }

    /** For calls that deliver on the main thread. */
    private static <T> T await(io.reactivex.Flowable<T> flowable) {
        TestSubscriber<T> subscriber = flowable.test();
        // waitFor returns false when neither a value nor an error arrived within 5000 ms, and that
        // fails the test here.
        assertTrue(Screens.waitFor(() -> subscriber.valueCount() > 0 || subscriber.errorCount() > 0, 5000));
        // An error that did arrive fails here instead of leaving values() empty for the next line.
        subscriber.assertNoErrors();
        return subscriber.values().get(0);
    }
}
