/*
 * Dagger factory for ImageRepository: each get() obtains a PexelsDb from its provider and passes
 * it to DataModule.provideWallpaperDao, which returns a new ImageRepositoryImpl over that
 * database.
 */
package lorretia.freestock.pexels.wallpaper.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;

import javax.inject.Provider;

public final class WallpaperDaoFactory implements Factory<ImageRepository> {
  private final DataModule module;

  /**
   * Resolved on every get(), so which PexelsDb instance is used depends on this provider's own
   * behaviour, not on this class.
   */
  private final Provider<PexelsDb> pexelsDbProvider;

  public WallpaperDaoFactory(DataModule module, Provider<PexelsDb> pexelsDbProvider) {
    assert module != null;
    this.module = module;
    assert pexelsDbProvider != null;
    this.pexelsDbProvider = pexelsDbProvider;
  }

  @Override
  public ImageRepository get() {
    return Preconditions.checkNotNull(
        module.provideWallpaperDao(pexelsDbProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageRepository> create(DataModule module, Provider<PexelsDb> pexelsDbProvider) {
    return new WallpaperDaoFactory(module, pexelsDbProvider);
  }
}
