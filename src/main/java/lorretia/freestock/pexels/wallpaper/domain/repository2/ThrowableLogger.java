package lorretia.freestock.pexels.wallpaper.domain.repository2;

/**
 * Used as the error handler when clearImages reads the image list. A failure there is only logged
 * and does not reach the clearImages emitter.
 */
final class ThrowableLogger<T> implements io.d.d.d_2<Throwable> {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger<>();

    ThrowableLogger() {
    }

    @Override
    public final void a(Throwable t) {
        f.a.a_2.b(t);
    }
}
