/*
 * Dagger factory that builds AppPreferences. Each get() first resolves the Application from its
 * provider, then passes it to DataModule.provideAppPreferences, which wraps it in a new
 * AppPreferences. Preconditions.checkNotNull turns a null module result into a
 * NullPointerException carrying the given message.
 */
package lorretia.freestock.pexels.wallpaper.data;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;

import javax.inject.Provider;

public final class AppPreferencesFactory implements Factory<AppPreferences> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  public AppPreferencesFactory(DataModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppPreferences get() {
    return Preconditions.checkNotNull(
        module.provideAppPreferences(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that can be used in place of the constructor; it only wraps the two
   * arguments.
   */
  public static Factory<AppPreferences> create(DataModule module, Provider<Application> applicationProvider) {
    return new AppPreferencesFactory(module, applicationProvider);
  }
}
