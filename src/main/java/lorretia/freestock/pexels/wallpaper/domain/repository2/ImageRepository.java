/*
 * Declares favourite-image storage as reactive calls. Completables add, remove and clear images
 * keyed by their image id, and Flowables read one image or a list, with a flag choosing the user's
 * set or the anonymous set.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;

import io.reactivex.Flowable;

import java.util.List;

public interface ImageRepository {

    io.reactivex.Completable addFavoriteImage(FSImage fsImage);

    io.reactivex.Completable addFavoriteImages(List<FSImage> images);

    io.reactivex.Completable removeFavoriteImage(String pexelsId);

    io.reactivex.Completable clearImages();

    Flowable<List<FSImage>> getImages(boolean userImages);

    Flowable<FSImage> getImage(String pexelsId);
}
