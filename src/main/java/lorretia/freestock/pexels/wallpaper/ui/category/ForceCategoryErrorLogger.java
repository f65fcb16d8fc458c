/*
 * Singleton error handler that logs, through Timber, failures of the replaceCategories write made
 * on a forced refresh.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class ForceCategoryErrorLogger<T> implements Consumer<Throwable> {
    public static final ForceCategoryErrorLogger INSTANCE = new ForceCategoryErrorLogger();

    @Override
    public final void accept(Throwable e) {
        Timber.e(e);
    }
}
