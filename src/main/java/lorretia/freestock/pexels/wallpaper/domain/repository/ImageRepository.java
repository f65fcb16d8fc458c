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
    Flowable<List<Image>> getImages();

    /**
     * Unlike getImages, the implementation passes this stream through UtilsKt.applySchedulers.
     */
    Flowable<List<Image>> observeImages();

    Completable insertImage(Image image);

    /**
     * Both writes are deferred Completables that run only when subscribed.
     */
    Completable deleteImage2(Image image);
}
