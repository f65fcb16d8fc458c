/*
 * Dagger factory for CategoryRepository. Each get() pulls a PexelsDb from its provider and hands
 * it to DataModule.provideFavoriteSource, which wraps it in a new CategoryRepositoryImpl. Whether
 * repositories share one database therefore depends on the PexelsDb provider passed to create().
 */
package lorretia.freestock.pexels.wallpaper.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;
import lorretia.freestock.pexels.wallpaper.domain.repository.CategoryRepository;

import javax.inject.Provider;

public final class FavoriteSourceFactory implements Factory<CategoryRepository> {
  private final DataModule module;

  private final Provider<PexelsDb> pexelsDbProvider;

  public FavoriteSourceFactory(DataModule module, Provider<PexelsDb> pexelsDbProvider) {
    assert module != null;
    this.module = module;
    assert pexelsDbProvider != null;
    this.pexelsDbProvider = pexelsDbProvider;
  }

  @Override
  public CategoryRepository get() {
    // A null from the module throws with the message below instead of reaching injection sites.
    return Preconditions.checkNotNull(
        module.provideFavoriteSource(pexelsDbProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CategoryRepository> create(DataModule module, Provider<PexelsDb> pexelsDbProvider) {
    return new FavoriteSourceFactory(module, pexelsDbProvider);
  }
}
