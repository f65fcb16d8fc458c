/*
 * Supplies the Application held by an ApplicationModule to the object graph. get throws if the
 * module holds null. DaggerAppComponent wraps this factory in DoubleCheck, so one instance is
 * reused.
 */
package lorretia.freestock.pexels.wallpaper.application;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProvider implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationProvider(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(ApplicationModule module) {
    return new ApplicationProvider(module);
  }
}
