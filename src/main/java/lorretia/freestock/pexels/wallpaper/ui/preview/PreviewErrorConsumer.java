package lorretia.freestock.pexels.wallpaper.ui.preview;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared handler; the throwable goes to Timber.e and no scroll event is posted for it.
 */
final class PreviewErrorConsumer<T> implements Consumer<Throwable> {

    public static final PreviewErrorConsumer INSTANCE = new PreviewErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
