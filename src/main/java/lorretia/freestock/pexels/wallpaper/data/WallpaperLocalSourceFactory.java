/*
 * Dagger factory for ShareLinkGenerator: each get() resolves the Application and passes it to
 * DataModule.provideLocalSource, which returns a new BranchShareLinkGenerator built on that
 * context.
 */
package lorretia.freestock.pexels.wallpaper.data;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.domain.download.ShareLinkGenerator;

import javax.inject.Provider;

public final class WallpaperLocalSourceFactory implements Factory<ShareLinkGenerator> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  public WallpaperLocalSourceFactory(DataModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ShareLinkGenerator get() {
    // The Application is fetched before the module call, so a failing provider stops get() before
    // any generator is created; a null generator raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLocalSource(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareLinkGenerator> create(DataModule module, Provider<Application> applicationProvider) {
    return new WallpaperLocalSourceFactory(module, applicationProvider);
  }
}
