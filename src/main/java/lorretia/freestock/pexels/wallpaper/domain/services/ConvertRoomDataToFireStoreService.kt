package lorretia.freestock.pexels.wallpaper.domain.services

import android.app.IntentService
import android.content.Intent
import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image
import lorretia.freestock.pexels.wallpaper.domain.repository.local.ImageRepository
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager
import lorretia.freestock.pexels.wallpaper.util.extensions.applySchedulers
import f.a.a_2

/**
 * Uploads the local favourite images to the remote repository, converting each Image to an FSImage
 * first.
 */
class ConvertRoomDataToFireStoreService : IntentService("ConvertRoomDataToFireStoreService") {

    private lateinit var disposable: io.d.b.c_2
    private lateinit var localRepo: ImageRepository
    private lateinit var remoteRepo: lorretia.freestock.pexels.wallpaper.domain.repository.remote.ImageRepository
    private lateinit var syncHelper: UserManager

    override fun onHandleIntent(intent: Intent?) {
        val app = application as Pexels
        localRepo = app.appComponent.categoryRepository
        remoteRepo = app.appComponent.firebaseRepository
        syncHelper = app.appComponent.sessionRepository

        // The handle is stored because the callback acts on its own subscription before uploading.
        // That way only the first list received is saved, even if the source emits again. The
        // callback must therefore not run before this assignment returns.
        disposable = localRepo.getFavoriteImages()
            .applySchedulers()
            .a(io.d.d.d_2<List<Image>> { s ->
                a_2.c("favorite size = " + s.size)
                if (!disposable.b()) {
                    disposable.a()
                }
                saveToRemote(s)
            }, LocalFetchErrorHandler())
    }

    private fun saveToRemote(list: List<Image>) {
        remoteRepo.addFavoriteImages(convertToFSImages(list))
            .applySchedulers()
            .a(FireStoreSaveCompleteHandler(), FireStoreSaveErrorHandler())
    }

    /**
     * Produces one FSImage per Image in the same order; an empty input gives an empty list.
     */
    private fun convertToFSImages(list: List<Image>): List<FSImage> {
        val imageList = ArrayList<FSImage>()
        list.forEach {
            imageList.add(it.toFSImage())
        }
        return imageList
    }

    private class LocalFetchErrorHandler : io.d.d.d_2<Throwable> {
        override fun a(t: Throwable?) {
            a_2.b(t)
        }
    }

    private class FireStoreSaveCompleteHandler : io.d.d.a_2 {
        override fun a() {
            a_2.c("saved local data to fire store")
        }
    }

    private class FireStoreSaveErrorHandler : io.d.d.d_2<Throwable> {
        override fun a(t: Throwable?) {
            a_2.b(t)
        }
    }
}
