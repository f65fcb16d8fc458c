/*
 * Holds the search screen's state as three LiveData values, plus the loading flag from
 * BaseViewModel, and fetches the popular-search categories from WallpaperRepository. The injector
 * sets the dependencies into public fields through inject. inject must therefore run before
 * loadCategories, which dereferences parsingHelper. Results are published with postValue, so
 * main-thread observers receive them whatever thread the stream finishes on. selectTag only
 * publishes the chosen category, and reacting to it is left to observers of selectedTag.
 */
package lorretia.freestock.pexels.wallpaper.ui.search;

import android.arch.lifecycle.MutableLiveData;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.eventbus.CategoryParams;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscription;

import java.util.List;

public final class SearchViewModel extends BaseViewModel implements AppComponent.Injector {
    /**
     * Public and not final because the members injector assigns these fields directly after
     * construction.
     */
    public WallpaperRepository parsingHelper;
    public AppPreferences repository;
    public EventTracker firebaseTracker;


    /**
     * Set to true after a failed load and reset to false when a new load subscribes; it starts
     * with no value, so observers get nothing from it until the first load.
     */
    private final MutableLiveData<Boolean> errorState = new MutableLiveData<Boolean>();
    private final MutableLiveData<List<Category>> categories = new MutableLiveData<List<Category>>();
    /**
     * Carries the last tag the user picked together with the boolean passed to selectTag.
     */
    private final MutableLiveData<CategoryParams> selectedTag = new MutableLiveData<CategoryParams>();

    public final MutableLiveData<Boolean> getErrorState() {
        return this.errorState;
    }

    public final MutableLiveData<List<Category>> getCategories() {
        return this.categories;
    }

    public final MutableLiveData<CategoryParams> getSelectedTag() {
        return this.selectedTag;
    }

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }


    public final void loadCategories() {
        WallpaperRepository helper = this.parsingHelper;

        // The request targets the first page of a fixed popular-searches address, and
        // FragmentExtKt.applySchedulers wraps the stream before the callbacks are attached.
        Disposable disposable =
        FragmentExtKt.applySchedulers(helper.searchCategories("https://www.pexels.com/popular-searches/?page=1"))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public final void accept(Subscription subscription) {
                        // Clears a previous error and raises loading as soon as the request
                        // subscribes, so a retry hides the error layout before any result arrives.
                        errorState.postValue(false);
                        getLoading().postValue(true);
                    }
                })
                .subscribe(
                        new Consumer<List<Category>>() {
                            @Override
                            public final void accept(List<Category> list) {
                                // On success the whole list replaces the previous value and
                                // loading is lowered; errorState keeps the false set at
                                // subscription.
                                categories.postValue(list);
                                getLoading().postValue(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                // On failure the error is logged and errorState is raised, while
                                // categories keep their last value.
                                timber.log.Timber.e(throwable);
                                errorState.postValue(true);
                                getLoading().postValue(false);
                            }
                        }
                );

        addDisposable(disposable);
    }

    /**
     * type is stored as given; SearchFragment passes true for colour picks and false for popular
     * searches.
     */
    public final void selectTag(Category category, boolean type) {
        this.selectedTag.postValue(new CategoryParams(category, type));
    }
}
