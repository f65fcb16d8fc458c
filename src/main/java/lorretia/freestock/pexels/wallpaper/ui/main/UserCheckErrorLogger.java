package lorretia.freestock.pexels.wallpaper.ui.main;

import io.d.d.d_2;

/**
 * Error callback for the anonymous user check; stateless, so one instance is shared.
 */
final class UserCheckErrorLogger<T> implements d_2<Throwable> {
    public static final UserCheckErrorLogger INSTANCE = new UserCheckErrorLogger();

    UserCheckErrorLogger() {
    }

    @Override
    public final void a(Throwable e) {
        f.a.a_2.b(e);
    }
}
