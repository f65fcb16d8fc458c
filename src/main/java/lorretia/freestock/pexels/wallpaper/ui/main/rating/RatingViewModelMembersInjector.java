/*
 * Dagger members injector that fills the four public dependency fields of a RatingViewModel from
 * providers held since construction. create is a static factory that does the same as the
 * constructor. injectMembers throws NullPointerException for a null target and otherwise calls
 * each provider's get once per injection.
 */
package lorretia.freestock.pexels.wallpaper.ui.main.rating;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository2.FeedbackRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

import javax.inject.Provider;

public final class RatingViewModelMembersInjector implements MembersInjector<RatingViewModel> {
    private final Provider<AppPreferences> appManagerProvider;

    private final Provider<EventTracker> firebaseHelperProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<FeedbackRepository> feedbackRepoProvider;

    public RatingViewModelMembersInjector(
            Provider<AppPreferences> appManagerProvider,
            Provider<EventTracker> firebaseHelperProvider,
            Provider<UserManager> userManagerProvider,
            Provider<FeedbackRepository> feedbackRepoProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is stored
        // and fails later in injectMembers.
        assert appManagerProvider != null;
        this.appManagerProvider = appManagerProvider;
        assert firebaseHelperProvider != null;
        this.firebaseHelperProvider = firebaseHelperProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert feedbackRepoProvider != null;
        this.feedbackRepoProvider = feedbackRepoProvider;
    }

    public static MembersInjector<RatingViewModel> create(
            Provider<AppPreferences> appManagerProvider,
            Provider<EventTracker> firebaseHelperProvider,
            Provider<UserManager> userManagerProvider,
            Provider<FeedbackRepository> feedbackRepoProvider) {
        return new RatingViewModelMembersInjector(
                appManagerProvider, firebaseHelperProvider, userManagerProvider, feedbackRepoProvider);
    }

    @Override
    public void injectMembers(RatingViewModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every provider is queried again on each call, so injecting the same view model twice
        // replaces all four fields with whatever the providers return then.
        instance.appManager = appManagerProvider.get();
        instance.firebaseHelper = firebaseHelperProvider.get();
        instance.userManager = userManagerProvider.get();
        instance.feedbackRepo = feedbackRepoProvider.get();
    }

}
