package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import f.a.a_2;

import io.reactivex.functions.Action;

/**
 * Stateless, so the single INSTANCE serves every feedback save.
 */
final class RatingSuccessAction implements Action {

    public static final RatingSuccessAction INSTANCE = new RatingSuccessAction();

    @Override
    public final void run() {
        a_2.a("Successfully add new feedback !");
    }
}
