/*
 * Sends every throwable it receives to Timber's error log, through one shared instance used as an
 * RxJava error consumer.
 */
package lorretia.freestock.pexels.wallpaper.ui.favorite;

import io.reactivex.functions.Consumer;

// Logs errors of the favorites stream.
final class ErrorLogger<T> implements Consumer<java.lang.Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger<>();
    
    @java.lang.Override()
    public final void accept(java.lang.Throwable it) {
        timber.log.Timber.e(it);
    }
}
