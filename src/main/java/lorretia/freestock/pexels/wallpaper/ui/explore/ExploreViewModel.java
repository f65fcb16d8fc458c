/*
 * Carries a single refresh signal for the explore screen: requestRefresh posts true into
 * refreshRequested for any observer, and inject passes the instance to the app component.
 */
package lorretia.freestock.pexels.wallpaper.ui.explore;

import android.arch.lifecycle.MutableLiveData;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;

public final class ExploreViewModel extends BaseViewModel implements AppComponent.Injector {
    private final MutableLiveData<java.lang.Boolean> refreshRequested = new MutableLiveData<>();
    
    public final MutableLiveData<java.lang.Boolean> getRefreshRequested() {
        return refreshRequested;
    }
    
    @java.lang.Override()
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }
    
    public final void requestRefresh() {
        // postValue delivers on the main thread later, so it can be called from any thread;
        // several posts made before delivery collapse into one.
        refreshRequested.postValue(true);
    }
}
