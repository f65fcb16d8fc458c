package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.firebase.firestore.k;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Feedback;

/**
 * Stores each user's feedback in the "feedback" Firestore collection, one document per user id.
 */
public final class FeedbackRepositoryImpl implements FeedbackRepository {
    private final k fireStore;

    public FeedbackRepositoryImpl(k fireStore) {
        this.fireStore = fireStore;
    }

    @Override
    public io.d.b_2 saveFeedback(final Feedback feedback) {
        io.d.b_2 create = io.d.b_2.a((io.d.e_2) new io.d.e_2() {
            @Override
            public final void a(final io.d.c_2 emitter) {
                try {
                    // The document id is the user id, so every save by the same user goes to the
                    // same document.
                    getFeedbackDocumentFrom(FeedbackRepositoryImpl.this, feedback.getUserId()).a(feedback).a((com.google.android.gms.e.e_2<Void>) new com.google.android.gms.e.e_2<Void>() {
                        @Override
                        public final void a(Void it) {
                            // Completion waits for the write's success callback rather than firing
                            // when the write is started.
                            emitter.c();
                        }
                    }).a((com.google.android.gms.e.d_2) new com.google.android.gms.e.d_2() {
                        @Override
                        public final void a(Exception e) {
                            emitter.a((Throwable) e);
                        }
                    });
                } catch (Exception e) {
                    // Anything thrown while building the reference or starting the write goes to
                    // the same emitter, so callers see one error path.
                    emitter.a((Throwable) e);
                }
            }
        });
        return create;
    }

    private final com.google.firebase.firestore.b_2 feedbackDocument(String str) {
        com.google.firebase.firestore.b_2 b2 = feedbackCollection().a(str);
        return b2;
    }

    private final com.google.firebase.firestore.a_2 feedbackCollection() {
        com.google.firebase.firestore.a_2 a2 = this.fireStore.a("feedback");
        return a2;
    }

    /**
     * Static route to the private document lookup, used from the anonymous callback.
     */
    public static final com.google.firebase.firestore.b_2 getFeedbackDocumentFrom(FeedbackRepositoryImpl feedbackRepositoryImpl, String str) {
        return feedbackRepositoryImpl.feedbackDocument(str);
    }
}
