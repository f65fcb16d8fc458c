/*
 * Publishes the downloaded images whose files still exist on the device. Loading starts in inject:
 * once Dagger has set imageRepo and firebaseHelper, it subscribes to the repository's
 * downloaded-image stream. Each emitted list is checked against the file system, entries whose
 * file is missing are deleted from the repository, and the rest are posted. Every subscription is
 * handed to addDisposable from BaseViewModel.
 */
package lorretia.freestock.pexels.wallpaper.ui.downloaded;

import android.arch.lifecycle.MutableLiveData;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.freestock.pexels.wallpaper.util.ImageFileHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public final class DownloadViewModel extends BaseViewModel implements AppComponent.Injector {
    /**
     * Created once in the constructor; filterAndPublish uses postValue, so values may be set from
     * whatever thread the stream emits on.
     */
    private final MutableLiveData<List<BaseImage>> downloadedImages;

    public final MutableLiveData<List<BaseImage>> getDownloadedImages() {
        return this.downloadedImages;
    }

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
        // Must come after appComponent.inject, because imageRepo is null until then.
        this.loadDownloadedImages();
    }

    private final void loadDownloadedImages() {
        // Each emission of the stream filters the list again; errors are only logged, so the
        // LiveData keeps whatever it held before.
        Disposable disposable = this.imageRepo.getDownloadedImages().subscribe(new Consumer<List<Image>>() {
            @Override
            public final void accept(List<Image> list) {
                DownloadViewModel.this.filterAndPublish(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                Timber.e(e);
            }
        });
        this.addDisposable(disposable);
    }

    // Keeps images whose local file still exists and removes the rest from the repository.
    private final void filterAndPublish(List<Image> images) {
        // Example: for three images where only the second file is gone, the first and third are
        // posted and a delete is started for the second; posting does not wait for that delete.
        List<BaseImage> filterImages = new ArrayList<>();

        Iterator<Image> iterator = images.iterator();

        while (iterator.hasNext()) {
            final Image image = iterator.next();
            if (ImageFileHelper.ImageFiles.fileExists(image.getLocalLink())) {
                filterImages.add(image);
            } else {
                // Completion of the delete is ignored and a failure is only logged, so the entry
                // may stay in the repository.
                Disposable disposable = this.imageRepo.deleteImage(image).subscribe(new Action() {
                    @Override
                    public final void run() {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        Timber.e(e);
                    }
                });
                this.addDisposable(disposable);
            }
        }

        // An empty input list posts an empty list rather than nothing.
        this.downloadedImages.postValue(filterImages);
    }

    public final void trackAction(String action) {
        // firebaseHelper is set only by injection, so this needs inject to have run first.
        this.firebaseHelper.logEvent(action);
    }

    public ImageRepository imageRepo;

    public EventTracker firebaseHelper;

    public DownloadViewModel() {
        this.downloadedImages = new MutableLiveData<>();
    }
}
