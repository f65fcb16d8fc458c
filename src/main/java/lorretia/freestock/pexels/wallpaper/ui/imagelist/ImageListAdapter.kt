/*
 * Shows a list of BaseImage entries, where the names "loading" and "ad" pick a spinner row or a
 * banner-ad row and every other entry becomes an image row that Glide loads. Tapping an image row
 * hands its entry to the listener. A single AdView is built at construction and moved into
 * whichever ad row is bound. The adLoaded flag and the remembered position link the ad's load
 * callback to a later refresh of that row.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.wang.avi.AVLoadingIndicatorView
import lorretia.freestock.pexels.wallpaper.AppIds
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.wallpaper.pexels.R

class ImageListAdapter(
        private val context: Context,
        private var listImage: List<BaseImage>,
        private val listener: ResultCallback<BaseImage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the same AdView as the local variable in createAdView, assigned at the end of that
     * method.
     */
    private lateinit var adView: AdView

    private var adLoaded: Boolean = false
    /**
     * Set to -1 when no ad row is waiting to be refreshed after the ad loads.
     */
    private var position: Int = -1
    private var adRequest: AdRequest

    enum class ViewType(val value: Int) {
        ITEM(0),
        LOADING(1),
        AD(2);

        companion object {
            /**
             * Uses first, so a value with no matching entry throws NoSuchElementException.
             */
            fun fromValue(type: Int) = ViewType.values().first { it.value == type }
        }
    }

    init {
        adRequest = AdRequest.Builder().build()
        createAdView(context.applicationContext)
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item change animation.
     */
    fun updateList(list: List<BaseImage>) {
        this.listImage = list
        notifyDataSetChanged()
    }

    private fun createAdView(context: Context) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Uses the same ad_vertical_margin dimension for the top and bottom margins.
        params.setMargins(0, context.resources.getDimension(R.dimen.ad_vertical_margin).toInt(), 0, context.resources.getDimension(R.dimen.ad_vertical_margin).toInt())
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val preferences = AppPreferences(context.applicationContext as Application)
        val adView = AdView(context)
        adView.setAdSize(AdSize.SMART_BANNER)
        adView.layoutParams = params

        // An ad unit id stored in preferences takes precedence, and the string resource is used
        // only when that id is blank.
        var adUnitId = preferences.getListId()
        if (adUnitId.isBlank()) {
            adUnitId = context.getString(R.string.string_list_banner_ad_id)
        }
        adView.adUnitId = adUnitId

        // The posted block runs after createAdView returns, so this.adView has already been
        // assigned and refers to the same view as the local adView.
        adView.post {
            this.adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // Only the first callback refreshes the remembered ad slot. Once adLoaded is
                    // true, later callbacks do not repeat it.
                    if (!adLoaded) {
                        if (position != -1) {
                            notifyItemChanged(position)
                        }
                    }
                    // Set after the refresh check, so only the first load can trigger
                    // notifyItemChanged.
                    adLoaded = true
                }
            })
            this.adView.loadAd(adRequest)
        }
        this.adView = adView
    }

    override fun onCreateViewHolder(parent: ViewGroup, p: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // p is the view type returned by getItemViewType, not a position.
        return when (ViewType.fromValue(p)) {
            ImageListAdapter.ViewType.ITEM -> {
                val viewHolder = layoutInflater.inflate(R.layout.item_image_layout, parent, false)
                ItemViewHolder(viewHolder)
            }
            ImageListAdapter.ViewType.LOADING -> {
                val viewHolder = layoutInflater.inflate(R.layout.item_loading_layout, parent, false)
                LoadingViewHolder(viewHolder)
            }
            ImageListAdapter.ViewType.AD -> {
                val viewHolder = layoutInflater.inflate(R.layout.item_ad_layout, parent, false)
                AdViewHolder(viewHolder)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, p: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(listImage[p])
        } else if (holder is LoadingViewHolder) {
            holder.showLoading()
        } else if (holder is AdViewHolder) {
            holder.bind(p)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The row's entry name selects its type, so an entry named "ad" gives 2, which
        // onCreateViewHolder turns into an AdViewHolder.
        val image = listImage[position]
        return when (image.name) {
            "loading" -> ViewType.LOADING.value
            "ad" -> ViewType.AD.value
            else -> ViewType.ITEM.value
        }
    }

    override fun getItemCount(): Int {
        return listImage.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // adapterPosition can be -1 while the layout is changing, and this range check
                // keeps the list lookup inside bounds.
                if (adapterPosition in 0..itemCount - 1) {
                    listener.onResult(listImage[adapterPosition])
                }
            }
        }

        fun bind(image: BaseImage) {
            // sizeMultiplier(.7f) loads the image at 70% of the target view's size, and
            // DiskCacheStrategy.SOURCE caches the downloaded source data rather than the resized
            // result.
            val load = Glide
                    .with(context)
                    .load(image.largeLink)
                    .sizeMultiplier(.7f)
                    .animate(R.anim.showing_image_anim)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            load.into(itemView.findViewById<ImageView>(AppIds.ViewIds.ivItem))
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun showLoading() {
            itemView.findViewById<AVLoadingIndicatorView>(AppIds.ViewIds.pbLoadMore).smoothToShow()
        }
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            // While the ad is still loading, the container's visibility is left as the layout sets
            // it.
            if (adLoaded) {
                itemView.findViewById<RelativeLayout>(AppIds.ViewIds.ctnImageListAd).visibility = View.VISIBLE
            } else {
                // Remember the slot so it can be refreshed once the ad has loaded
                this@ImageListAdapter.position = position
            }

            // A view can have only one parent, so the shared AdView is detached from the row that
            // held it before, or addView would throw IllegalStateException.
            val parent = adView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(adView)
            }

            itemView.findViewById<RelativeLayout>(AppIds.ViewIds.ctnImageListAd).addView(adView)
            itemView.findViewById<RelativeLayout>(AppIds.ViewIds.ctnImageListAd).setBackgroundColor(Color.WHITE)
        }
    }
}
