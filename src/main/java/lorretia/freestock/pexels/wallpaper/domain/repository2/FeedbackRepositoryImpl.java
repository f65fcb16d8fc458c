/*
 * Writes a feedback record to Firestore and exposes the write as a lazy Completable. saveFeedback
 * builds the document reference feedback/<userId> through feedbackDocument and feedbackCollection,
 * reaching the private helper through the static getFeedbackDocumentFrom, then passes the task's
 * success or failure to the emitter. The only state is the injected FirebaseFirestore handle.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.firebase.firestore.FirebaseFirestore;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Feedback;

public final class FeedbackRepositoryImpl implements FeedbackRepository {
    private final FirebaseFirestore fireStore;

    public FeedbackRepositoryImpl(FirebaseFirestore fireStore) {
        this.fireStore = fireStore;
    }

    @Override
    public io.reactivex.Completable saveFeedback(final Feedback feedback) {
        // Nothing is written until a subscriber arrives, and each subscription runs the write
        // again. The document id is the user id and set replaces the whole document, so a second
        // feedback from the same user overwrites the first.
        io.reactivex.Completable create = io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(final io.reactivex.CompletableEmitter emitter) {
                try {
                    getFeedbackDocumentFrom(FeedbackRepositoryImpl.this, feedback.getUserId()).set(feedback).addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public final void onSuccess(Void it) {
                            emitter.onComplete();
                        }
                    }).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            emitter.onError((Throwable) e);
                        }
                    });
                } catch (Exception e) {
                    // A failure before the write starts, such as a null feedback failing on
                    // getUserId, reaches the subscriber through onError instead of leaving
                    // subscribe.
                    emitter.onError((Throwable) e);
                }
            }
        });
        return create;
    }

    private final com.google.firebase.firestore.DocumentReference feedbackDocument(String userId) {
        com.google.firebase.firestore.DocumentReference b2 = feedbackCollection().document(userId);
        return b2;
    }

    private final com.google.firebase.firestore.CollectionReference feedbackCollection() {
        com.google.firebase.firestore.CollectionReference a2 = this.fireStore.collection("feedback");
        return a2;
    }

    /**
     * Static bridge that lets the anonymous subscriber class call the private feedbackDocument
     * with a user id.
     */
    public static final com.google.firebase.firestore.DocumentReference getFeedbackDocumentFrom(FeedbackRepositoryImpl feedbackRepositoryImpl, String str) {
        return feedbackRepositoryImpl.feedbackDocument(str);
    }
}
