/*
 * Shared completion callback for a feedback save: it logs one info line through Timber and posts
 * no view event.
 */
package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import timber.log.Timber;

import io.reactivex.functions.Action;

final class RatingSuccessAction implements Action {

    public static final RatingSuccessAction INSTANCE = new RatingSuccessAction();

    @Override
    public final void run() {
        Timber.i("Successfully add new feedback !");
    }
}
