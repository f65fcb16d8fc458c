/*
 * Supplies FirebaseAnalytics to the dependency graph. Each get call goes to provideAnalytics,
 * which takes the Application from its provider and hands it to FirebaseModule.provideAnalytics.
 * Nothing is cached here, so every get call repeats that lookup.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsFactory implements Factory {
   private final FirebaseModule module;
   private final Provider<Application> applicationProvider;

   /**
    * If the module returns null, this throws a NullPointerException with this message, so callers
    * never receive null.
    */
   public FirebaseAnalytics provideAnalytics() {
      FirebaseAnalytics analytics = this.module.provideAnalytics(this.applicationProvider.get());
      return Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<FirebaseAnalytics> create(FirebaseModule module, Provider<Application> applicationProvider) {
      return new AnalyticsFactory(module, applicationProvider);
   }

   public AnalyticsFactory(FirebaseModule module, Provider<Application> applicationProvider) {
      // The asserts reject nulls only when the JVM has assertions enabled; otherwise a null
      // argument is stored unchecked.
      assert module != null;

      this.module = module;
      assert applicationProvider != null;

      this.applicationProvider = applicationProvider;
   }

   @Override
   public Object get() {
      return this.provideAnalytics();
   }
}
