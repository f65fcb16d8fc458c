/*
 * A single shared Rx error consumer that logs every throwable it receives through Timber.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger<>();

    @Override
    public final void accept(Throwable e) {
        timber.log.Timber.e(e);
    }
}
