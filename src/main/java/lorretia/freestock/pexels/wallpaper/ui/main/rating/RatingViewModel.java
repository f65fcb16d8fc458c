/*
 * Drives a two-step rating dialog: the first submitRating call with a non-zero rating sends the
 * user either toward the store (four stars or more, also logging a "rating" analytics event) or to
 * a low-rating prompt, and any later call marks the app as rated, saves a Feedback on the io
 * scheduler and posts a thank-you. The view observes the four event LiveData fields. inject must
 * run before submitRating, because appManager, firebaseHelper, userManager and feedbackRepo stay
 * null until then. The later and dismiss handlers only post events.
 */
package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.auth.FirebaseUser;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Feedback;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository2.FeedbackRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.wallpaper.pexels.R;

import timber.log.Timber;

import io.reactivex.disposables.Disposable;

public final class RatingViewModel extends BaseViewModel implements AppComponent.Injector{

    /**
     * Set to true after the first accepted submitRating call and never reset here, so every later
     * call on this instance takes the save branch.
     */
    private boolean submitted;

    /**
     * Each of these is only ever posted true, so the emission itself is the signal and the value
     * carries nothing more.
     */
    private final MutableLiveData<Boolean> openStoreEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lowRatingEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> thankYouEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dismissEvent = new MutableLiveData<>();

    /**
     * Read only by onLaterClicked, to decide whether pressing later also fires the thank-you
     * event.
     */
    private boolean showThanks;


    public final void setShowThanks(boolean showThanks) {
        this.showThanks = showThanks;
    }

    public final MutableLiveData<Boolean> getOpenStoreEvent() {
        return openStoreEvent;
    }

    public final MutableLiveData<Boolean> getLowRatingEvent() {
        return lowRatingEvent;
    }

    public final MutableLiveData<Boolean> getThankYouEvent() {
        return thankYouEvent;
    }

    public final MutableLiveData<Boolean> getDismissEvent() {
        return dismissEvent;
    }

    /**
     * Public so the members injector can assign them directly; they are null until inject has run.
     */
    public AppPreferences appManager;
    public EventTracker firebaseHelper;
    public UserManager userManager;

    @Override
    public void inject(AppComponent appComponent) {
        Intrinsics.checkParameterIsNotNull(appComponent, "appComponent");
        appComponent.inject(this);
    }

    public final void submitRating(float rating, String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");

        // A zero rating posts rating_not_provided_error and returns before submitted changes, so
        // the next non-zero call is still treated as the first.
        if (rating == 0){
            getErrorMessageId().postValue(Integer.valueOf(R.string.rating_not_provided_error));
            return;
        }

        if (!submitted){
            // Example: 4.0 or 4.5 takes the store path and logs the event, while 3.5 takes the
            // low-rating path; neither path saves feedback.
            if (rating >= 4){
                firebaseHelper.logEvent("rating");
                openStoreEvent.postValue(Boolean.valueOf(true));
            } else {
                lowRatingEvent.postValue(Boolean.valueOf(true));
            }
            submitted = true;
        } else {
            // Second accepted call: mark as rated in preferences, start the asynchronous save,
            // then post the thank-you message and event at once without waiting for the save to
            // finish.
            appManager.setRated(true);
            saveFeedback(rating, message);

            getErrorMessageId().postValue(Integer.valueOf(R.string.string_thank_you));
            thankYouEvent.postValue(Boolean.valueOf(true));
        }
    }

    public FeedbackRepository feedbackRepo;

    /**
     * Picks the owner id and subscribes the save on the io scheduler; the int cast drops the
     * fraction of rating, so 4.7 is stored as 4.
     */
    private final void saveFeedback(float rating, String message){
        String id;

        // Signed-in users take the current user's id, with getAnonymousId as the fallback
        // when it is null.
        if (userManager.isLoggedIn()){
            FirebaseUser currentUser;
            currentUser = userManager.getCurrentUser();
            id = currentUser != null ? currentUser.getUid() : null;
            if (id == null){
                Timber.d("Signed in but user id is null !!!");
                id = userManager.getAnonymousId();
            }
        } else {
            id = userManager.getAnonymousId();
        }

        // 8 marks the fourth constructor argument as taking its default value
        Feedback feedback = new Feedback(id, (int) rating, message, null, 8, null);

        // The success and error callbacks only log, so a failed save never reaches the view; the
        // subscription is handed to addDisposable.
        Disposable disposable = feedbackRepo.saveFeedback(feedback).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                RatingSuccessAction.INSTANCE,
                RatingErrorConsumer.INSTANCE
        );
        Intrinsics.checkExpressionValueIsNotNull((Object)disposable, "feedbackRepo.addFeedBack….e(e) }\n                )");

        addDisposable(disposable);
    }

    /**
     * Posts true on the base class's error LiveData rather than on a dedicated event, then also
     * fires the thank-you event when showThanks is set.
     */
    public final void onLaterClicked(){
        getError().postValue(Boolean.valueOf(true));
        if (showThanks){
            thankYouEvent.postValue(Boolean.valueOf(true));
        }
    }

    public final void onDismissClicked(){
        dismissEvent.postValue(Boolean.valueOf(true));
    }

}
