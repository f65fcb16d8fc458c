/*
 * Dagger members injector that fills CategoryViewModel's two public fields from providers, calling
 * get() on each provider at every injectMembers call.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.CategoryRepository;

import javax.inject.Provider;

public final class CategoryViewModelMembersInjector implements MembersInjector<CategoryViewModel> {
    private final Provider<WallpaperRepository> parsingHelperProvider;
    private final Provider<CategoryRepository> categoryRepoProvider;

    public CategoryViewModelMembersInjector(Provider<WallpaperRepository> parsingHelperProvider, Provider<CategoryRepository> categoryRepoProvider) {
        // The asserts run only with JVM assertions enabled; otherwise a null provider is stored
        // and only fails when injectMembers calls get on it.
        assert parsingHelperProvider != null;

        this.parsingHelperProvider = parsingHelperProvider;
        assert categoryRepoProvider != null;

        this.categoryRepoProvider = categoryRepoProvider;
    }

    public static MembersInjector<CategoryViewModel> create(Provider<WallpaperRepository> parsingHelperProvider, Provider<CategoryRepository> categoryRepoProvider) {
        return (MembersInjector)(new CategoryViewModelMembersInjector(parsingHelperProvider, categoryRepoProvider));
    }

    @Override
    public void injectMembers(CategoryViewModel instance) {
        // A null target throws NullPointerException before any provider is consulted.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.parsingHelper = (WallpaperRepository)this.parsingHelperProvider.get();
            instance.categoryRepo = (CategoryRepository)this.categoryRepoProvider.get();
        }
    }
}
