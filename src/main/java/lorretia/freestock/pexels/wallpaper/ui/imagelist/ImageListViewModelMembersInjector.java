/*
 * Fills the three public dependency fields of ImageListViewModel, following Dagger's
 * MembersInjector contract. It holds one provider per field, given through the constructor or
 * create, and injectMembers takes a value from each provider on every call.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;

import javax.inject.Provider;

public final class ImageListViewModelMembersInjector implements MembersInjector<ImageListViewModel> {
  private final Provider<WallpaperRepository> parsingHelperProvider;
  private final Provider<AppPreferences> appManagerProvider;
  private final Provider<EventTracker> firebaseHelperProvider;

  public ImageListViewModelMembersInjector(Provider<WallpaperRepository> parsingHelperProvider,
      Provider<AppPreferences> appManagerProvider,
      Provider<EventTracker> firebaseHelperProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later inside injectMembers.
    assert parsingHelperProvider != null;
    this.parsingHelperProvider = parsingHelperProvider;
    assert appManagerProvider != null;
    this.appManagerProvider = appManagerProvider;
    assert firebaseHelperProvider != null;
    this.firebaseHelperProvider = firebaseHelperProvider;
  }

  public static MembersInjector<ImageListViewModel> create(Provider<WallpaperRepository> parsingHelperProvider,
      Provider<AppPreferences> appManagerProvider, Provider<EventTracker> firebaseHelperProvider) {
    return new ImageListViewModelMembersInjector(
        parsingHelperProvider, appManagerProvider, firebaseHelperProvider);
  }

  @Override
  public void injectMembers(ImageListViewModel instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so whether instances are shared depends on how each
    // provider is scoped.
    instance.parsingHelper = parsingHelperProvider.get();
    instance.appManager = appManagerProvider.get();
    instance.firebaseHelper = firebaseHelperProvider.get();
  }
}
