/*
 * Shows a list of color code strings as swatches and turns a tap on one into a search Category
 * handed to the callback. setColors swaps the whole list, and each bind tints layers of the item's
 * LayerDrawable. The click listener is set once per holder in init and reads colors at the
 * holder's current adapterPosition, so it keeps up with later setColors calls without being
 * rebound.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import lorretia.freestock.pexels.wallpaper.R.id
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.freestock.pexels.wallpaper.util.SearchUrlBuilder
import lorretia.wallpaper.pexels.R

class ColorAdapter(private var colors: List<String>, private val listener: ResultCallback<Category>) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * Every visible row is rebound; there is no diffing between the old and new lists.
     */
    fun setColors(colors: List<String>) {
        this.colors = colors
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorAdapter.ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.color_item_layout, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorAdapter.ColorViewHolder, position: Int) {
        holder.bindColor(colors[position])
    }

    override fun getItemCount() = colors.size

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<ImageView>(id.ivColorItem).setOnClickListener {
                // NO_POSITION is reported while the holder is being removed or the data was just
                // reset; indexing colors with it (-1) would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The color string is formatted into a string resource; the result is both the
                // Category title and the query for the search URL.
                val title = itemView.context.resources.getString(R.string.string_color_search_prefix_text, colors[adapterPosition])
                val url = SearchUrlBuilder.INSTANCE.buildSearchUrl(title)
                listener.onResult(Category(title, url, ""))
            }
        }

        fun bindColor(colorCode: String) {
            val ivColor = itemView.findViewById<ImageView>(id.ivColorItem)
            // The cast throws if the item's drawable is not a LayerDrawable, and the layout must
            // give it at least three layers, since indices 1 and 2 are used.
            val ivColorDrawable = (ivColor.drawable as LayerDrawable)
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every entry in colors must be a valid color code.
            ivColorDrawable.getDrawable(1).setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP)
            ivColorDrawable.getDrawable(2).setColorFilter(ContextCompat.getColor(itemView.context, R.color.color_primary_26), PorterDuff.Mode.SRC_ATOP)
        }
    }
}
