/*
 * Moves favourites between the two ImageRepository calls. It takes the first list returned by
 * getImages(false), adds it with addFavoriteImages, and only after that save completes calls
 * clearImages. Because the delete starts inside the save's completion callback, a failed fetch or
 * save leaves the original images untouched. Each step's errors are only logged.
 */
package lorretia.freestock.pexels.wallpaper.domain.services

import android.app.IntentService
import android.content.Intent
import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager
import timber.log.Timber

class ConvertAnonymousToSignedInData : IntentService("ConvertAnonymousToSignedInData") {

    private lateinit var remoteRepo: ImageRepository
    private lateinit var syncHelper: UserManager

    /**
     * The repositories are looked up again for every intent, since the fields are filled here
     * rather than in onCreate.
     */
    override fun onHandleIntent(intent: Intent?) {
        Timber.d("ConvertAnonymousToSignedInData")
        val app = application as Pexels
        remoteRepo = app.appComponent.firebaseRepository
        syncHelper = app.appComponent.sessionRepository
        // take(1) ends the subscription after the first list, so later changes to that list never
        // trigger a second copy.
        remoteRepo.getImages(false).take(1)
            .subscribe(io.reactivex.functions.Consumer<List<FSImage>> { s ->
                Timber.d("favorite list count = " + s.size)
                saveImagesToSignedIn(s)
            }, AnonymousFetchErrorHandler())
    }

    /**
     * Clearing starts only from this success callback, so the images are never deleted unless the
     * save finished.
     */
    private fun saveImagesToSignedIn(list: List<FSImage>) {
        remoteRepo.addFavoriteImages(list).subscribe(io.reactivex.functions.Action {
            Timber.d("successful to save images to signed in db!!!")
            deleteAnonymousImages()
        }, AnonymousSaveErrorHandler())
    }

    private fun deleteAnonymousImages() {
        remoteRepo.clearImages()
            .subscribe(AnonymousDeleteCompleteHandler(), AnonymousDeleteErrorHandler())
    }

    /**
     * Each handler only logs, ending the chain at the step that failed.
     */
    private class AnonymousFetchErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }

    private class AnonymousSaveErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }

    private class AnonymousDeleteCompleteHandler : io.reactivex.functions.Action {
        override fun run() {
            Timber.d("successful to delete anonymous images!")
        }
    }

    private class AnonymousDeleteErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Timber.e(t)
        }
    }
}
