/*
 * Mutable holder for one image's detail fields, including its colour and tag lists and similar
 * FSImage entries.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity

data class ImageDetail(
        var title: String,
        var author: String,
        var avatarUrl: String,
        var dimen: String,
        var size: String,
        var colors: List<String>,
        var tags: List<String>,
        var similars: List<FSImage>
)
