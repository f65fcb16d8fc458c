/*
 * Copies favourite Image records from the local ImageRepository to the remote repository2
 * ImageRepository. The local favourites are subscribed to, and on the first list the subscription
 * is disposed so that only one upload happens. Each Image is converted with toFSImage before
 * addFavoriteImages is called. Local records are left in place. Failures at either step are only
 * logged.
 */
package lorretia.freestock.pexels.wallpaper.domain.services

import android.app.IntentService
import android.content.Intent
import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager
import lorretia.freestock.pexels.wallpaper.extensions.applySchedulers
import timber.log.Timber

class ConvertRoomDataToFireStoreService : IntentService("ConvertRoomDataToFireStoreService") {

    /**
     * Held so the success consumer can cancel its own subscription after the first list.
     */
    private lateinit var disposable: io.reactivex.disposables.Disposable
    private lateinit var localRepo: ImageRepository
    private lateinit var remoteRepo: lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository
    private lateinit var syncHelper: UserManager

    override fun onHandleIntent(intent: Intent?) {
        val app = application as Pexels
        localRepo = app.appComponent.categoryRepository
        remoteRepo = app.appComponent.firebaseRepository
        syncHelper = app.appComponent.sessionRepository

        disposable = localRepo.getFavoriteImages()
            .applySchedulers()
            .subscribe(io.reactivex.functions.Consumer<List<Image>> { s ->
                Timber.d("favorite size = " + s.size)
                // Disposing before saving stops further emissions from the local favourites, so a
                // later change does not upload the list again.
                if (!disposable.isDisposed()) {
                    disposable.dispose()
                }
                // The list is saved regardless of size; an empty favourites list still calls
                // addFavoriteImages with an empty list.
                saveToRemote(s)
            }, LocalFetchErrorHandler())
    }

    private fun saveToRemote(list: List<Image>) {
        remoteRepo.addFavoriteImages(convertToFSImages(list))
            .applySchedulers()
            .subscribe(FireStoreSaveCompleteHandler(), FireStoreSaveErrorHandler())
    }

    /**
     * Keeps the input order, one FSImage per Image, for example three favourites give a list of
     * three in the same order.
     */
    private fun convertToFSImages(list: List<Image>): List<FSImage> {
        val imageList = ArrayList<FSImage>()
        list.forEach {
            imageList.add(it.toFSImage())
        }
        return imageList
    }

    /**
     * Logs the error only; no upload is attempted when the local read fails.
     */
    private class LocalFetchErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }

    private class FireStoreSaveCompleteHandler : io.reactivex.functions.Action {
        override fun run() {
            Timber.d("saved local data to fire store")
        }
    }

    /**
     * A failed remote save is logged only and not retried.
     */
    private class FireStoreSaveErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }
}
