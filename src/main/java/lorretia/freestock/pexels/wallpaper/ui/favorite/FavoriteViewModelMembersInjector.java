package lorretia.freestock.pexels.wallpaper.ui.favorite;

import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;

/**
 * Fills the public fields of FavoriteViewModel from their providers.
 */
public final class FavoriteViewModelMembersInjector implements b.a_2<FavoriteViewModel> {
  private final javax.a.a_2<ImageRepository> imageRepoProvider;

  private final javax.a.a_2<UserManager> userManagerProvider;

  private final javax.a.a_2<EventTracker> firebaseHelperProvider;

  public FavoriteViewModelMembersInjector(
      javax.a.a_2<ImageRepository> imageRepoProvider,
      javax.a.a_2<UserManager> userManagerProvider,
      javax.a.a_2<EventTracker> firebaseHelperProvider) {
    // Asserts run only when assertions are enabled. Otherwise null providers are accepted here.
    assert imageRepoProvider != null;
    this.imageRepoProvider = imageRepoProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert firebaseHelperProvider != null;
    this.firebaseHelperProvider = firebaseHelperProvider;
  }

  public static b.a_2<FavoriteViewModel> create(
      javax.a.a_2<ImageRepository> imageRepoProvider,
      javax.a.a_2<UserManager> userManagerProvider,
      javax.a.a_2<EventTracker> firebaseHelperProvider) {
    return new FavoriteViewModelMembersInjector(
          imageRepoProvider, userManagerProvider, firebaseHelperProvider);
  }

  @Override
  public void a(FavoriteViewModel instance) {
    // A null instance is rejected even with assertions off.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // FavoriteViewModel.inject reads userManager right after injection, so every field must be set
    // here first.
    instance.imageRepo = imageRepoProvider.a();
    instance.userManager = userManagerProvider.a();
    instance.firebaseHelper = firebaseHelperProvider.a();
  }

}
