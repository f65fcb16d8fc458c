package lorretia.freestock.pexels.wallpaper.domain.download;

import android.content.Context;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.ImageDetail;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Image ids are taken as Strings here.
 */
public interface WallpaperRepository {
    /**
     * Gets list of categories.
     *
     * @return a Flowable List of categories.
     */
    Flowable<List<Category>> getCategories();

    /**
     * Gets list of images for specified category.
     *
     * @param category a category name from which images should be loaded.
     * @return a Flowable List of images.
     */
    Flowable<List<FSImage>> getImages(String category, int page);

    Flowable<ImageDetail> getImageDetail(String id);

    Flowable<List<Category>> searchCategories(String query);

    /**
     * Returns a single image, whereas getImages returns one page as a list.
     */
    Flowable<FSImage> getImage(String id);

    /**
     * Callers pass their own Context on each check.
     */
    Flowable<Boolean> hasNewVersion(Context context);

}
