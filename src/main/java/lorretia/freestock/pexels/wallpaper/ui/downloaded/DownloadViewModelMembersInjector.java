/*
 * Dagger members injector that sets DownloadViewModel's imageRepo and firebaseHelper fields from
 * two providers. create is a static factory for it. injectMembers throws a NullPointerException
 * for a null target and otherwise calls each provider once per injection.
 */
package lorretia.freestock.pexels.wallpaper.ui.downloaded;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;

import javax.inject.Provider;

public final class DownloadViewModelMembersInjector implements MembersInjector<DownloadViewModel> {
    private final Provider<ImageRepository> imageRepoProvider;
    private final Provider<EventTracker> firebaseHelperProvider;

    public DownloadViewModelMembersInjector(Provider<ImageRepository> imageRepoProvider, Provider<EventTracker> firebaseHelperProvider) {
        // Checked only when assertions are enabled; a null provider otherwise surfaces as a
        // NullPointerException in injectMembers.
        assert imageRepoProvider != null;

        this.imageRepoProvider = imageRepoProvider;
        assert firebaseHelperProvider != null;

        this.firebaseHelperProvider = firebaseHelperProvider;
    }

    public static MembersInjector<DownloadViewModel> create(Provider<ImageRepository> imageRepoProvider, Provider<EventTracker> firebaseHelperProvider) {
        return new DownloadViewModelMembersInjector(imageRepoProvider, firebaseHelperProvider);
    }

    @Override
    public void injectMembers(DownloadViewModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Both fields must be set before DownloadViewModel starts loading, since it reads
            // imageRepo right after injection.
            instance.imageRepo = this.imageRepoProvider.get();
            instance.firebaseHelper = this.firebaseHelperProvider.get();
        }
    }
}
