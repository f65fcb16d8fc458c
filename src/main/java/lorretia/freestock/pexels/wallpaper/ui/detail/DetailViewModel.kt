/*
 * Backs the image detail screen: it tracks whether the current image is a favorite, loads its
 * detail metadata, logs analytics events and decides when to show an interstitial ad. Dependencies
 * arrive through inject(AppComponent), and image must be assigned before loadImage,
 * loadImageDetail or toggleFavorite runs. The private favorite flag and favoriteLiveData are kept
 * in step, and toggleFavorite reads the flag to choose between adding and removing. Every Rx
 * subscription is handed to addDisposable.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail

import android.arch.lifecycle.MutableLiveData
import lorretia.freestock.pexels.wallpaper.application.AppComponent
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image
import lorretia.freestock.pexels.wallpaper.data.db.entity.ImageDetail
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel
import lorretia.freestock.pexels.wallpaper.util.SingleLiveEvent
import lorretia.freestock.pexels.wallpaper.extensions.applySchedulers
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DetailViewModel : BaseViewModel(), AppComponent.Injector {

    //region properties
    @Inject
    lateinit var imageRepo: ImageRepository
    @Inject
    lateinit var parsingHelper: WallpaperRepository
    @Inject
    lateinit var appMan: AppPreferences
    @Inject
    lateinit var firebaseHelper: EventTracker
    @Inject
    lateinit var appManager: AppPreferences

    /**
     * This is lateinit, so reading it before the screen assigns it throws; it may hold an Image or
     * an FSImage.
     */
    lateinit var image: BaseImage
    /**
     * This stays false until loadImage finds the image in storage, so toggleFavorite will add the
     * image rather than remove it.
     */
    private var favorite = false
    private lateinit var imageDetail: ImageDetail
    // live data
    val favoriteLiveData = MutableLiveData<Boolean>()
    val imageDetailLiveData = MutableLiveData<ImageDetail>()
    // events
    val errorEvent = SingleLiveEvent<Boolean>()
    val interstitialEvent = SingleLiveEvent<Boolean>()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    //endregion

    //region methods
    fun isShowAds(): Boolean {
        return appMan.isShowAds()
    }

    fun loadImage() {
        // Only an emitted value marks the image as a favorite; an error is logged at debug level
        // and leaves favorite false.
        val subscription = imageRepo.getImage(image.pexelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    favorite = true
                    favoriteLiveData.postValue(true)
                }, LoadImageErrorHandler)
        addDisposable(subscription)
    }

    fun loadImageDetail() {
        // The result is cached in imageDetail and also posted; on failure the screen gets
        // errorEvent true and loading false.
        val subscription = parsingHelper.getImageDetail(image.detailLink)
                .subscribe(Consumer {
                    imageDetail = it
                    imageDetailLiveData.postValue(it)
                }, Consumer<Throwable> {
                    Timber.e(it)
                    errorEvent.postValue(true)
                    loading.postValue(false)
                })
        addDisposable(subscription)
    }

    fun trackAction(action: String) {
        // Only trackAction bumps the open-image counter that showInterstitialIfNeeded checks;
        // logFirebaseEvent logs without counting.
        firebaseHelper.logEvent(action)
        appMan.incrementOpenImageCount()
    }

    fun logFirebaseEvent(action: String) {
        firebaseHelper.logEvent(action)
    }

    /**
     * The flag flips and is posted at once, before the database call finishes; failures are only
     * logged, so the UI state is not rolled back.
     */
    fun toggleFavorite() {
        if (favorite) {
            val subscription = imageRepo.removeFavoriteImage(image.pexelId)
                    .applySchedulers()
                    .subscribe(Action { Timber.i("remove image " + image.pexelId + " to db") }, RemoveFavoriteErrorHandler)
            addDisposable(subscription)
        } else {
            // convert BaseImage to Favorite Image
            val img = if (image is Image) (image as Image).toFSImage() else image as FSImage
            val subscription = imageRepo.addFavoriteImage(img)
                    .applySchedulers()
                    .subscribe(Action { Timber.i("add image " + image.pexelId + " to db") }, AddFavoriteErrorHandler)
            addDisposable(subscription)
        }
        favorite = !favorite
        favoriteLiveData.postValue(favorite)
    }

    fun showInterstitialIfNeeded() {
        val openImageCount: Long = appMan.getOpenImageCount()
        var promptCount: Long = appMan.getOpenCountToPrompt()

        // A stored prompt count of 0 falls back to 12, which also keeps the modulo below from
        // dividing by zero.
        if (promptCount == 0L) {
            promptCount = 12L
        }

        Timber.i("openImageCount = $openImageCount")
        Timber.i("promptCount = $promptCount")

        // For example, with promptCount 12 an openImageCount of 24 gives 24 % 12 = 0 and posts the
        // event, 25 does not, and a count of 0 never triggers.
        if (openImageCount != 0L && openImageCount % promptCount == 0L) {
            Timber.i("show interstitial ad")
            interstitialEvent.postValue(true)
        }
    }

    fun getDetailId(): String {
        return appManager.getDetailId()
    }

    fun getInterstitialId(): String {
        return appManager.getInterstitialId()
    }

    /**
     * These error handlers are stateless singletons shared by every subscription; add and remove
     * failures log at error level, while load failures log at debug.
     */
    private object LoadImageErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.d("Load image from database failed!!!", t)
        }
    }

    private object RemoveFavoriteErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }

    private object AddFavoriteErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }
    //endregion
}
