/*
 * Shows one photo, passed in as the "image_instance" argument, and wires two view models to it:
 * DetailViewModel for favourite state, page details and ad timing, and ImageActionViewModel for
 * download and share. onActivityCreated reads the argument, gives image to both view models and
 * registers observers, then sets up the views, and only then starts the loads, so results reach
 * adapters that already exist. Tapping a colour or tag opens SearchActivity, tapping a similar
 * photo opens another DetailActivity, and a download passes through a storage permission check and
 * a progress dialog that can be cancelled. Ads appear only while DetailViewModel.isShowAds returns
 * true.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.ImageDetail
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.showToast
import lorretia.freestock.pexels.wallpaper.extensions.startActivityWithAction
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment
import lorretia.freestock.pexels.wallpaper.ui.common.ImageActionViewModel
import lorretia.freestock.pexels.wallpaper.ui.preview.PreviewActivity
import lorretia.freestock.pexels.wallpaper.ui.search.SearchActivity
import lorretia.freestock.pexels.wallpaper.ui.widgets.DownloadDialog
import lorretia.freestock.pexels.wallpaper.util.PermissionUtil
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.wallpaper.pexels.R

/**
 * One photo: the picture, what its page tells (title, author, size, colours, tags, similar
 * photos), and the favourite, download, preview and share-link actions.
 */
