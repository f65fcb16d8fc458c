package lorretia.freestock.pexels.wallpaper.ui.main;

import android.app.Application;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

/**
 * Sets MainViewModel's six dependency fields from providers held since construction.
 */
public final class MainViewModelMembersInjector implements b.a_2<MainViewModel> {
    private final javax.a.a_2<Application> applicationProvider;
    private final javax.a.a_2<AppPreferences> appManagerProvider;
    private final javax.a.a_2<DownloadCache> downloadHelperProvider;
    private final javax.a.a_2<EventTracker> firebaseHelperProvider;
    private final javax.a.a_2<WallpaperRepository> parsingHelperProvider;
    private final javax.a.a_2<UserManager> userManagerProvider;

    /**
     * The assert checks run only when Java assertions are enabled. Otherwise a null provider is
     * stored and fails later, at injection.
     */
    public MainViewModelMembersInjector(javax.a.a_2<Application> applicationProvider, javax.a.a_2<AppPreferences> appManagerProvider, javax.a.a_2<EventTracker> firebaseHelperProvider, javax.a.a_2<WallpaperRepository> parsingHelperProvider, javax.a.a_2<DownloadCache> downloadHelperProvider, javax.a.a_2<UserManager> userManagerProvider) {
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
     * Arguments must follow create's parameter order, not field declaration order: firebaseHelper
     * comes before downloadHelper.
     */
    public static b.a_2<MainViewModel> create(javax.a.a_2<Application> applicationProvider, javax.a.a_2<AppPreferences> appManagerProvider, javax.a.a_2<EventTracker> firebaseHelperProvider, javax.a.a_2<WallpaperRepository> parsingHelperProvider, javax.a.a_2<DownloadCache> downloadHelperProvider, javax.a.a_2<UserManager> userManagerProvider) {
        return new MainViewModelMembersInjector(applicationProvider, appManagerProvider, firebaseHelperProvider, parsingHelperProvider, downloadHelperProvider, userManagerProvider);
    }

    @Override
    public void a(MainViewModel mainViewModel) {
        // A null target fails at once instead of partway through the assignments.
        if (mainViewModel == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are written in this fixed order. If a provider throws, the fields after it stay
        // null.
        mainViewModel.application = this.applicationProvider.a();
        mainViewModel.appManager = this.appManagerProvider.a();
        mainViewModel.firebaseHelper = this.firebaseHelperProvider.a();
        mainViewModel.parsingHelper = this.parsingHelperProvider.a();
        mainViewModel.downloadHelper = this.downloadHelperProvider.a();
        mainViewModel.userManager = this.userManagerProvider.a();
    }
}
