/*
 * Shows one image full screen, loads it from a local file into a zoomable view, and lets the user
 * set it as wallpaper, share it or download it. The fragment reads the image from its arguments
 * and ties screen changes to LiveData on two view models. The action model drives loading, errors,
 * the download dialog, the action bar and ads. The preview model emits ticks that slowly pan the
 * photo until the user touches it. Loading starts only when the action model posts a local path
 * after onOpenLocalClicked, and each successful load starts the auto-pan again.
 */
package lorretia.freestock.pexels.wallpaper.ui.preview

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v4.view.GestureDetectorCompat
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.ui.base.BaseActivity
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment
import lorretia.freestock.pexels.wallpaper.ui.common.ImageActionViewModel
import lorretia.freestock.pexels.wallpaper.ui.widgets.DownloadDialog
import lorretia.freestock.pexels.wallpaper.ui.widgets.TouchListener
import lorretia.freestock.pexels.wallpaper.util.ImageFiles
import lorretia.freestock.pexels.wallpaper.util.PermissionUtil
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.setupToolbar
import lorretia.freestock.pexels.wallpaper.extensions.showToast
import lorretia.wallpaper.pexels.R

import timber.log.Timber

import android.support.v7.widget.Toolbar
import com.wang.avi.AVLoadingIndicatorView
import lorretia.freestock.pexels.wallpaper.ui.widgets.ZoomImageView

import java.net.SocketTimeoutException

/**
 * The fragment is its own cancel listener for the download dialog and its own click listener for
 * the retry button, so onCancel and onClick pass those events to the action view model.
 */
