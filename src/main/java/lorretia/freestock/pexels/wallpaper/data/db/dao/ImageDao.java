package lorretia.freestock.pexels.wallpaper.data.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public abstract class ImageDao {

    /**
     * The favourites kept on the device by version 1.
     */
    public Flowable<List<Image>> getImages() {
        return loadImages(true);
    }

    /**
     * The downloaded photos; emits again after every change to the table.
     */
    public Flowable<List<Image>> observeImages() {
        return loadImages(false);
    }

    @Query("SELECT * FROM images WHERE favorite = :favorite")
    abstract Flowable<List<Image>> loadImages(boolean favorite);

    /**
     * A photo with a stored pexelId replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void addImage(Image image);

    @Delete
    public abstract void deleteImage(Image image);
}
