/*
 * Fills MainViewModel's six public dependency fields from javax.inject providers. The providers
 * are captured once, through the constructor or the static create factory. injectMembers asks each
 * provider for a value on every call, so whether instances are shared depends on each provider's
 * scope. The view model's guarded accessors throw until these fields are assigned.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import android.app.Application;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

public final class MainViewModelMembersInjector implements dagger.MembersInjector<MainViewModel> {
    private final javax.inject.Provider<Application> applicationProvider;
    private final javax.inject.Provider<AppPreferences> appManagerProvider;
    private final javax.inject.Provider<DownloadCache> downloadHelperProvider;
    private final javax.inject.Provider<EventTracker> firebaseHelperProvider;
    private final javax.inject.Provider<WallpaperRepository> parsingHelperProvider;
    private final javax.inject.Provider<UserManager> userManagerProvider;

    /**
     * Parameter order is application, appManager, firebaseHelper, parsingHelper, downloadHelper,
     * userManager, which differs from the field order, and callers must match it. The asserts run
     * only when the JVM has assertions enabled; otherwise a null provider is stored and fails
     * later at get().
     */
    public MainViewModelMembersInjector(javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<AppPreferences> appManagerProvider, javax.inject.Provider<EventTracker> firebaseHelperProvider, javax.inject.Provider<WallpaperRepository> parsingHelperProvider, javax.inject.Provider<DownloadCache> downloadHelperProvider, javax.inject.Provider<UserManager> userManagerProvider) {
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert appManagerProvider != null;
        this.appManagerProvider = appManagerProvider;
        assert firebaseHelperProvider != null;
        this.firebaseHelperProvider = firebaseHelperProvider;
        assert parsingHelperProvider != null;
        this.parsingHelperProvider = parsingHelperProvider;
        assert downloadHelperProvider != null;
        this.downloadHelperProvider = downloadHelperProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
    }

    /**
     * Forwards its arguments in the same order to the constructor.
     */
    public static dagger.MembersInjector<MainViewModel> create(javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<AppPreferences> appManagerProvider, javax.inject.Provider<EventTracker> firebaseHelperProvider, javax.inject.Provider<WallpaperRepository> parsingHelperProvider, javax.inject.Provider<DownloadCache> downloadHelperProvider, javax.inject.Provider<UserManager> userManagerProvider) {
        return new MainViewModelMembersInjector(applicationProvider, appManagerProvider, firebaseHelperProvider, parsingHelperProvider, downloadHelperProvider, userManagerProvider);
    }

    @Override
    public void injectMembers(MainViewModel mainViewModel) {
        // A null target fails here, with a message, before any provider is asked.
        if (mainViewModel == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // If any get() throws, the fields already assigned stay set and the remaining ones stay
        // null.
        mainViewModel.application = this.applicationProvider.get();
        mainViewModel.appManager = this.appManagerProvider.get();
        mainViewModel.firebaseHelper = this.firebaseHelperProvider.get();
        mainViewModel.parsingHelper = this.parsingHelperProvider.get();
        mainViewModel.downloadHelper = this.downloadHelperProvider.get();
        mainViewModel.userManager = this.userManagerProvider.get();
    }
}
