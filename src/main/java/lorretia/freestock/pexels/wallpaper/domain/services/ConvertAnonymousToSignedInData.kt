package lorretia.freestock.pexels.wallpaper.domain.services

import android.app.IntentService
import android.content.Intent
import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.domain.repository.remote.ImageRepository
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager
import f.a.a_2

/**
 * Copies the images returned by getImages(false) through addFavoriteImages, then calls
 * clearImages. Each step starts only after the previous one succeeds. Any error is logged and ends
 * the chain, so a failed save never clears the source images.
 */
class ConvertAnonymousToSignedInData : IntentService("ConvertAnonymousToSignedInData") {

    private lateinit var remoteRepo: ImageRepository
    private lateinit var syncHelper: UserManager

    override fun onHandleIntent(intent: Intent?) {
        a_2.c("ConvertAnonymousToSignedInData")
        val app = application as Pexels
        remoteRepo = app.appComponent.firebaseRepository
        syncHelper = app.appComponent.sessionRepository
        remoteRepo.getImages(false)
            .a(io.d.d.d_2<List<FSImage>> { s ->
                a_2.c("favorite list count = " + s.size)
                saveImagesToSignedIn(s)
            }, AnonymousFetchErrorHandler())
    }

    private fun saveImagesToSignedIn(list: List<FSImage>) {
        // Deletion is chained to the save's completion, so images are never cleared before they
        // are stored.
        remoteRepo.addFavoriteImages(list).a(io.d.d.a_2 {
            a_2.c("successful to save images to signed in db!!!")
            deleteAnonymousImages()
        }, AnonymousSaveErrorHandler())
    }

    private fun deleteAnonymousImages() {
        remoteRepo.clearImages()
            .a(AnonymousDeleteCompleteHandler(), AnonymousDeleteErrorHandler())
    }

    private class AnonymousFetchErrorHandler : io.d.d.d_2<Throwable> {
        override fun a(t: Throwable?) {
            a_2.b(t)
        }
    }

    private class AnonymousSaveErrorHandler : io.d.d.d_2<Throwable> {
        override fun a(t: Throwable?) {
            a_2.b(t)
        }
    }

    private class AnonymousDeleteCompleteHandler : io.d.d.a_2 {
        override fun a() {
            a_2.c("successful to delete anonymous images!")
        }
    }

    private class AnonymousDeleteErrorHandler : io.d.d.d_2<Throwable> {
        override fun a(t: Throwable?) {
            a_2.b(t)
        }
    }
}
