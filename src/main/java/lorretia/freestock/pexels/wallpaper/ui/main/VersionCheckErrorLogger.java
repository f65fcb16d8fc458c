package lorretia.freestock.pexels.wallpaper.ui.main;

import io.d.d.d_2;

/**
 * Error callback for the version check subscription; stateless, so one instance is shared.
 */
final class VersionCheckErrorLogger<T> implements d_2<Throwable> {
    public static final VersionCheckErrorLogger INSTANCE = new VersionCheckErrorLogger();

    VersionCheckErrorLogger() {
    }

    @Override
    public final void a(Throwable e) {
        f.a.a_2.b(e);
    }
}
