package lorretia.freestock.pexels.wallpaper.domain.repository;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface ImageRepository {
    /**
     * Gets list of all images.
     *
     */
    Flowable<List<Image>> getFavoriteImages();

    /**
     * Unlike getFavoriteImages, the implementation passes this stream through applySchedulers.
     */
    Flowable<List<Image>> getDownloadedImages();

    Completable insertImage(Image image);

    /**
     * Both writes are deferred Completables that run only when subscribed.
     */
    Completable deleteImage(Image image);
}
