package lorretia.freestock.pexels.wallpaper.ui.main;

import io.d.d.d_2;

/**
 * Error callback for the remote config subscription; stateless, so one instance is shared.
 */
final class ConfigErrorLogger<T> implements d_2<Throwable> {
    public static final ConfigErrorLogger INSTANCE = new ConfigErrorLogger();

    ConfigErrorLogger() {
    }

    @Override
    public final void a(Throwable e) {
        f.a.a_2.b(e);
    }
}
