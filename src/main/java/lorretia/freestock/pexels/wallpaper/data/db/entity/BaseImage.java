package lorretia.freestock.pexels.wallpaper.data.db.entity;

import android.os.Parcelable;

/**
 * Common image fields for the entity types; extending Parcelable lets any implementation travel in
 * an Android Parcel.
 */
public interface BaseImage extends Parcelable {

    String getDetailLink();
    void setDetailLink(String value);

    String getPexelId();
    void setPexelId(String value);

    String getOriginalLink();
    void setOriginalLink(String value);

    String getLargeLink();
    void setLargeLink(String value);


    String getName();
    void setName(String value);
}
