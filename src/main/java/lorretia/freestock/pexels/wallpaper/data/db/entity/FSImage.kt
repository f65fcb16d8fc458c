/*
 * Image record with an id, a name and three links, which can be passed between Android components
 * as a Parcelable and stored in Firestore, where the server fills in the timestamp. writeToParcel
 * and the Parcel constructor handle the five strings in the same order. The timestamp is not
 * parcelled, so it is null after unparcelling. equals and hashCode also ignore it, so copies that
 * differ only in timestamp compare equal.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.firestore.ServerTimestamp

import java.util.Date

class FSImage(
    override var pexelId: String,
    override var name: String,
    override var originalLink: String,
    override var largeLink: String,
    override var detailLink: String
     ) : Parcelable, BaseImage {

    @ServerTimestamp
    var timeStamp: Date? = null

    /**
     * Gives Firestore's object mapping the no-argument constructor it needs, with empty strings
     * until the fields are set.
     */
    constructor(): this ("", "", "", "", "")

    /**
     * Reads the strings in exactly the order writeToParcel writes them; a null string makes !!
     * throw.
     */
    constructor(parcel: Parcel): this (
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {

    }

    /**
     * The two extra Image arguments are filled with an empty string and false.
     */
    fun toImage() : Image =
        Image(pexelId, name, originalLink, largeLink, detailLink, "", false)


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pexelId)
        parcel.writeString(name)
        parcel.writeString(originalLink)
        parcel.writeString(largeLink)
        parcel.writeString(detailLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FSImage

        if (pexelId != other.pexelId) return false
        if (name != other.name) return false
        if (originalLink != other.originalLink) return false
        if (largeLink != other.largeLink) return false
        if (detailLink != other.detailLink) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same five fields that equals compares, using the usual multiply-by-31 step,
        // so equal objects get equal hashes.
        var result = pexelId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + originalLink.hashCode()
        result = 31 * result + largeLink.hashCode()
        result = 31 * result + detailLink.hashCode()
        return result
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FSImage> {
        override fun createFromParcel(parcel: Parcel): FSImage {
            return FSImage(parcel)
        }

        override fun newArray(size: Int): Array<FSImage?> {
            return arrayOfNulls(size)
        }
    }

}
