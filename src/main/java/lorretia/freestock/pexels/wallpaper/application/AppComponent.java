/*
 * Declares what the object graph exposes: five getters hand out shared data-layer objects, and one
 * inject overload per view model type fills that model's fields from the graph. View models are
 * not given the component at construction time. ViewModelFactory checks whether a newly created
 * model implements the nested Injector interface and, if so, passes it this component.
 */
package lorretia.freestock.pexels.wallpaper.application;

import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.ui.category.CategoryViewModel;
import lorretia.freestock.pexels.wallpaper.ui.common.ImageActionViewModel;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailViewModel;
import lorretia.freestock.pexels.wallpaper.ui.downloaded.DownloadViewModel;
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreViewModel;
import lorretia.freestock.pexels.wallpaper.ui.favorite.FavoriteViewModel;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListViewModel;
import lorretia.freestock.pexels.wallpaper.ui.login.SignInViewModel;
import lorretia.freestock.pexels.wallpaper.ui.main.MainViewModel;
import lorretia.freestock.pexels.wallpaper.ui.main.rating.RatingViewModel;
import lorretia.freestock.pexels.wallpaper.ui.preview.PreviewViewModel;
import lorretia.freestock.pexels.wallpaper.ui.search.SearchViewModel;

public interface AppComponent {

	ImageRepository getCategoryRepository();

	WallpaperRepository getFavoriteRepository();

	DownloadCache getUserRepository();

	lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository getFirebaseRepository();

	UserManager getSessionRepository();

	// inject
	void inject(MainViewModel viewModel);

	void inject(RatingViewModel viewModel);

	void inject(CategoryViewModel viewModel);

	void inject(ExploreViewModel viewModel);

	void inject(ImageListViewModel viewModel);

	void inject(SearchViewModel viewModel);

	void inject(DetailViewModel viewModel);

	void inject(ImageActionViewModel viewModel);

	void inject(FavoriteViewModel viewModel);

	void inject(DownloadViewModel viewModel);

	void inject(PreviewViewModel viewModel);

	void inject(SignInViewModel viewModel);

	/**
	 * Implemented by view models that need the component. ViewModelFactory calls inject right
	 * after constructing such a model, so whatever the model obtains through it is not available
	 * inside its constructor.
	 */
	interface Injector {
		void inject(AppComponent component);
	}

}
