/*
 * Fills the three public dependency fields of a SearchViewModel by reading one value from each
 * Provider on every injectMembers call. create and the constructor only store the providers, and
 * nothing is fetched until injectMembers runs. Whether an injected instance is fresh or shared
 * therefore depends on how each provider is scoped.
 */
package lorretia.freestock.pexels.wallpaper.ui.search;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;

import javax.inject.Provider;

public final class SearchViewModelFactory implements MembersInjector<SearchViewModel> {

    /**
     * The null checks are Java assert statements, so they run only when assertions are enabled.
     */
    public SearchViewModelFactory(Provider<WallpaperRepository> parsingHelperProvider, Provider<AppPreferences> repositoryProvider, Provider<EventTracker> firebaseTrackerProvider) {
        assert parsingHelperProvider != null;
        this.parsingHelperProvider = parsingHelperProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert firebaseTrackerProvider != null;
        this.firebaseTrackerProvider = firebaseTrackerProvider;
    }
    private final Provider<WallpaperRepository> parsingHelperProvider;
    private final Provider<AppPreferences> repositoryProvider;
    private final Provider<EventTracker> firebaseTrackerProvider;

    /**
     * Static entry point that returns a new injector wrapping the given providers.
     */
    public static MembersInjector<SearchViewModel> create(Provider<WallpaperRepository> parsingHelperProvider, Provider<AppPreferences> repositoryProvider, Provider<EventTracker> firebaseTrackerProvider) {
        return new lorretia.freestock.pexels.wallpaper.ui.search.SearchViewModelFactory(parsingHelperProvider, repositoryProvider, firebaseTrackerProvider);
    }

    @Override
    public void injectMembers(SearchViewModel instance) {
        // A null target is rejected before any provider is queried, so no dependency is created
        // for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each field gets exactly one get() from its own provider, in declaration order.
            instance.parsingHelper = this.parsingHelperProvider.get();
            instance.repository = this.repositoryProvider.get();
            instance.firebaseTracker = this.firebaseTrackerProvider.get();
        }
    }
}