class PreviewFragment : BaseFragment(),
    DialogInterface.OnCancelListener,
    View.OnClickListener {

    private lateinit var actionViewModel: ImageActionViewModel
    private lateinit var image: BaseImage
    private lateinit var previewViewModel: PreviewViewModel
    private lateinit var imageLocalLink: String
    private var adsEnabled = false
    private lateinit var gestureDetector: GestureDetectorCompat
    /**
     * Null until the first download starts; a dismissed dialog stays in this field.
     */
    private var loadingDialog: DownloadDialog? = null
    /**
     * Direction of the auto-pan: true means positive steps and false means negative ones.
     * scrollPhoto flips it at each edge.
     */
    private var scrollForward = true

    // The views of fragment_preview, looked up by id.
    private val ivPreview: ZoomImageView get() = findViewCached(R.id.ivPreview) as ZoomImageView
    private val btnRetry: View get() = findViewCached(R.id.btnRetry)
    private val toolbar: Toolbar get() = findViewCached(R.id.toolbar) as Toolbar
    private val progressPreview: AVLoadingIndicatorView get() = findViewCached(R.id.progressPreview) as AVLoadingIndicatorView
    private val ctnPreview: View get() = findViewCached(R.id.ctnPreview)
    private val ctnError: View get() = findViewCached(R.id.ctnError)

    companion object {
        // Stores the image under the key image_instance, the same key that onActivityCreated reads
        // back, so the two must change together.
        fun newInstance(image: BaseImage): PreviewFragment {
            val fragment = PreviewFragment()
            val bundle = Bundle()
            bundle.putParcelable("image_instance", image)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_preview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // Without arguments the lateinit fields are never set, so the method returns right after
        // finishing the activity and never reaches code that reads them.
        if (arguments == null) {
            showToast(R.string.string_error_occurs)
            activity?.finish()
            return
        }

        arguments?.let { image = it.getParcelable("image_instance") }
        // The local path is derived once, and loadImage uses it for every later load, including
        // loads after a retry.
        imageLocalLink = ImageFiles.getLocalLink(image.originalLink)

        previewViewModel = getViewModel(PreviewViewModel::class.java, false)
        // Each scroll event moves the photo by one step, so the pan speed follows how often the
        // preview model emits.
        previewViewModel.scrollEvent.observe(this, Observer { scrollPhoto() })

        actionViewModel = getViewModel(ImageActionViewModel::class.java, false)
        actionViewModel.image = image
        actionViewModel.downloadRequestEvent.observe(this, Observer { checkPermissionAndSave() })
        // Opening the image and setting it as wallpaper both end in the same chooser. The safe
        // call drops null paths, as it does in the other observers.
        actionViewModel.openImageEvent.observe(this, Observer { it?.let(::setAsWallpaper) })
        actionViewModel.downloadingLiveData.observe(this, Observer {
            it?.let {
                if (it) showDownloadDialog() else dismissDialog()
            }
        })
        actionViewModel.downloadProgressLiveData.observe(this, Observer { it?.let(::updateDialogProgress) })
        actionViewModel.errorMessageId.observe(this, Observer { it?.let { showToast(it) } })
        actionViewModel.setWallpaperEvent.observe(this, Observer { it?.let(::setAsWallpaper) })
        actionViewModel.rateAppEvent.observe(this, Observer { showInterstitialAd() })
        // The posted path is not used. loadImage always reads imageLocalLink, so this event only
        // signals that a load should start.
        actionViewModel.localPathEvent.observe(this, Observer { it?.let { loadImage() } })
        actionViewModel.error.observe(this, Observer { activity?.finish() })
        // One flag drives both the error container and the action bar, so the toolbar with its
        // back arrow shows exactly while the error screen does.
        actionViewModel.errorShownLiveData.observe(this, Observer {
            it?.let {
                showError(it)
                toggleToolbar(it)
            }
        })
        actionViewModel.actionBarShownLiveData.observe(this, Observer {
            it?.let {
                if (it) showActionBar() else hideActionBar()
            }
        })
        actionViewModel.loading.observe(this, Observer {
            it?.let {
                if (it) showLoading() else hideLoading()
            }
        })

        // All observers are registered before onOpenLocalClicked, so any events it posts reach
        // them. setupToolbar also starts with the action bar hidden.
        setupToolbar()
        setupGestures()
        bindRetryButton()
        adsEnabled = previewViewModel.isShowAds()
        actionViewModel.onOpenLocalClicked()
    }

    // Pans the photo back and forth, reversing direction at each edge
    private fun scrollPhoto() {
        if (scrollForward) {
            // canScrollHorizontally takes a direction, positive meaning right. On the tick that
            // finds the edge the photo does not move, and only the direction flips. For example,
            // at the right edge a forward tick sets scrollForward to false, and the next tick pans
            // by -2.
            if (ivPreview.canScrollHorizontally(2)) {
                ivPreview.panBy(2, 0)
            } else {
                scrollForward = false
            }
        } else {
            if (ivPreview.canScrollHorizontally(-2)) {
                ivPreview.panBy(-2, 0)
            } else {
                scrollForward = true
            }
        }
    }

    private fun bindRetryButton() {
        btnRetry.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // If the reset leads to a new local path, localPathEvent reloads the image.
            R.id.btnRetry -> actionViewModel.resetAndCheckStorage()
        }
    }

    private fun setupGestures() {
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {

            // Any touch on the photo stops the auto-pan. Nothing here restarts it; only a later
            // successful load does.
            override fun onDown(e: MotionEvent?): Boolean {
                previewViewModel.stopScrolling()
                return super.onDown(e)
            }

            // This uses a confirmed single tap, so the first tap of a double tap does not toggle
            // the action bar.
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                (activity as BaseActivity).supportActionBar?.let {
                    if (it.isShowing) {
                        it.hide()
                    } else {
                        it.show()
                    }
                }
                return super.onSingleTapConfirmed(e)
            }
        })
        ivPreview.setOnActionListener(object : TouchListener {
            override fun onTouchEvent(event: MotionEvent) {
                // The detector receives only the events that the zoom view passes through this
                // listener.
                gestureDetector.onTouchEvent(event)
            }
        })
    }

    /**
     * True shows the support action bar and false hides it. Nothing happens if the activity has no
     * support action bar.
     */
    private fun toggleToolbar(visibility: Boolean) {
        (activity as BaseActivity).supportActionBar?.let {
            if (visibility) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    private fun setupToolbar() {
        setupToolbar(toolbar) {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_nav_back)
        }
        toggleToolbar(false)
    }

    private fun loadImage() {
        progressPreview.smoothToShow()
        ivPreview.reset()
        ivPreview.maxScale = 2.5f

        ivPreview.scaleType = ImageView.ScaleType.CENTER_CROP
        // Caps both sides at one eighth of the largest bitmap width a canvas allows. For example,
        // a limit of 16384 gives 2048.
        var maxWH = Canvas().maximumBitmapWidth / 8
        Timber.d("maxWH = $maxWH")

        val requestBuilder = com.bumptech.glide.Glide.with(this).load(imageLocalLink)
        // With atMost and override, Glide downsamples so that neither side exceeds maxWH. Both the
        // disk cache and the memory cache are skipped, so every call reads the local file again.
        requestBuilder
            .asBitmap()
            .atMost()
            .centerCrop()
            .override(maxWH, maxWH)
            .animate(R.anim.preview_showing_img)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .listener(object : com.bumptech.glide.request.RequestListener<String, Bitmap> {

                // Returning false lets Glide still put the bitmap into ivPreview with the
                // preview_showing_img animation. This callback only adds side effects.
                override fun onResourceReady(
                    resource: Bitmap,
                    model: String,
                    target: com.bumptech.glide.request.target.Target<Bitmap>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {

                    Timber.d("width = ${resource.width} ; height = ${resource.height}")
                    ctnPreview.setBackgroundColor(extractPixel(resource))
                    ivPreview.visibility = View.VISIBLE
                    progressPreview.smoothToHide()

                    // Auto-panning is started only here, after a successful load.
                    previewViewModel.startScrolling()
                    return false
                }

                override fun onException(e: Exception?, model: String, target: com.bumptech.glide.request.target.Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    // Only a socket timeout is shown to the user, as a connection message; other
                    // failures are only logged. Returning false leaves the failure handling to
                    // Glide.
                    if (e is SocketTimeoutException) {
                        showToast(R.string.string_no_internet_connection)
                    }
                    e?.let { Timber.e(it) }
                    progressPreview.smoothToHide()
                    return false
                }
            }).skipMemoryCache(true)
            .into(ivPreview)
    }

    // Scales the top rows down to one pixel to get an average background color
    private fun extractPixel(bitmap: Bitmap): Int {
        val matrix = Matrix()
        // Scales the width down to one pixel and the two copied rows down to one row. For a bitmap
        // 1080 pixels wide the x factor is 1/1080, so 1080 by 2 becomes 1 by 1, and getPixel(0, 0)
        // reads the only pixel. The bitmap needs at least two rows.
        matrix.setScale((1 / bitmap.width.toDouble()).toFloat(), 0.5f)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, 2, matrix, false)
        val route = scaledBitmap.getPixel(0, 0)
        // The scaled copy is freed at once, and the color is returned as a plain int.
        scaledBitmap.recycle()
        return route
    }

    private fun showInterstitialAd() {
        // Runs on each rate-app event and, while ads are enabled, creates and loads a new
        // interstitial every time.
        if (adsEnabled) {
            val interstitialAd = InterstitialAd(context?.applicationContext)
            var fullOpsInterstitialAdUnitId = previewViewModel.interstitialId
            // A blank interstitialId falls back to the ad unit id from resources.
            if (fullOpsInterstitialAdUnitId.isBlank()) {
                // The fallback id comes from resources.
                fullOpsInterstitialAdUnitId = getString(R.string.string_full_ops_interstitial_ad_id)
            }
            interstitialAd.setAdUnitId(fullOpsInterstitialAdUnitId)

            val adRequest = AdRequest.Builder()
                .build()
            interstitialAd.loadAd(adRequest)

            interstitialAd.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    // Removes the listener, which refers to this fragment, once the ad is closed.
                    interstitialAd.setAdListener(null)
                }

                // The ad is shown as soon as it loads, but only while the fragment is still added,
                // so a load that finishes after the user leaves shows nothing.
                override fun onAdLoaded() {
                    if (isAdded) {
                        interstitialAd.show()
                    }
                }
            })
        }
    }

    private fun showActionBar() {
        (activity as BaseActivity).supportActionBar?.let {
            it.show()
        }
    }

    private fun hideActionBar() {
        (activity as BaseActivity).supportActionBar?.let {
            it.hide()
        }
    }

    private fun showError(visibility: Boolean) {
        if (visibility) {
            ctnError.visibility = View.VISIBLE
        } else {
            ctnError.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activity_preview_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both menu actions pass the image's original link as the path, not imageLocalLink.
            R.id.pre_menu_set_as -> setAsWallpaper(image.originalLink)
            R.id.pre_menu_share -> shareImage(image.originalLink)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setAsWallpaper(path: String) {
        context?.let { ctx ->
            val contentUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ImageFiles.getFileUri(path)
            } else {
                FileProvider.getUriForFile(
                    ctx,
                    ctx.applicationContext.packageName + ".provider",
                    ImageFiles.getFile(path)
                )
            }

            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setDataAndType(contentUri, "image/*")
            intent.putExtra("jpg", "image/*")
            startActivityForResult(
                Intent.createChooser(
                    intent, ctx.getString(R.string.string_set_as)
                ), 100
            )
        }
    }

    private fun shareImage(path: String) {
        context?.let { ctx ->
            val uri = FileProvider.getUriForFile(
                ctx,
                ctx.applicationContext.packageName + ".provider",
                ImageFiles.getFile(path)
            )

            // The read grant flag lets the receiving app open the content uri. Unlike
            // setAsWallpaper, this always uses FileProvider, whatever the Android version.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            ctx.startActivity(Intent.createChooser(shareIntent, "Share image File"))
        }
    }

    private fun checkPermissionAndSave() {
        // context!! throws if the fragment is detached when a download is requested.
        if (PermissionUtil.hasStoragePermission(context!!)) {
            actionViewModel.performDownload()
        } else {
            // Request code 200 must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                200
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result, which comes back when the request is interrupted, is ignored, so
        // neither the download nor the permission message follows. Only the first result is read
        // because only one permission is requested.
        if (requestCode == 200 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                actionViewModel.performDownload()
            } else {
                actionViewModel.showStoragePermissionRequired()
            }
        }
    }


    private fun showDownloadDialog() {
        // A new dialog is built for every download and replaces any earlier one. Cancelling it
        // calls onCancel, which reports the cancel to the action model.
        loadingDialog = DownloadDialog(context!!)
        loadingDialog?.setOnCancelListener(this)
        loadingDialog?.reset()
        loadingDialog?.show()
    }

    override fun onCancel(dialog: DialogInterface) {
        actionViewModel.onCancelDownloadClicked()
    }

    private fun dismissDialog() {
        loadingDialog?.let {
            Timber.d("dismiss dialog")
            // The dialog is kept in the field after dismissal, so isDialogShowing turns false and
            // later progress updates are dropped.
            it.dismiss()
            it.reset()
        }
    }

    private fun isDialogShowing(): Boolean = loadingDialog?.isShowing ?: false

    private fun updateDialogProgress(progress: Int) {
        // Progress that arrives while no dialog is showing is ignored, and no dialog is reopened
        // for it.
        if (isDialogShowing()) {
            loadingDialog?.setProgress(progress)
        }
    }

    private fun showLoading() {
        // Shows and hides the indicator directly, while loadImage uses the smooth variants of the
        // same indicator.
        progressPreview.show()
    }

    private fun hideLoading() {
        progressPreview.hide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
