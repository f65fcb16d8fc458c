/*
 * Shows a grid of color swatches and turns a tapped swatch into a color search. Each bind tints
 * the swatch with the color string at that position. Each tap formats the same position's name
 * with a string resource, builds a search URL from that text, and hands the resulting Category to
 * the callback.
 */
package lorretia.freestock.pexels.wallpaper.ui.search.colors

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import lorretia.freestock.pexels.wallpaper.AppIds
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.freestock.pexels.wallpaper.util.SearchUrlBuilder
import lorretia.wallpaper.pexels.R

/**
 * Both lists are read by the same index, so listColorName needs at least as many entries as
 * listColor, which alone sets the item count.
 */
class ColorAdapter(private val listColor: List<String>,
                   private val listColorName: List<String>,
                   private val listener: ResultCallback<Category>) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is set once per holder, but it reads adapterPosition at tap time, so a
            // recycled holder reports its current item.
            itemView.findViewById<ImageView>(AppIds.ViewIds.ivColorItem).setOnClickListener {
                // Taps are ignored while the item has no adapter position, for example after it
                // has been removed.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val text = itemView.context.getString(R.string.string_color_search_prefix_text, listColorName[adapterPosition])
                val url = SearchUrlBuilder.INSTANCE.buildSearchUrl(text)
                val category = Category(text, url, "")
                listener.onResult(category)
            }
        }

        fun applyColor(color: String) {
            val iv = itemView.findViewById<ImageView>(AppIds.ViewIds.ivColorItem)
            // The cast requires the layout's image to be a LayerDrawable with at least two layers.
            val drawable = iv.drawable as LayerDrawable
            // The second layer of the item's drawable carries the color swatch
            val gradientDrawable = drawable.getDrawable(1)
            // parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException
            // otherwise. SRC_ATOP recolors only the layer's opaque pixels.
            gradientDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun getItemCount() = listColor.size

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.applyColor(listColor[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.default_color_item, parent, false)
        return ColorViewHolder(itemView)
    }
}
