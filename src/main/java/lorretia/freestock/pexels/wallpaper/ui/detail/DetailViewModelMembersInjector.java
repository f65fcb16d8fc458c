/*
 * Dagger members injector that fills the package-visible fields of DetailViewModel from four
 * providers. The provider names do not match what they supply: useCaseProvider gives an
 * ImageRepository, interactorProvider a WallpaperRepository, repositoryProvider an AppPreferences
 * and firebaseHelperProvider an EventTracker. injectMembers rejects a null target and otherwise
 * asks each provider anew on every call.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;

import javax.inject.Provider;

public final class DetailViewModelMembersInjector implements MembersInjector<DetailViewModel> {
    private final Provider<ImageRepository> useCaseProvider;
    private final Provider<WallpaperRepository> interactorProvider;
    private final Provider<AppPreferences> repositoryProvider;
    private final Provider<EventTracker> firebaseHelperProvider;

    public DetailViewModelMembersInjector(Provider<ImageRepository> useCaseProvider, Provider<WallpaperRepository> interactorProvider, Provider<AppPreferences> repositoryProvider, Provider<EventTracker> firebaseHelperProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is stored
        // and fails later with a NullPointerException in injectMembers.
        assert useCaseProvider != null;

        this.useCaseProvider = useCaseProvider;
        assert interactorProvider != null;

        this.interactorProvider = interactorProvider;
        assert repositoryProvider != null;

        this.repositoryProvider = repositoryProvider;
        assert firebaseHelperProvider != null;

        this.firebaseHelperProvider = firebaseHelperProvider;
    }

    /**
     * Static factory with the same arguments as the constructor, so callers can build the injector
     * without using new.
     */
    public static MembersInjector<DetailViewModel> create(Provider<ImageRepository> useCaseProvider, Provider<WallpaperRepository> interactorProvider, Provider<AppPreferences> repositoryProvider, Provider<EventTracker> firebaseHelperProvider) {
        return new DetailViewModelMembersInjector(useCaseProvider, interactorProvider, repositoryProvider, firebaseHelperProvider);
    }

    @Override
    public void injectMembers(DetailViewModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.imageRepo = this.useCaseProvider.get();
            instance.parsingHelper = this.interactorProvider.get();
            instance.appMan = this.repositoryProvider.get();
            instance.firebaseHelper = this.firebaseHelperProvider.get();
            // repositoryProvider is queried twice, so appMan and appManager both get an
            // AppPreferences; whether they share one object depends on how that provider is
            // scoped.
            instance.appManager = this.repositoryProvider.get();
        }
    }
}
