/*
 * Error consumer that logs each Throwable through Timber. The shared INSTANCE serves as the
 * onError handler for subscriptions.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

final class ThrowableLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger<>();

    ThrowableLogger() {
    }

    @Override
    public final void accept(Throwable t) {
        timber.log.Timber.e(t);
    }
}
