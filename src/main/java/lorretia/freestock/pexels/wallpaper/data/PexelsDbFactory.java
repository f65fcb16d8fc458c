/*
 * Dagger factory for PexelsDb. It resolves the Application on each get() and passes it to
 * DataModule.provideDatabase, which builds a new Room database for pexels.db with its migration.
 * Calling get() repeatedly therefore builds repeated database instances unless the caller keeps
 * the result.
 */
package lorretia.freestock.pexels.wallpaper.data;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;

import javax.inject.Provider;

public final class PexelsDbFactory implements Factory<PexelsDb> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  public PexelsDbFactory(DataModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PexelsDb get() {
    return Preconditions.checkNotNull(
        module.provideDatabase(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PexelsDb> create(DataModule module, Provider<Application> applicationProvider) {
    return new PexelsDbFactory(module, applicationProvider);
  }
}
