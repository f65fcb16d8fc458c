/*
 * Singleton error handler for the local categories subscription in CategoryViewModel; it only logs
 * the Throwable through Timber.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class CategoryLoadErrorLogger<T> implements Consumer<Throwable> {
    public static final CategoryLoadErrorLogger INSTANCE = new CategoryLoadErrorLogger();

    @Override
    public final void accept(Throwable e) {
        Timber.e(e);
    }
}
