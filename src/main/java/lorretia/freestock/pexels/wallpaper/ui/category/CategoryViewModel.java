/*
 * Loads the category list for the screen and exposes it, along with refresh and error flags, as
 * LiveData. inject fills the two repositories and then starts loadCategories, which watches the
 * local CategoryRepository; an empty local list falls back to fetchCategories, which reads from
 * the WallpaperRepository, saves a non-empty result locally and posts it. refresh and
 * showEmptyAndRefresh force that network path and store through replaceCategories. Every
 * subscription is added to the base CompositeDisposable, so all of them stop when the view model
 * is cleared.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.CategoryRepository;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public final class CategoryViewModel extends BaseViewModel implements AppComponent.Injector {

    public WallpaperRepository parsingHelper;
    public CategoryRepository categoryRepo;
    private Disposable loadDisposable;
    private final MutableLiveData<List<Category>> categories = new MutableLiveData();
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData();
    private final MutableLiveData<Boolean> errorState = new MutableLiveData();

    public final CategoryRepository getCategoryRepo() {
        CategoryRepository repo = this.categoryRepo;
        if(repo == null) {
            // Throws UninitializedPropertyAccessException if called before inject has set the
            // field.
            Intrinsics.throwUninitializedPropertyAccessException("categoryRepo");
        }

        return repo;
    }

    public final MutableLiveData<List<Category>> getCategories() {
        return this.categories;
    }

    public final MutableLiveData<Boolean> getRefreshState() {
        return this.refreshState;
    }

    public final MutableLiveData<Boolean> getErrorState() {
        return this.errorState;
    }

    @Override
    public void inject(AppComponent appComponent) {
        Intrinsics.checkParameterIsNotNull(appComponent, "appComponent");
        // Injection must finish before loadCategories, which would otherwise throw on the unset
        // categoryRepo.
        appComponent.inject(this);
        this.loadCategories();
    }

    public final void loadCategories() {
        CategoryRepository repo = this.categoryRepo;
        if(repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryRepo");
        }

        // Each emission from the local repository runs handleCategories; errors are only logged,
        // so a failed local read leaves categories unchanged and no error flag set.
        Disposable subscription = repo.getCategories().subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleCategories((List)result);
            }

            public final void handleCategories(List<Category> categories) {
                Disposable current = CategoryViewModel.this.loadDisposable;
                if(current != null) {
                    current.dispose();
                }

                Intrinsics.checkExpressionValueIsNotNull(categories, "categories");
                // An empty local list triggers a network fetch; that fetch stores its result with
                // insertCategories, not the forced variant.
                if(((Collection)categories).isEmpty()) {
                    CategoryViewModel.this.fetchCategories(false);
                } else {
                    // postValue hands the list to the main thread, so it works from whatever
                    // thread the repository emits on.
                    CategoryViewModel.this.getCategories().postValue(categories);
                }

            }
        }), (Consumer)CategoryLoadErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(subscription, "categoryRepo.getCategori….e(e) }\n                )");
        addDisposable(subscription);
    }

    private final void fetchCategories(final boolean forceRefresh) {
        WallpaperRepository helper = this.parsingHelper;
        if(helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("parsingHelper");
        }

        Disposable subscription = helper.getCategories().subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleResult((List)result);
            }

            public final void handleResult(List<Category> categories) {
                Disposable disposable;
                Intrinsics.checkExpressionValueIsNotNull(categories, "categories");
                // An empty network result is dropped: nothing is saved or posted, and refreshState
                // is left as it was.
                if(!((Collection)categories).isEmpty()) {
                    // refresh passes true and stores through replaceCategories; the first-load
                    // path passes false and uses insertCategories.
                    if(forceRefresh) {
                        disposable = getCategoryRepo().replaceCategories(categories).subscribe(ForceCategoryNoOpAction.INSTANCE, ForceCategoryErrorLogger.INSTANCE);
                        Intrinsics.checkExpressionValueIsNotNull(disposable, "categoryRepo.addForceCat…{}, { e -> Timber.e(e) })");
                        CategoryViewModel.this.addDisposable(disposable);
                    } else {
                        disposable = getCategoryRepo().insertCategories(categories).subscribe(CategoryNoOpAction.INSTANCE, CategoryErrorLogger.INSTANCE);
                        Intrinsics.checkExpressionValueIsNotNull(disposable, "categoryRepo.addCategori…{}, { e -> Timber.e(e) })");
                        CategoryViewModel.this.addDisposable(disposable);
                    }

                    // The list is posted right away rather than after the save completes, so the
                    // screen updates even if the write later fails.
                    CategoryViewModel.this.getCategories().postValue(categories);
                }

            }
        }), (Consumer)(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                // A failed fetch raises errorState and clears refreshState; any categories posted
                // earlier stay in the LiveData.
                Timber.e(e);
                CategoryViewModel.this.getErrorState().postValue(true);
                CategoryViewModel.this.getRefreshState().postValue(false);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(subscription, "parsingHelper.getCategor…      }\n                )");
        this.addDisposable(subscription);
    }

    public final void refresh() {
        // errorState is reset before the forced fetch so a stale error does not outlive the retry.
        this.errorState.postValue(false);
        this.fetchCategories(true);
    }

    public final void showEmptyAndRefresh() {
        // Example: refreshState becomes true, errorState false, then a forced fetch runs; on
        // failure errorState turns true and refreshState false, and on 12 results they are
        // replaced locally and posted.
        this.refreshState.postValue(true);
        this.refresh();
    }
}
