/*
 * Dagger factory that yields a WallpaperRepository by calling DataModule.provideAdConfigSource on
 * every get(), so each call produces a new WallpaperRepositoryImpl; a null result fails at once
 * instead of being injected.
 */
package lorretia.freestock.pexels.wallpaper.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;

public final class AdConfigSourceFactory implements Factory<WallpaperRepository> {
  private final DataModule module;

  public AdConfigSourceFactory(DataModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module is stored as is.
    assert module != null;
    this.module = module;
  }

  @Override
  public WallpaperRepository get() {
    return Preconditions.checkNotNull(
        module.provideAdConfigSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WallpaperRepository> create(DataModule module) {
    return new AdConfigSourceFactory(module);
  }
}
