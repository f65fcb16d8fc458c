/*
 * Declares a Parcelable photo type with mutable string properties for its id, name and links.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity

import android.os.Parcelable

interface BaseImage : Parcelable {

    var detailLink: String

    var pexelId: String

    var originalLink: String

    var largeLink: String


    var name: String
}
