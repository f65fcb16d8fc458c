/*
 * Runs the open, download and share actions for the single photo held in image, and reports to a
 * view through LiveData fields and one-shot SingleLiveEvent fields. onOpenLocalClicked either
 * hands over the path of an existing file or asks the view to start a download. The view then
 * calls performDownload, which queues the file with DownloadCache and follows its progress until
 * it completes. On completion, onDownloaded stores a downloaded Image row, raises the download
 * count and may send rateAppEvent. Every subscription is registered through BaseViewModel's
 * addDisposable.
 */
package lorretia.freestock.pexels.wallpaper.ui.common

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import lorretia.freestock.pexels.wallpaper.application.AppComponent
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache
import lorretia.freestock.pexels.wallpaper.domain.download.ShareLinkGenerator
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBus
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel
import lorretia.freestock.pexels.wallpaper.util.ImageFiles
import lorretia.freestock.pexels.wallpaper.util.SingleLiveEvent
import lorretia.wallpaper.pexels.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber
import javax.inject.Inject

/**
 * Actions on one photo's file: open the local copy or download it through the system
 * DownloadManager, and make a share link.
 */
class ImageActionViewModel : BaseViewModel(), AppComponent.Injector {

    //region properties
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var appPreferences: AppPreferences
    @Inject
    lateinit var downloadCache: DownloadCache
    @Inject
    lateinit var imageRepo: ImageRepository
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var shareLinkGenerator: ShareLinkGenerator

    /**
     * Must be assigned before any action runs.
     */
    lateinit var image: BaseImage
    /**
     * Stays -1 until performDownload stores the id from DownloadCache, and onCancelDownloadClicked
     * passes along whatever value is held.
     */
    private var downloadId = -1L
    /**
     * Kept apart from the other disposables so that a cancel can stop only the progress stream.
     */
    private var progressDisposable: Disposable? = null
    // live data
    val downloadingLiveData = MutableLiveData<Boolean>()
    val downloadProgressLiveData = MutableLiveData<Int>()
    // error panel (with the toolbar) shown or hidden
    val errorShownLiveData = MutableLiveData<Boolean>()
    val actionBarShownLiveData = MutableLiveData<Boolean>()
    // events
    val downloadRequestEvent = SingleLiveEvent<Boolean>()
    val localPathEvent = SingleLiveEvent<String>()
    val openImageEvent = SingleLiveEvent<String>()
    val setWallpaperEvent = SingleLiveEvent<String>()
    val rateAppEvent = SingleLiveEvent<Boolean>()
    val shareLinkEvent = SingleLiveEvent<String>()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    //endregion

    //region methods
    /**
     * Delivers the local file's path when the photo was downloaded before, otherwise asks the view
     * for the download (the view checks the storage permission first).
     */
    fun onOpenLocalClicked() {
        // ImageFiles derives the path from originalLink, and performDownload derives it the same
        // way, so the existence check and the saved file refer to the same path.
        val localLink = ImageFiles.getLocalLink(image.originalLink)
        if (ImageFiles.fileExists(localLink)) {
            localPathEvent.value = localLink
        } else {
            downloadRequestEvent.value = true
        }
    }

    /**
     * Clears the error panel before checking again, so a check that again needs a download starts
     * with the panel hidden.
     */
    fun resetAndCheckStorage() {
        errorShownLiveData.value = false
        onOpenLocalClicked()
    }

    fun showStoragePermissionRequired() {
        errorMessageId.value = R.string.string_storage_permission_required
        errorShownLiveData.value = true
    }

    fun performDownload() {
        // The id returned here is the one that the progress stream and the cancel use.
        downloadId = downloadCache.enqueueDownload(image.originalLink, false)
        // -1: the download could not be queued (DownloadRepository has told the user).
        if (downloadId < 0) {
            error.value = true
            return
        }

        // The path is worked out before subscribing, so the completion handler hands on the path
        // for this photo's originalLink.
        val localLink = ImageFiles.getLocalLink(image.originalLink)
        downloadingLiveData.value = true
        val subscription = downloadCache.getDownloadProgress(downloadId)
                .subscribe(Consumer {
                    downloadProgressLiveData.value = it
                }, Consumer<Throwable> {
                    Timber.e(it)
                    downloadingLiveData.value = false
                    errorMessageId.value = R.string.string_no_internet_connection
                    errorShownLiveData.value = true
                }, Action {
                    downloadingLiveData.value = false
                    onDownloaded(localLink)
                })
        // The subscription is also held by addDisposable, so it is disposed along with the view
        // model.
        progressDisposable = subscription
        addDisposable(subscription)
    }

    fun onCancelDownloadClicked() {
        // Disposing first stops the progress callbacks, so the completion handler cannot record a
        // file for a cancelled download.
        progressDisposable?.dispose()
        downloadCache.cancelDownload(downloadId)
        downloadingLiveData.value = false
        errorShownLiveData.value = true
    }

    fun onShareLinkClicked(author: String) {
        // loading stays true until either the link or an error arrives, and both branches set it
        // back to false.
        loading.value = true
        val subscription = shareLinkGenerator.createShareLink(image, author)
                .subscribe(Consumer {
                    loading.value = false
                    shareLinkEvent.value = it
                }, Consumer<Throwable> {
                    Timber.e(it)
                    loading.value = false
                    errorMessageId.value = R.string.string_error_occurs
                })
        addDisposable(subscription)
    }

    // Records the file in the local db, counts the download and hands the path on
    private fun onDownloaded(localLink: String) {
        // The row is stored with favorite false, which is how ImageDao's observeImages picks out
        // downloads.
        val downloaded = Image(image.pexelId, image.name, image.originalLink, image.largeLink,
                image.detailLink, localLink, false)
        val subscription = imageRepo.insertImage(downloaded)
                .subscribe(Action { Timber.d("add image " + image.pexelId + " to downloaded") },
                        Consumer<Throwable> { Timber.e(it) })
        addDisposable(subscription)

        // The count is raised before it is read, so this download is included in the check.
        appPreferences.incrementDownloadCount()
        val downloadCount = appPreferences.getDownloadCount()
        var promptCount = appPreferences.getDownloadCountToPrompt()
        // A value of 0 would make the modulo below throw ArithmeticException, so 12 is used in its
        // place.
        if (promptCount == 0L) {
            // unset: same default as the open-image prompt
            promptCount = 12L
        }
        // Example: with promptCount 12, downloads 12, 24 and 36 raise rateAppEvent. A count of 0
        // is excluded because 0 % n is 0 for any n.
        if (downloadCount != 0L && downloadCount % promptCount == 0L) {
            rateAppEvent.value = true
        }

        // The path is delivered last, after the record is queued and the prompt is checked.
        localPathEvent.value = localLink
    }
    //endregion
}
