package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared handler; a failed save ends in Timber.e with no event sent to the view.
 */
final class RatingErrorConsumer<T> implements Consumer<Throwable> {

    public static final RatingErrorConsumer INSTANCE = new RatingErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
