package lorretia.freestock.pexels.wallpaper.ui.login;

import io.d.d.Consumer;

/**
 * Shared handler for subscriptions whose errors only need logging; it has no state.
 */
final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger<>();

    @Override
    public final void accept(Throwable e) {
        f.a.a_2.b(e);
    }
}
