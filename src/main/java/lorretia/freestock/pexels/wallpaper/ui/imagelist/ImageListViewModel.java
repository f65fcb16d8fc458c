/*
 * Loads pages of images for the current URL from the repository, keeps only images not already
 * shown, trims each page to an even count and publishes it through a LiveData that delivers each
 * value once, optionally with ad placeholder entries mixed in. Every kept image is added to a
 * shared list, which later pages are filtered against. The page counter moves forward only after a
 * non-empty page. Only the first page raises and clears the base loading flag, and failures are
 * reported on a separate error LiveData. Dependencies are filled in by inject(), which must run
 * before fetchImages or logAction.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist;

import android.arch.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.freestock.pexels.wallpaper.util.SingleLiveEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ImageListViewModel extends BaseViewModel implements AppComponent.Injector {

  public static final Companion Companion = new Companion(null);

  /**
   * These public fields are assigned by the members injector; they stay null until inject() has
   * run.
   */
  public WallpaperRepository parsingHelper;
  public AppPreferences appManager;
  public EventTracker firebaseHelper;

  /**
   * Starts at the TREND category link; setUrl replaces it before the next fetch.
   */
  private String url = ListCategory.TREND.getMainLink();
  /**
   * The page is 1-based, and only the value 1 makes fetchImages show and hide the loading flag.
   */
  private int page = 1;

  /**
   * Every image already posted, used to drop repeats from later pages; nothing in this class
   * clears it.
   */
  private final List<FSImage> images = new ArrayList<>();

  public final void setUrl(String url) {
    Intrinsics.checkParameterIsNotNull(url, "<set-?>");
    this.url = url;
  }

  // Each page is delivered once, so a recreated list view does not append the last page again.
  private final MutableLiveData<List<FSImage>> imagesLiveData = new SingleLiveEvent<>();

  public final MutableLiveData<List<FSImage>> getImagesLiveData() {
    return this.imagesLiveData;
  }

  /**
   * A plain MutableLiveData keeps its last value, so a new observer receives the latest error
   * state again.
   */
  private final MutableLiveData<Boolean> loadErrorLiveData = new MutableLiveData<>();

  public final MutableLiveData<Boolean> getLoadErrorLiveData() {
    return this.loadErrorLiveData;
  }

  @Override
  public void inject(AppComponent appComponent) {
    Intrinsics.checkParameterIsNotNull(appComponent, "appComponent");
    appComponent.inject(this);
  }

  /**
   * Each call requests one page for the current url and page, and the subscriber updates the
   * shared state when the result arrives.
   */
  public final void fetchImages() {
    // Later pages load without touching the shared loading flag, so only the first load shows it.
    if (page == 1) {
      Boolean loading = true;
      getLoading().postValue(loading);
    }

    // Queries with adult terms return an empty list instead of hitting the source
    if (kotlin.text.StringsKt.contains(url, "sex", true) || kotlin.text.StringsKt.contains(url, "nake", true) || kotlin.text.StringsKt.contains(url,
        "nude", true)) {
      Boolean loading = false;
      getLoading().postValue(loading);
      // The empty result is posted so observers still get an answer; page and images stay
      // unchanged.
      this.imagesLiveData.postValue(CollectionsKt.emptyList());
      return;
    }

    Flowable<List<FSImage>> observable = this.parsingHelper.getImages(url, page)
        .map(
            new Function<List<FSImage>, List<FSImage>>() {
              @Override
              public final List<FSImage> apply(List<FSImage> list) {
                Intrinsics.checkParameterIsNotNull(list, "list");
                List<FSImage> filteredList = new ArrayList();
                Iterator<FSImage> iterator = list.iterator();

                while (iterator.hasNext()) {
                  FSImage wallpaper = iterator.next();
                  // Matching relies on FSImage equality, so images that compare equal to a shown
                  // one are dropped.
                  if (!images.contains(wallpaper)) {
                    filteredList.add(wallpaper);
                  }
                }

                // Keep an even count so the grid rows stay filled
                if (filteredList.size() % 2 == 1) {
                  // For example, 25 new images become 24; the dropped image is not recorded in
                  // images, so a later page can return it.
                  filteredList.remove(filteredList.size() - 1);
                }

                return filteredList;
              }
            }
        );


    Intrinsics.checkExpressionValueIsNotNull(observable, "parsingHelper.getImageLi\u2026ultList\n                }");
    Disposable disposable = FragmentExtKt.applySchedulers(observable).subscribe(new Consumer<List<FSImage>>() {
      @Override
      public void accept(List<FSImage> it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "images");
        // Images are recorded before posting so the next page's filter already sees them.
        images.addAll(it);
        postImagesWithAds(it);
        if (ImageListViewModel.this.page == 1) {
          Boolean loading = false;
          ImageListViewModel.this.getLoading().postValue(loading);
        }

        // With results the page goes 1, 4, 7 and so on; an empty filtered page leaves it
        // unchanged, so the next call asks for the same page again.
        if (!((Collection) it).isEmpty()) {
          ImageListViewModel.this.page += 3;
        }

      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable it) {
        timber.log.Timber.e(it);
        // The page is not advanced on failure, so a retry requests the same page.
        ImageListViewModel.this.getLoadErrorLiveData().postValue(true);
        if (ImageListViewModel.this.page == 1) {
          Boolean loading = false;
          ImageListViewModel.this.getLoading().postValue(loading);
        }

      }
    });
    addDisposable(disposable);
  }

  /**
   * Counts one more opened image in preferences and logs the action name as an event; it throws if
   * injection has not run.
   */
  public final void logAction(String action) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    AppPreferences appPreferences = this.appManager;
    if (appPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("appManager");
    }

    appPreferences.incrementOpenImageCount();
    EventTracker firebaseHelper = this.firebaseHelper;
    if (firebaseHelper == null) {
      Intrinsics.throwUninitializedPropertyAccessException("firebaseHelper");
    }

    firebaseHelper.logEvent(action);
  }

  /**
   * The ad position counts restart with each page passed in. For example, 30 images get
   * placeholders before indices 14 and 28, giving 32 entries, while a page of 14 or fewer images
   * gets none. Observers tell placeholders apart by the name "ad".
   */
  private final void postImagesWithAds(List<FSImage> images) {
    AppPreferences appPreferences = this.appManager;
    if (appPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("appManager");
    }

    if (appPreferences.isShowAds() && !images.isEmpty()) {
      List<FSImage> resultImages = new ArrayList();
      int i = 0;

      // Insert an ad placeholder before every 14th image
      for (int size = images.size(); i < size; ++i) {
        if (i != 0 && i % 14 == 0) {
          FSImage nativeAdTag = new FSImage();
          nativeAdTag.setName("ad");
          resultImages.add(nativeAdTag);
        }

        resultImages.add(images.get(i));
      }

      this.imagesLiveData.postValue(resultImages);
    } else {
      this.imagesLiveData.postValue(images);
    }

  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * These static accessors take the view model as an argument and reach its private images, page
   * and posting method from outside the class.
   */
  public static final List getImages(ImageListViewModel imageListViewModel) {
    return imageListViewModel.images;
  }

  /**
   * Setting the page back to 1 makes the next fetch raise the loading flag again.
   */
  public static final void setPage(ImageListViewModel imageListViewModel, int page) {
    imageListViewModel.page = page;
  }

  public static final void postImages(ImageListViewModel imageListViewModel, List images) {
    imageListViewModel.postImagesWithAds(images);
  }

  public static final int getPage(ImageListViewModel imageListViewModel) {
    return imageListViewModel.page;
  }
}
