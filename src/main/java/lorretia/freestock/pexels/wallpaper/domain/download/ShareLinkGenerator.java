/*
 * Contract for turning an image and its author's name into a shareable link, delivered
 * asynchronously as a Flowable of String.
 */
package lorretia.freestock.pexels.wallpaper.domain.download;

import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;

import io.reactivex.Flowable;

public interface ShareLinkGenerator {
    /**
     * @return generated Flowable<String>
     */
    Flowable<String> createShareLink(BaseImage image,
                                       String author);
}
