package lorretia.freestock.pexels.wallpaper.ui.favorite;

import io.d.d.d_2;

// Logs errors of the favorites stream.
final class ErrorLogger<T> implements d_2<java.lang.Throwable> {
    /**
     * Has no fields, so one shared instance serves every stream.
     */
    public static final ErrorLogger INSTANCE = new ErrorLogger<>();
    
    @java.lang.Override()
    public final void a(java.lang.Throwable it) {
        f.a.a_2.b(it);
    }
}
