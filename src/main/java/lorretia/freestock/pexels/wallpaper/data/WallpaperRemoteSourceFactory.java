/*
 * Dagger factory that supplies DownloadCache instances, each a new DownloadRepository that
 * DataModule.provideRemoteSource builds from an Application and an OkHttpClient. The static
 * create() method and the constructor are interchangeable ways to wire in the module and the two
 * providers.
 */
package lorretia.freestock.pexels.wallpaper.data;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for DownloadCache. Each get() resolves both the Application and the
 * OkHttpClient from their providers, then passes them to the module.
 */
public final class WallpaperRemoteSourceFactory implements Factory<DownloadCache> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> clientProvider;

  public WallpaperRemoteSourceFactory(DataModule module, Provider<Application> applicationProvider,
      Provider<OkHttpClient> clientProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public DownloadCache get() {
    // Java evaluates arguments left to right, so the Application is resolved before the client;
    // DataModule then rejects a null for either one with Kotlin's parameter check.
    return Preconditions.checkNotNull(
        module.provideRemoteSource(applicationProvider.get(), clientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DownloadCache> create(DataModule module, Provider<Application> applicationProvider,
      Provider<OkHttpClient> clientProvider) {
    return new WallpaperRemoteSourceFactory(module, applicationProvider, clientProvider);
  }
}
