/*
 * Shared singleton error handler that logs the Throwable through Timber when the insertCategories
 * write in CategoryViewModel fails.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class CategoryErrorLogger<T> implements Consumer<Throwable> {
    public static final CategoryErrorLogger INSTANCE = new CategoryErrorLogger();

    @Override
    public final void accept(Throwable e) {
        Timber.e(e);
    }
}