class DetailFragment : BaseFragment(),
    DialogInterface.OnCancelListener,
    View.OnClickListener {

    private lateinit var viewModel: DetailViewModel
    private lateinit var actionViewModel: ImageActionViewModel
    private lateinit var image: BaseImage
    /**
     * Non-null only between showDownloadDialog and dismissDownloadDialog, and progress values that
     * arrive while it is null are dropped.
     */
    private var downloadDialog: DownloadDialog? = null
    /**
     * The similar-photos adapter holds this same list, so showImageDetail updates it in place and
     * notifies the adapter instead of replacing it.
     */
    private val similarImages = mutableListOf<FSImage>()

    companion object {
        // The image must be a Parcelable BaseImage, which onActivityCreated reads back under the
        // same key.
        fun newInstance(image: BaseImage): DetailFragment {
            val fragment = DetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("image_instance", image)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both !! operators throw if the fragment was created without the argument that
        // newInstance sets.
        image = arguments!!.getParcelable<BaseImage>("image_instance")!!

        viewModel = getViewModel(DetailViewModel::class.java, false)
        viewModel.image = image
        viewModel.favoriteLiveData.observe(this, Observer { it?.let(::showFavorite) })
        viewModel.imageDetailLiveData.observe(this, Observer { it?.let(::showImageDetail) })
        // On error, this hides the spinner that showImageDetail would otherwise hide, then shows a
        // generic toast.
        viewModel.errorEvent.observe(this, Observer {
            findViewCached(R.id.pbDetailLoading).visibility = View.GONE
            showToast(R.string.string_error_occurs)
        })
        viewModel.interstitialEvent.observe(this, Observer { showInterstitialAd() })

        actionViewModel = getViewModel(ImageActionViewModel::class.java, false)
        // Set before any click can reach actionViewModel, because its image is a lateinit
        // property.
        actionViewModel.image = image
        // A download request from onOpenLocalClicked goes through the permission check before
        // performDownload runs.
        actionViewModel.downloadRequestEvent.observe(this, Observer { checkPermissionAndSave() })
        // true opens a new dialog, false dismisses it, and null values are ignored.
        actionViewModel.downloadingLiveData.observe(this, Observer {
            it?.let {
                if (it) showDownloadDialog() else dismissDownloadDialog()
            }
        })
        actionViewModel.downloadProgressLiveData.observe(this, Observer { it?.let { downloadDialog?.setProgress(it) } })
        // Any delivered path, whether from an existing file or a finished download, shows the same
        // saved toast, and the path itself is not used.
        actionViewModel.localPathEvent.observe(this, Observer { showToast(R.string.string_detail_photo_saved) })
        // The rate-app event is answered here by showing an interstitial ad.
        actionViewModel.rateAppEvent.observe(this, Observer { showInterstitialAd() })
        actionViewModel.shareLinkEvent.observe(this, Observer { it?.let(::shareLink) })
        actionViewModel.errorMessageId.observe(this, Observer { it?.let { showToast(it) } })
        actionViewModel.loading.observe(this, Observer {
            it?.let {
                if (it) pauseNavigator() else resumeNavigator()
            }
        })

        // The adapters are created here, before loadImageDetail runs, because showImageDetail
        // casts them to ColorAdapter and TagAdapter.
        setupViews()
        showBannerAd()
        // The large image loads at once, before any page detail has arrived.
        Glide.with(this).load(image.largeLink).into(findViewCached(R.id.ivDetailPhoto) as ImageView)

        viewModel.loadImage()
        viewModel.loadImageDetail()
        viewModel.showInterstitialIfNeeded()
    }

    private fun setupViews() {
        findViewCached(R.id.btnDetailFavorite).setOnClickListener(this)
        findViewCached(R.id.btnDetailDownload).setOnClickListener(this)
        findViewCached(R.id.btnDetailPreview).setOnClickListener(this)
        findViewCached(R.id.btnDetailShare).setOnClickListener(this)

        val searchCallback = object : ResultCallback<Category> {
            override fun onResult(category: Category) {
                openSearch(category)
            }
        }

        val rvColors = findViewCached(R.id.rvDetailColors) as RecyclerView
        rvColors.layoutManager = LinearLayoutManager(rvColors.context, LinearLayoutManager.HORIZONTAL, false)
        rvColors.adapter = ColorAdapter(emptyList(), searchCallback)

        val rvTags = findViewCached(R.id.rvDetailTags) as RecyclerView
        val tagLayoutManager = FixFlowLayoutManager()
        // Auto-measure lets the tag list size itself to the flowed tags it holds.
        tagLayoutManager.setAutoMeasureEnabled(true)
        rvTags.layoutManager = tagLayoutManager
        rvTags.adapter = TagAdapter(emptyList(), searchCallback)

        val rvSimilar = findViewCached(R.id.rvDetailSimilar) as RecyclerView
        rvSimilar.layoutManager = GridLayoutManager(rvSimilar.context, 2)
        // With nested scrolling off, the two-column grid scrolls along with its enclosing layout
        // rather than on its own.
        rvSimilar.isNestedScrollingEnabled = false
        rvSimilar.adapter = SimilarImageAdapter(similarImages, object : ResultCallback<FSImage> {
            override fun onResult(similarImage: FSImage) {
                openSimilarImage(similarImage)
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnDetailFavorite -> viewModel.toggleFavorite()
            R.id.btnDetailDownload -> actionViewModel.onOpenLocalClicked()
            R.id.btnDetailPreview -> startActivityWithAction(PreviewActivity::class.java) {
                putExtra("image_instance", image)
            }
            // Until the page details arrive, the author passed on is an empty string.
            R.id.btnDetailShare -> actionViewModel.onShareLinkClicked(viewModel.imageDetailLiveData.value?.author ?: "")
        }
    }

    private fun showImageDetail(imageDetail: ImageDetail) {
        findViewCached(R.id.pbDetailLoading).visibility = View.GONE
        (findViewCached(R.id.tvDetailTitle) as TextView).text = imageDetail.title
        (findViewCached(R.id.tvDetailAuthor) as TextView).text = getString(R.string.string_prefix_by, imageDetail.author)
        (findViewCached(R.id.tvDetailSize) as TextView).text = imageDetail.dimen + " " + imageDetail.size
        Glide.with(this).load(imageDetail.avatarUrl).into(findViewCached(R.id.ivDetailAvatar) as ImageView)

        ((findViewCached(R.id.rvDetailColors) as RecyclerView).adapter as ColorAdapter).setColors(imageDetail.colors)
        ((findViewCached(R.id.rvDetailTags) as RecyclerView).adapter as TagAdapter).setTags(imageDetail.tags)

        // Cleared and then refilled, so the list shared with the adapter matches the new detail
        // exactly.
        similarImages.clear()
        similarImages.addAll(imageDetail.similars)
        (findViewCached(R.id.rvDetailSimilar) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    private fun showFavorite(favorite: Boolean) {
        (findViewCached(R.id.btnDetailFavorite) as Button).setText(
                if (favorite) R.string.string_detail_remove_favorite else R.string.string_detail_add_favorite)
    }

    // A tag or colour opens its search results
    private fun openSearch(category: Category) {
        startActivityWithAction(SearchActivity::class.java) {
            putExtra("category_instance", category)
        }
    }

    private fun openSimilarImage(similarImage: FSImage) {
        // Recorded under "similar_image" before the new detail screen starts.
        viewModel.trackAction("similar_image")
        startActivityWithAction(DetailActivity::class.java) {
            putExtra("image_instance", similarImage)
        }
    }

    private fun shareLink(link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(intent, getString(R.string.string_detail_share_link)))
    }

    // The detail banner's unit id comes from the config; no banner while ads are off.
    private fun showBannerAd() {
        if (viewModel.isShowAds()) {
            // A new AdView is added on each call, and this runs once per onActivityCreated.
            val adView = AdView(requireContext())
            adView.setAdSize(AdSize.SMART_BANNER)
            adView.adUnitId = viewModel.getDetailId()
            (findViewCached(R.id.flDetailBanner) as ViewGroup).addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    private fun showInterstitialAd() {
        if (viewModel.isShowAds()) {
            // Built on the application context, and the listener checks isAdded, so an ad that
            // loads after the fragment is detached is not shown.
            val interstitialAd = InterstitialAd(requireContext().applicationContext)
            var interstitialAdUnitId = viewModel.getInterstitialId()
            // A blank id from preferences falls back to the ad unit id from resources.
            if (interstitialAdUnitId.isBlank()) {
                interstitialAdUnitId = getString(R.string.string_full_ops_interstitial_ad_id)
            }
            interstitialAd.setAdUnitId(interstitialAdUnitId)
            interstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    if (isAdded) {
                        interstitialAd.show()
                    }
                }
            })
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

    private fun checkPermissionAndSave() {
        if (PermissionUtil.hasStoragePermission(requireContext())) {
            actionViewModel.performDownload()
        } else {
            // Request code 200 must match the check in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 200)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result, as when the request is interrupted, is ignored, and only the first
        // entry is read because a single permission was asked for.
        if (requestCode == 200 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                actionViewModel.performDownload()
            } else {
                // A denial shows the permission message through the error panel.
                actionViewModel.showStoragePermissionRequired()
            }
        }
    }

    private fun showDownloadDialog() {
        // A new dialog is built each time a download starts, and it replaces any reference held
        // before.
        downloadDialog = DownloadDialog(requireContext())
        // Cancelling the dialog cancels the download.
        downloadDialog?.setOnCancelListener(this)
        downloadDialog?.reset()
        downloadDialog?.show()
    }

    /**
     * Runs when the user cancels the dialog, for example with the back key, and stops the download
     * through actionViewModel.
     */
    override fun onCancel(dialog: DialogInterface) {
        actionViewModel.onCancelDownloadClicked()
    }

    private fun dismissDownloadDialog() {
        downloadDialog?.dismiss()
        // Cleared so that late progress values no longer reach a dismissed dialog.
        downloadDialog = null
    }
}
