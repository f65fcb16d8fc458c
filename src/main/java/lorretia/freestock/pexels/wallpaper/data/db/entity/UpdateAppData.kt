/*
 * Message and link pair; the empty-string defaults allow construction with no arguments.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity

data class UpdateAppData(
        val message : String = "",
        val link : String = ""
)
