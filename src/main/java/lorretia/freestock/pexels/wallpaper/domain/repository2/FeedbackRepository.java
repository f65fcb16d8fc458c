/*
 * Declares the contract for saving a user's feedback as a Completable write.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Feedback;

public interface FeedbackRepository {

    io.reactivex.Completable saveFeedback(Feedback feedback);
}
