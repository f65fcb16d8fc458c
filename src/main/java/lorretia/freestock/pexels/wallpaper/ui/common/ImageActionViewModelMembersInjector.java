/*
 * Implements Dagger's MembersInjector for ImageActionViewModel by holding one Provider per
 * injected field and copying a get() result into each field on every injectMembers call. The
 * static create factory only forwards its arguments to the constructor. Whether get() returns a
 * shared instance or a new one depends on the Provider passed in, not on this class.
 */
package lorretia.freestock.pexels.wallpaper.ui.common;

import android.app.Application;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.ShareLinkGenerator;
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBus;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;

import javax.inject.Provider;

/**
 * Fills ImageActionViewModel's six fields, calling get() once per field each time members are
 * injected.
 */
public final class ImageActionViewModelMembersInjector implements MembersInjector<ImageActionViewModel> {
    private final Provider<Application> applicationProvider;

    private final Provider<AppPreferences> appPreferencesProvider;

    private final Provider<DownloadCache> downloadCacheProvider;

    private final Provider<ImageRepository> imageRepoProvider;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<ShareLinkGenerator> shareLinkGeneratorProvider;

    public ImageActionViewModelMembersInjector(
            Provider<Application> applicationProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<DownloadCache> downloadCacheProvider,
            Provider<ImageRepository> imageRepoProvider,
            Provider<EventBus> eventBusProvider,
            Provider<ShareLinkGenerator> shareLinkGeneratorProvider) {
        // These assert checks run only when the JVM has assertions enabled, and with them off
        // these lines only store the providers.
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert appPreferencesProvider != null;
        this.appPreferencesProvider = appPreferencesProvider;
        assert downloadCacheProvider != null;
        this.downloadCacheProvider = downloadCacheProvider;
        assert imageRepoProvider != null;
        this.imageRepoProvider = imageRepoProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert shareLinkGeneratorProvider != null;
        this.shareLinkGeneratorProvider = shareLinkGeneratorProvider;
    }

    /**
     * Passes its arguments straight on in the same order, so callers must supply the six providers
     * in this order by type.
     */
    public static MembersInjector<ImageActionViewModel> create(
            Provider<Application> applicationProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<DownloadCache> downloadCacheProvider,
            Provider<ImageRepository> imageRepoProvider,
            Provider<EventBus> eventBusProvider,
            Provider<ShareLinkGenerator> shareLinkGeneratorProvider) {
        return new ImageActionViewModelMembersInjector(
                applicationProvider,
                appPreferencesProvider,
                downloadCacheProvider,
                imageRepoProvider,
                eventBusProvider,
                shareLinkGeneratorProvider);
    }

    @Override
    public void injectMembers(ImageActionViewModel instance) {
        // A null instance is rejected with an explicit message before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are filled in declaration order, so if a provider throws, the fields before it
        // are already set and those after it stay unset.
        instance.application = applicationProvider.get();
        instance.appPreferences = appPreferencesProvider.get();
        instance.downloadCache = downloadCacheProvider.get();
        instance.imageRepo = imageRepoProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.shareLinkGenerator = shareLinkGeneratorProvider.get();
    }

}
