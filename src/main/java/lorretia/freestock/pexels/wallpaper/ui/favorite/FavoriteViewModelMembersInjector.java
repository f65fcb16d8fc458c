/*
 * Dagger members injector that fills FavoriteViewModel's repository, user manager and tracker
 * fields from three providers. The constructor and create only store the providers. injectMembers
 * calls get on each provider every time it runs, so whether instances are shared depends on how
 * each provider is scoped.
 */
package lorretia.freestock.pexels.wallpaper.ui.favorite;

import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;

public final class FavoriteViewModelMembersInjector implements dagger.MembersInjector<FavoriteViewModel> {
  private final javax.inject.Provider<ImageRepository> imageRepoProvider;

  private final javax.inject.Provider<UserManager> userManagerProvider;

  private final javax.inject.Provider<EventTracker> firebaseHelperProvider;

  public FavoriteViewModelMembersInjector(
      javax.inject.Provider<ImageRepository> imageRepoProvider,
      javax.inject.Provider<UserManager> userManagerProvider,
      javax.inject.Provider<EventTracker> firebaseHelperProvider) {
    // These null checks run only when JVM assertions are enabled; otherwise a null provider is
    // stored and fails later, at get.
    assert imageRepoProvider != null;
    this.imageRepoProvider = imageRepoProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert firebaseHelperProvider != null;
    this.firebaseHelperProvider = firebaseHelperProvider;
  }

  public static dagger.MembersInjector<FavoriteViewModel> create(
      javax.inject.Provider<ImageRepository> imageRepoProvider,
      javax.inject.Provider<UserManager> userManagerProvider,
      javax.inject.Provider<EventTracker> firebaseHelperProvider) {
    return new FavoriteViewModelMembersInjector(
          imageRepoProvider, userManagerProvider, firebaseHelperProvider);
  }

  @Override
  public void injectMembers(FavoriteViewModel instance) {
    // A null target fails at once with a message, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, one provider call each.
    instance.imageRepo = imageRepoProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.firebaseHelper = firebaseHelperProvider.get();
  }

}
