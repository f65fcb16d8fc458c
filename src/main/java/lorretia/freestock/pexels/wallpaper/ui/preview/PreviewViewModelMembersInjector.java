/*
 * Dagger members injector for PreviewViewModel that holds one provider per injected field and is
 * built either directly or through the static create factory. injectMembers throws
 * NullPointerException for a null target and otherwise pulls a fresh value from each provider on
 * every call.
 */
package lorretia.freestock.pexels.wallpaper.ui.preview;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;

import javax.inject.Provider;

/**
 * Sets imageRepo and appManager. isShowAds and getInterstitialId read appManager, so both need
 * injection first.
 */
public final class PreviewViewModelMembersInjector implements MembersInjector<PreviewViewModel> {
    private final Provider<ImageRepository> imageRepoProvider;

    private final Provider<AppPreferences> appManagerProvider;

    public PreviewViewModelMembersInjector(
            Provider<ImageRepository> imageRepoProvider,
            Provider<AppPreferences> appManagerProvider) {
        // These null checks run only when assertions are enabled; otherwise a null provider shows
        // up later as a NullPointerException in injectMembers.
        assert imageRepoProvider != null;
        this.imageRepoProvider = imageRepoProvider;
        assert appManagerProvider != null;
        this.appManagerProvider = appManagerProvider;
    }

    public static MembersInjector<PreviewViewModel> create(
            Provider<ImageRepository> imageRepoProvider,
            Provider<AppPreferences> appManagerProvider) {
        return new PreviewViewModelMembersInjector(
                imageRepoProvider, appManagerProvider);
    }

    @Override
    public void injectMembers(PreviewViewModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.imageRepo = imageRepoProvider.get();
        instance.appManager = appManagerProvider.get();
    }

}
