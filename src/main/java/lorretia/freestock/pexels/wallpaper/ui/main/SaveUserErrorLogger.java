package lorretia.freestock.pexels.wallpaper.ui.main;

import io.d.d.d_2;

/**
 * Error callback for saving the anonymous user; stateless, so one instance is shared.
 */
final class SaveUserErrorLogger<T> implements d_2<Throwable> {
    public static final SaveUserErrorLogger INSTANCE = new SaveUserErrorLogger();

    SaveUserErrorLogger() {
    }

    @Override
    public final void a(Throwable e) {
        f.a.a_2.b(e);
    }
}
