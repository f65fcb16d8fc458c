package lorretia.freestock.pexels.wallpaper.ui.preview;

import f.a.a_2;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared handler; the throwable goes to a_2.b and no scroll event is posted for it.
 */
final class PreviewErrorConsumer<T> implements Consumer<Throwable> {

    public static final PreviewErrorConsumer INSTANCE = new PreviewErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        a_2.b(throwable);
    }
}
