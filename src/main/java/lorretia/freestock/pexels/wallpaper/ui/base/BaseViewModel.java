/*
 * Base view model holding loading, error and error-message LiveData for subclasses, plus a
 * CompositeDisposable that collects Rx subscriptions. Subscriptions added with addDisposable live
 * until clearDisposables runs or until the framework calls onCleared when the owner is finished.
 */
package lorretia.freestock.pexels.wallpaper.ui.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends ViewModel {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorMessageId = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getError() {
        return error;
    }

    public final MutableLiveData<Integer> getErrorMessageId() {
        return errorMessageId;
    }

    public final void addDisposable(Disposable disposable) {
        // A null disposable fails fast here with an exception naming the parameter, before it can
        // reach the composite.
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");
        compositeDisposable.add(disposable);
    }

    /**
     * Ends every subscription added so far; the view model can keep adding new ones afterwards.
     */
    public final void clearDisposables() {
        compositeDisposable.clear();
    }

    @Override
    protected void onCleared() {
        // Stops every subscription still running, so none posts into LiveData after the view model
        // is discarded.
        compositeDisposable.clear();
    }
}
