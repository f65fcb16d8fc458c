package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import f.a.a_2;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared handler; a failed save ends in a_2.b with no event sent to the view.
 */
final class RatingErrorConsumer<T> implements Consumer<Throwable> {

    public static final RatingErrorConsumer INSTANCE = new RatingErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        a_2.b(throwable);
    }
}
