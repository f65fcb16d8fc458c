/*
 * Holds a category's name, page link and thumbnail link as one immutable value that Room stores as
 * a row keyed by name and that Android can carry in a Parcel. writeToParcel writes the three
 * strings in constructor order, and CREATOR reads them back in that same order, so the two must
 * change together.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A photo category (or a search built from a tag, colour or keyword). Stored in the categories
 * table and passed between screens as the "category_instance" extra.
 */
@Entity(tableName = "categories")
public class Category implements Parcelable {

    /**
     * Because name is the primary key, two categories with the same name are stored as a single
     * row.
     */
    @PrimaryKey
    @NonNull
    private final String name;
    private final String link;
    private final String thumbLink;

    public Category(@NonNull String name, String link, String thumbLink) {
        this.name = name;
        this.link = link;
        this.thumbLink = thumbLink;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(link);
        parcel.writeString(thumbLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel relies on Java evaluating arguments left to right, so the three reads match
     * the writes: name, then link, then thumbLink.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
