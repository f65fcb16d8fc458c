/*
 * Loads the user's favorite images and publishes them through LiveData. inject has to run first:
 * it fills the repository, user manager and tracker fields through the app component, records the
 * login state and starts the first load. loadFavorites subscribes to the repository stream for the
 * current login state, using the schedulers from applySchedulers, and switches the base class's
 * loading flag around that subscription. The subscription is stored with the base class's
 * disposables. onUserChanged reloads only when the login state differs from the one recorded.
 */
package lorretia.freestock.pexels.wallpaper.ui.favorite;

import android.arch.lifecycle.MutableLiveData;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;

import java.util.List;

public final class FavoriteViewModel extends BaseViewModel implements AppComponent.Injector {
    private final MutableLiveData<List<FSImage>> favoriteImages = new MutableLiveData<>();
    /**
     * Login state used by the current load; onUserChanged compares it with the live state.
     */
    private boolean loggedIn;
    /**
     * These three public fields are set by the members injector and stay null until inject runs.
     */
    public ImageRepository imageRepo;
    public UserManager userManager;
    public EventTracker firebaseHelper;
    
    public final MutableLiveData<List<FSImage>> getFavoriteImages() {
        return favoriteImages;
    }
    
    @java.lang.Override()
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
        // Recorded before loading, so later comparisons are made against the state the first load
        // used.
        loggedIn = userManager.isLoggedIn();
        loadFavorites();
    }
    
    private final void loadFavorites() {
        io.reactivex.disposables.Disposable disposable = FragmentExtKt.applySchedulers(imageRepo.getImages(userManager.isLoggedIn()))
                .doOnSubscribe(new io.reactivex.functions.Consumer<org.reactivestreams.Subscription>() {
            @java.lang.Override()
            public final void accept(org.reactivestreams.Subscription subscription) {
                FavoriteViewModel.this.getLoading().postValue(true);
            }
        }).doOnNext(new io.reactivex.functions.Consumer<List<FSImage>>() {
            @java.lang.Override()
            public final void accept(List<FSImage> list) {
                // Runs for every emitted list, so each new result clears the loading flag again.
                FavoriteViewModel.this.getLoading().postValue(false);
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @java.lang.Override()
            public final void accept(Throwable error) {
                // Clears the flag on failure as well, so loading does not stay true; the error
                // then goes to ErrorLogger.
                FavoriteViewModel.this.getLoading().postValue(false);
            }
        }).subscribe(new io.reactivex.functions.Consumer<List<FSImage>>() {
            @java.lang.Override()
            public final void accept(List<FSImage> list) {
                FavoriteViewModel.this.getFavoriteImages().postValue(list);
            }
        }, ErrorLogger.INSTANCE);
        // Stored so that clearDisposables can cancel this subscription.
        addDisposable(disposable);
    }
    
    public final void logAction(java.lang.String action) {
        firebaseHelper.logEvent(action);
    }
    
    // Reloads the favorites when the login state has changed.
    public final void onUserChanged() {
        if (loggedIn != userManager.isLoggedIn()) {
            loggedIn = userManager.isLoggedIn();
            // Cancels the subscription for the old login state before starting a new one, so its
            // lists stop reaching favoriteImages.
            clearDisposables();
            loadFavorites();
        }
    }
}
