/*
 * Fetches pages of the photo site with OkHttp, parses them with Jsoup CSS selectors and turns them
 * into Category, FSImage and ImageDetail values, each wrapped in a Flowable that emits once. Every
 * public method builds a Callable that calls fetch and then a parse helper, so no network work
 * starts until something subscribes. All requests go through the shared client, whose
 * SiteHostInterceptor can send the site's hosts to another address. A failed HTTP status, or a
 * selector that finds no element, ends the Flowable with an error instead of throwing when the
 * method is called.
 */
package lorretia.freestock.pexels.wallpaper.domain.download;

import android.content.Context;

import lorretia.freestock.pexels.wallpaper.data.SiteHostInterceptor;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.ImageDetail;
import lorretia.freestock.pexels.wallpaper.util.VersionChecker;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the photo site's HTML pages. getImages, searchCategories and getImage are left without
 * schedulers because their callers apply them; getCategories, getImageDetail and hasNewVersion work
 * on the io scheduler and deliver on the main thread.
 */
public final class WallpaperRepositoryImpl implements WallpaperRepository {

    private static final String CATEGORIES_URL = "https://www.pexels.com/discover/";
    private static final String PHOTO_URL = "https://www.pexels.com/photo/";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * ImageListViewModel moves its page by 3 after each batch, so one batch reads three site pages.
     */
    private static final int PAGES_PER_BATCH = 3;

    /**
     * One client serves every request, so the interceptor applies to all of them.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new SiteHostInterceptor())
            .build();

    @Override
    public Flowable<List<Category>> getCategories() {
        // fromCallable waits until subscription to fetch, and fetches again for each new
        // subscriber.
        return Flowable.fromCallable(new Callable<List<Category>>() {
            @Override
            public List<Category> call() throws Exception {
                return parseCategories(fetch(CATEGORIES_URL));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<List<FSImage>> getImages(final String category, final int page) {
        return Flowable.fromCallable(new Callable<List<FSImage>>() {
            @Override
            public List<FSImage> call() throws Exception {
                List<FSImage> images = new ArrayList<>();
                // Example: page 4 reads site pages 4, 5 and 6 and appends their photos to one list
                // in that order, and if any one page fails, the whole batch fails.
                for (int p = page; p < page + PAGES_PER_BATCH; p++) {
                    // The page number is added as a query that starts with '?', so category is
                    // expected to be a page address with no query of its own.
                    images.addAll(parseImages(fetch(category + "?page=" + p).select("div.photos article.photo-item")));
                }
                return images;
            }
        });
    }

    @Override
    public Flowable<ImageDetail> getImageDetail(final String id) {
        return Flowable.fromCallable(new Callable<ImageDetail>() {
            @Override
            public ImageDetail call() throws Exception {
                // Here id is used as the full page address, unlike getImage, which builds the
                // address from PHOTO_URL.
                Document doc = fetch(id);
                List<String> colors = new ArrayList<>();
                // Colours and tags keep the order they have on the page, and an empty selection
                // gives an empty list.
                for (Element color : doc.select("a.photo-detail__color")) {
                    colors.add(color.text());
                }
                List<String> tags = new ArrayList<>();
                for (Element tag : doc.select("a.photo-detail__tag")) {
                    tags.add(tag.text());
                }
                // Each selectFirst must find its element, because a missing one returns null and
                // the exception that follows becomes the Flowable's error.
                return new ImageDetail(
                        doc.selectFirst("h1.photo-detail__title").text(),
                        doc.selectFirst(".photo-detail__author-name").text(),
                        doc.selectFirst("img.photo-detail__avatar").attr("abs:src"),
                        doc.selectFirst(".photo-detail__dimen").text(),
                        doc.selectFirst(".photo-detail__size").text(),
                        colors,
                        tags,
                        parseImages(doc.select("div.similar-photos article.photo-item")));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The query is the popular-searches page address.
     */
    @Override
    public Flowable<List<Category>> searchCategories(final String query) {
        return Flowable.fromCallable(new Callable<List<Category>>() {
            @Override
            public List<Category> call() throws Exception {
                return parseCategories(fetch(query));
            }
        });
    }

    @Override
    public Flowable<FSImage> getImage(final String id) {
        return Flowable.fromCallable(new Callable<FSImage>() {
            @Override
            public FSImage call() throws Exception {
                return parseImage(fetch(PHOTO_URL + id + "/").selectFirst("div.photo-detail article.photo-item"));
            }
        });
    }

    /**
     * Emits true when the store page shows a newer version than the installed versionName.
     */
    @Override
    public Flowable<Boolean> hasNewVersion(final Context context) {
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // versionName comes from the installed package, while the store page's
                // softwareVersion text is trimmed before VersionChecker compares the two.
                String apkVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
                String storeVersion = fetch(STORE_URL + context.getPackageName())
                        .selectFirst("[itemprop=softwareVersion]").text().trim();
                return VersionChecker.INSTANCE.isNewerVersion(apkVersion, storeVersion);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Document fetch(String url) throws IOException {
        // execute blocks the calling thread, which is why every caller runs it inside a Callable.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // Any status outside 2xx becomes an IOException that names the code and the URL, and
            // the finally block still closes the response.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The base URI is the URL of the final request, after the interceptor and any
            // redirects, so abs: attributes resolve against the host that was actually read.
            return Jsoup.parse(response.body().string(), response.request().url().toString());
        } finally {
            response.close();
        }
    }

    private static List<Category> parseCategories(Document doc) {
        List<Category> categories = new ArrayList<>();
        // Each a.category must contain a .category__name and an img, and one that lacks either
        // makes the whole list fail.
        for (Element item : doc.select("a.category")) {
            categories.add(new Category(
                    item.selectFirst(".category__name").text(),
                    item.attr("abs:href"),
                    item.selectFirst("img").attr("abs:src")));
        }
        return categories;
    }

    private static List<FSImage> parseImages(List<Element> items) {
        List<FSImage> images = new ArrayList<>();
        for (Element item : items) {
            images.add(parseImage(item));
        }
        return images;
    }

    /**
     * article.photo-item[data-photo-id] > a.js-photo-link[href] > img[alt][src][data-original]
     */
    private static FSImage parseImage(Element item) {
        // attr returns an empty string when an attribute is missing, but a missing img or
        // a.js-photo-link element throws.
        Element img = item.selectFirst("img");
        // data-photo-id becomes the id, data-original the original link, src the large link and
        // the photo link's href the detail link.
        return new FSImage(
                item.attr("data-photo-id"),
                img.attr("alt"),
                img.attr("abs:data-original"),
                img.attr("abs:src"),
                item.selectFirst("a.js-photo-link").attr("abs:href"));
    }
}
