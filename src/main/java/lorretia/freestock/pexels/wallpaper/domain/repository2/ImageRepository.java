package lorretia.freestock.pexels.wallpaper.domain.repository2;

import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;

import io.d.h_2;

import java.util.List;

public interface ImageRepository {

    io.d.b_2 addFavoriteImage(FSImage fsImage);

    io.d.b_2 addFavoriteImages(List<FSImage> list);

    io.d.b_2 removeFavoriteImage(String str);

    io.d.b_2 clearImages();

    /**
     * The flag chooses between the user's image collection and the anonymous one.
     */
    h_2<List<FSImage>> getImages(boolean z);

    h_2<FSImage> getImage(String str);
}
