/*
 * Builds the app's object graph from Dagger factories. Builder collects the modules, initialize
 * creates one Provider per shared object and one MembersInjector per view model, and the
 * AppComponent methods read from them. Every data and service provider is wrapped in DoubleCheck,
 * so each object is created lazily on the first get and then reused: it is a single shared
 * instance for the component's lifetime. Member injectors are not wrapped; they pull from those
 * shared providers whenever a view model is injected. Only ApplicationModule must be supplied; the
 * other modules are default-constructed by build.
 */
package lorretia.freestock.pexels.wallpaper.application;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import lorretia.freestock.pexels.wallpaper.data.AdConfigSourceFactory;
import lorretia.freestock.pexels.wallpaper.data.AppPreferencesFactory;
import lorretia.freestock.pexels.wallpaper.data.DataModule;
import lorretia.freestock.pexels.wallpaper.data.FavoriteSourceFactory;
import lorretia.freestock.pexels.wallpaper.data.HttpClientFactory;
import lorretia.freestock.pexels.wallpaper.data.PexelsDbFactory;
import lorretia.freestock.pexels.wallpaper.data.WallpaperDaoFactory;
import lorretia.freestock.pexels.wallpaper.data.WallpaperLocalSourceFactory;
import lorretia.freestock.pexels.wallpaper.data.WallpaperRemoteSourceFactory;
import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.ShareLinkGenerator;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBus;
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBusFactory;
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBusModule;
import lorretia.freestock.pexels.wallpaper.domain.firebase.AnalyticsFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.AuthFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTrackerFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.FirebaseModule;
import lorretia.freestock.pexels.wallpaper.domain.firebase.FirestoreFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.MessagingFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.UserDataSourceFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.UserManagerFactory;
import lorretia.freestock.pexels.wallpaper.domain.firebase.UserRepositoryFactory;
import lorretia.freestock.pexels.wallpaper.domain.repository.CategoryRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.FeedbackRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.ui.category.CategoryViewModel;
import lorretia.freestock.pexels.wallpaper.ui.category.CategoryViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.common.ImageActionViewModel;
import lorretia.freestock.pexels.wallpaper.ui.common.ImageActionViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailViewModel;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.downloaded.DownloadViewModel;
import lorretia.freestock.pexels.wallpaper.ui.downloaded.DownloadViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreViewModel;
import lorretia.freestock.pexels.wallpaper.ui.favorite.FavoriteViewModel;
import lorretia.freestock.pexels.wallpaper.ui.favorite.FavoriteViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListViewModel;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.login.SignInViewModel;
import lorretia.freestock.pexels.wallpaper.ui.login.SignInViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.main.MainViewModel;
import lorretia.freestock.pexels.wallpaper.ui.main.MainViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.main.rating.RatingViewModel;
import lorretia.freestock.pexels.wallpaper.ui.main.rating.RatingViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.preview.PreviewViewModel;
import lorretia.freestock.pexels.wallpaper.ui.preview.PreviewViewModelMembersInjector;
import lorretia.freestock.pexels.wallpaper.ui.search.SearchViewModel;
import lorretia.freestock.pexels.wallpaper.ui.search.SearchViewModelFactory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of the graph: the analytics, database, remote source, preferences, user manager and local
   * source factories all take this provider.
   */
  private Provider<Application> applicationProvider;

  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private Provider<FirebaseMessaging> firebaseMessagingProvider;

  private Provider<EventTracker> firebaseRepositoryProvider;

  private Provider<EventBus> apiRepositoryProvider;

  private Provider<PexelsDb> databaseProvider;

  private Provider<ImageRepository> imageRepositoryProvider;

  private Provider<CategoryRepository> imageDaoProvider;

  private Provider<WallpaperRepository> categoryRepositoryProvider;

  private Provider<OkHttpClient> okHttpProvider;

  private Provider<DownloadCache> searchRepositoryProvider;

  private Provider<FirebaseAuth> firebaseAuthProvider;

  private Provider<FirebaseFirestore> firestoreProvider;

  private Provider<UserManager> userRepositoryProvider;

  private Provider<lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository> favoriteRepositoryProvider;

  private Provider<FeedbackRepository> loginRepositoryProvider;

  private Provider<AppPreferences> ratingRepositoryProvider;

  private MembersInjector<MainViewModel> mainViewModelInjector;

  private MembersInjector<RatingViewModel> ratingViewModelInjector;

  private MembersInjector<CategoryViewModel> categoryViewModelInjector;

  private MembersInjector<ImageListViewModel> imageListViewModelInjector;

  private MembersInjector<SearchViewModel> searchViewModelInjector;

  private MembersInjector<DetailViewModel> detailViewModelInjector;

  private Provider<ShareLinkGenerator> downloadRepositoryProvider;

  private MembersInjector<ImageActionViewModel> imageActionViewModelInjector;

  private MembersInjector<FavoriteViewModel> favoriteViewModelInjector;

  private MembersInjector<DownloadViewModel> downloadViewModelInjector;

  private MembersInjector<PreviewViewModel> previewViewModelInjector;

  private MembersInjector<SignInViewModel> signInViewModelInjector;

  /**
   * Private, so a component can only be made through Builder.build, which guarantees every module
   * field is non-null before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates providers in dependency order. Each factory receives the Provider objects it depends
   * on at creation time, so a provider field must be assigned before any factory that takes it;
   * otherwise that factory would capture null. For example, databaseProvider is set before the
   * WallpaperDaoFactory and FavoriteSourceFactory providers, and userRepositoryProvider is set
   * before UserRepositoryFactory.
   */
  private void initialize(final Builder builder) {
    // builder.applicationModule is non-null here because build rejects a missing one.
    this.applicationProvider =
        DoubleCheck.provider(ApplicationProvider.create(builder.applicationModule));
    this.firebaseAnalyticsProvider =
        DoubleCheck.provider(
            AnalyticsFactory.create(builder.firebaseModule, applicationProvider));
    this.firebaseMessagingProvider =
        DoubleCheck.provider(MessagingFactory.create(builder.firebaseModule));
    // Depends on both the analytics and messaging providers, so both must already be assigned.
    // Nothing is created yet, because DoubleCheck defers the factory call to the first get.
    this.firebaseRepositoryProvider =
        DoubleCheck.provider(
            EventTrackerFactory.create(
                builder.firebaseModule,
                firebaseAnalyticsProvider,
                firebaseMessagingProvider));
    this.apiRepositoryProvider =
        DoubleCheck.provider(EventBusFactory.create(builder.domainModule));
    // A single database instance is shared: the two providers below both take this same
    // databaseProvider.
    this.databaseProvider =
        DoubleCheck.provider(PexelsDbFactory.create(builder.dataModule, applicationProvider));
    this.imageRepositoryProvider =
        DoubleCheck.provider(WallpaperDaoFactory.create(builder.dataModule, databaseProvider));
    this.imageDaoProvider =
        DoubleCheck.provider(FavoriteSourceFactory.create(builder.dataModule, databaseProvider));
    // Takes only the data module and no other provider, so its position in this order does not
    // matter.
    this.categoryRepositoryProvider =
        DoubleCheck.provider(AdConfigSourceFactory.create(builder.dataModule));
    this.okHttpProvider =
        DoubleCheck.provider(HttpClientFactory.create(builder.dataModule));
    // The DownloadCache needs the Application and the shared OkHttpClient, which is why
    // okHttpProvider is assigned on the line above.
    this.searchRepositoryProvider =
        DoubleCheck.provider(
            WallpaperRemoteSourceFactory.create(
                builder.dataModule, applicationProvider, okHttpProvider));
    this.firebaseAuthProvider =
        DoubleCheck.provider(AuthFactory.create(builder.firebaseModule));
    this.firestoreProvider =
        DoubleCheck.provider(FirestoreFactory.create(builder.firebaseModule));
    // The UserManager is built from FirebaseAuth, Firestore and the Application. The repository2
    // ImageRepository below depends on it, as do the main, rating, favorite and sign-in injectors.
    this.userRepositoryProvider =
        DoubleCheck.provider(
            UserManagerFactory.create(
                builder.firebaseModule,
                firebaseAuthProvider,
                firestoreProvider,
                applicationProvider));
    // Shares one Firestore instance with the UserManager and the FeedbackRepository, since all
    // three take firestoreProvider.
    this.favoriteRepositoryProvider =
        DoubleCheck.provider(
            UserRepositoryFactory.create(
                builder.firebaseModule, userRepositoryProvider, firestoreProvider));
    this.loginRepositoryProvider =
        DoubleCheck.provider(
            UserDataSourceFactory.create(builder.firebaseModule, firestoreProvider));
    this.ratingRepositoryProvider =
        DoubleCheck.provider(AppPreferencesFactory.create(builder.dataModule, applicationProvider));
    // Member injectors are created after every provider they take. They hold the providers, not
    // the objects, so no shared object is built at this point.
    this.mainViewModelInjector =
        MainViewModelMembersInjector.create(
            applicationProvider,
            ratingRepositoryProvider,
            firebaseRepositoryProvider,
            categoryRepositoryProvider,
            searchRepositoryProvider,
            userRepositoryProvider);
    this.ratingViewModelInjector =
        RatingViewModelMembersInjector.create(
            ratingRepositoryProvider,
            firebaseRepositoryProvider,
            userRepositoryProvider,
            loginRepositoryProvider);
    this.categoryViewModelInjector =
        CategoryViewModelMembersInjector.create(categoryRepositoryProvider, imageDaoProvider);
    this.imageListViewModelInjector =
        ImageListViewModelMembersInjector.create(
            categoryRepositoryProvider,
            ratingRepositoryProvider,
            firebaseRepositoryProvider);
    // For SearchViewModel the injector comes from SearchViewModelFactory.create, which returns a
    // MembersInjector<SearchViewModel> as the field type shows. It takes the same three providers
    // as the image list injector.
    this.searchViewModelInjector =
        SearchViewModelFactory.create(
            categoryRepositoryProvider,
            ratingRepositoryProvider,
            firebaseRepositoryProvider);
    this.detailViewModelInjector =
        DetailViewModelMembersInjector.create(
            favoriteRepositoryProvider,
            categoryRepositoryProvider,
            ratingRepositoryProvider,
            firebaseRepositoryProvider);
    // Assigned here rather than with the other data providers, but still before
    // imageActionViewModelInjector, the only injector that takes it.
    this.downloadRepositoryProvider =
        DoubleCheck.provider(WallpaperLocalSourceFactory.create(builder.dataModule, applicationProvider));
    this.imageActionViewModelInjector =
        ImageActionViewModelMembersInjector.create(
            applicationProvider,
            ratingRepositoryProvider,
            searchRepositoryProvider,
            imageRepositoryProvider,
            apiRepositoryProvider,
            downloadRepositoryProvider);
    this.favoriteViewModelInjector =
        FavoriteViewModelMembersInjector.create(
            favoriteRepositoryProvider,
            userRepositoryProvider,
            firebaseRepositoryProvider);
    this.downloadViewModelInjector =
        DownloadViewModelMembersInjector.create(
            imageRepositoryProvider, firebaseRepositoryProvider);
    this.previewViewModelInjector =
        PreviewViewModelMembersInjector.create(imageRepositoryProvider, ratingRepositoryProvider);
    this.signInViewModelInjector =
        SignInViewModelMembersInjector.create(
            applicationProvider,
            firebaseAuthProvider,
            userRepositoryProvider);
  }

  /**
   * Returns the ImageRepository built by WallpaperDaoFactory. Repeated calls return the same
   * instance because of DoubleCheck.
   */
  @Override
  public ImageRepository getCategoryRepository() {
    return imageRepositoryProvider.get();
  }

  /**
   * Returns the WallpaperRepository built by AdConfigSourceFactory.
   */
  @Override
  public WallpaperRepository getFavoriteRepository() {
    return categoryRepositoryProvider.get();
  }

  /**
   * Returns the DownloadCache built by WallpaperRemoteSourceFactory, the same instance injected
   * into the main and image action view models.
   */
  @Override
  public DownloadCache getUserRepository() {
    return searchRepositoryProvider.get();
  }

  /**
   * Returns the repository2 ImageRepository, the same instance injected into the detail and
   * favorite view models.
   */
  @Override
  public lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository getFirebaseRepository() {
    return favoriteRepositoryProvider.get();
  }

  /**
   * Returns the single shared UserManager.
   */
  @Override
  public UserManager getSessionRepository() {
    return userRepositoryProvider.get();
  }

  /**
   * Each inject overload delegates to the injector built for that view model type in initialize,
   * so the model receives the shared instances.
   */
  @Override
  public void inject(MainViewModel viewModel) {
    mainViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(RatingViewModel viewModel) {
    ratingViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(CategoryViewModel viewModel) {
    categoryViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(ExploreViewModel viewModel) {
    // ExploreViewModel takes nothing from the graph. A no-op injector is used, so this call leaves
    // the model unchanged.
    MembersInjectors.<ExploreViewModel>noOp().injectMembers(viewModel);
  }

  @Override
  public void inject(ImageListViewModel viewModel) {
    imageListViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(SearchViewModel viewModel) {
    searchViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(DetailViewModel viewModel) {
    detailViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(ImageActionViewModel viewModel) {
    imageActionViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(FavoriteViewModel viewModel) {
    favoriteViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(DownloadViewModel viewModel) {
    downloadViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(PreviewViewModel viewModel) {
    previewViewModelInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(SignInViewModel viewModel) {
    signInViewModelInjector.injectMembers(viewModel);
  }

  /**
   * Only applicationModule has a setter. The firebase, domain and data modules can only be the
   * default instances created in build.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private FirebaseModule firebaseModule;

    private EventBusModule domainModule;

    private DataModule dataModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when applicationModule was never set, because the Application
     * provider would otherwise have nothing to return. The three other modules are filled in with
     * new instances when missing.
     */
    public AppComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (firebaseModule == null) {
        this.firebaseModule = new FirebaseModule();
      }
      if (domainModule == null) {
        this.domainModule = new EventBusModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once through Preconditions.checkNotNull, which throws NullPointerException,
     * and returns this for chaining.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
