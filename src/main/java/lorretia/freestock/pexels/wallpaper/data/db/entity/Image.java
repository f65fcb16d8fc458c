/*
 * Carries one photo's id and links, plus a local file path and a favourite flag, as a Room row
 * keyed by pexelId that can also travel in a Parcel. The five BaseImage fields can be changed
 * through their setters, while localLink and favorite are fixed when the object is built. The
 * private Parcel constructor reads values in exactly the order writeToParcel writes them, with
 * favorite packed as the int 1 or 0.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A photo kept in the local db. Version 1 stored favourites here; version 2 keeps favourites in
 * the document store and records finished downloads here (favorite false, file path in
 * localLink). Rows with favorite set are the favourites left from version 1.
 */
@Entity(tableName = "images")
public class Image implements BaseImage {

    /**
     * As the primary key, pexelId is what addImage's REPLACE and deleteImage use to match rows, so
     * changing it with the setter makes the object refer to a different row.
     */
    @PrimaryKey
    @NonNull
    private String pexelId;
    private String name;
    private String originalLink;
    private String largeLink;
    private String detailLink;
    /**
     * localLink is non-null, and the column added by the version 2 migration gives old rows an
     * empty string rather than null.
     */
    @NonNull
    private final String localLink;
    private final boolean favorite;

    public Image(@NonNull String pexelId, String name, String originalLink, String largeLink,
                 String detailLink, @NonNull String localLink, boolean favorite) {
        this.pexelId = pexelId;
        this.name = name;
        this.originalLink = originalLink;
        this.largeLink = largeLink;
        this.detailLink = detailLink;
        this.localLink = localLink;
        this.favorite = favorite;
    }

    /**
     * Reads six strings and then one int, and favorite is true only when that int is exactly 1,
     * which matches writeToParcel writing 1 or 0.
     */
    private Image(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readInt() == 1);
    }

    @NonNull
    @Override
    public String getPexelId() {
        return pexelId;
    }

    @Override
    public void setPexelId(@NonNull String value) {
        pexelId = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public String getOriginalLink() {
        return originalLink;
    }

    @Override
    public void setOriginalLink(String value) {
        originalLink = value;
    }

    @Override
    public String getLargeLink() {
        return largeLink;
    }

    @Override
    public void setLargeLink(String value) {
        largeLink = value;
    }

    @Override
    public String getDetailLink() {
        return detailLink;
    }

    @Override
    public void setDetailLink(String value) {
        detailLink = value;
    }

    @NonNull
    public String getLocalLink() {
        return localLink;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Copies the five shared fields into an FSImage and leaves out localLink and favorite.
     */
    public FSImage toFSImage() {
        return new FSImage(pexelId, name, originalLink, largeLink, detailLink);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(pexelId);
        parcel.writeString(name);
        parcel.writeString(originalLink);
        parcel.writeString(largeLink);
        parcel.writeString(detailLink);
        parcel.writeString(localLink);
        // The boolean goes into the Parcel as an int, with true written as 1 and false as 0.
        parcel.writeInt(favorite ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel parcel) {
            return new Image(parcel);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
