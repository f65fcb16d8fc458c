/*
 * Emits a scroll tick to the view every 50 ms while scrolling is on, and exposes ad settings read
 * from AppPreferences. startScrolling replaces any running ticker, stopScrolling disposes the
 * latest one, and each ticker is also passed to addDisposable. appManager must be injected before
 * isShowAds or getInterstitialId is called; imageRepo is set by the injector but never read here.
 */
package lorretia.freestock.pexels.wallpaper.ui.preview;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class PreviewViewModel extends BaseViewModel implements AppComponent.Injector{

    public static final Companion Companion = new Companion(null);

    private final MutableLiveData<Boolean> scrollEvent = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getScrollEvent() {
        return scrollEvent;
    }

    @Override
    public void inject(AppComponent appComponent) {
        Intrinsics.checkParameterIsNotNull(appComponent, "appComponent");
        appComponent.inject(this);
    }

    public ImageRepository imageRepo;
    public AppPreferences appManager;

    /**
     * Holds only the most recent ticker, which is the one stopScrolling acts on.
     */
    private Disposable scrollDisposable;

    public final void stopScrolling() {
        Disposable disposable = this.scrollDisposable;
        // A null or already disposed subscription is skipped, so calling stop before any start, or
        // twice, does nothing.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    public final boolean isShowAds() {
        return appManager.isShowAds();
    }

    /**
     * Each call stops the earlier subscription before it subscribes anew, so stopScrolling reaches
     * every one.
     */
    public final void startScrolling() {
        stopScrolling();
        // The interval emits 0, 1, 2 and so on every 50 ms, about 20 ticks per second; the count
        // is ignored and true is posted for each tick.
        Flowable<Long> interval = Flowable.interval(50L, TimeUnit.MILLISECONDS);

        Intrinsics.checkExpressionValueIsNotNull((Object)interval, "Flowable.interval(SCROLL…L, TimeUnit.MILLISECONDS)");

        // postValue is used because LiveData accepts it from any thread, whatever scheduler
        // applySchedulers sets.
        scrollDisposable = FragmentExtKt.applySchedulers(interval)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public final void accept(Long aLong) {
                        PreviewViewModel.this.getScrollEvent().postValue(Boolean.valueOf(true));
                    }
                }, PreviewErrorConsumer.INSTANCE);

        // The same subscription is kept in scrollDisposable for stopScrolling and also passed to
        // addDisposable.
        Disposable disposable = scrollDisposable;
        if (disposable == null)
            Intrinsics.throwNpe();
        addDisposable(disposable);

    }

    public final String getInterstitialId() {
        return appManager.getInterstitialId();
    }

    // Kotlin companion object holder
    public static final class Companion {
        private Companion() {}

        /**
         * Takes an unused marker argument; the static Companion field is built through this
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
