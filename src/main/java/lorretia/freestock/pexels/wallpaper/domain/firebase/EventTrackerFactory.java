/*
 * Builds an EventTracker for the dependency graph. Each get call takes FirebaseAnalytics and
 * FirebaseMessaging from their providers, in that order, and passes both to
 * FirebaseModule.provideEventTracker. That method wraps them in a new FirebaseEventTracker, so
 * every call yields a fresh tracker.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventTrackerFactory implements Factory {
   private final FirebaseModule module;
   private final Provider<FirebaseAnalytics> analyticsProvider;
   private final Provider<FirebaseMessaging> messagingProvider;

   /**
    * A null tracker from the module is rejected with a NullPointerException.
    */
   public EventTracker provideEventTracker() {
      EventTracker tracker = this.module.provideEventTracker(this.analyticsProvider.get(), this.messagingProvider.get());
      return Preconditions.checkNotNull(tracker, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<EventTracker> create(FirebaseModule module, Provider<FirebaseAnalytics> analyticsProvider, Provider<FirebaseMessaging> messagingProvider) {
      return new EventTrackerFactory(module, analyticsProvider, messagingProvider);
   }

   public EventTrackerFactory(FirebaseModule module, Provider<FirebaseAnalytics> analyticsProvider, Provider<FirebaseMessaging> messagingProvider) {
      // These asserts run only when the JVM has assertions enabled; otherwise a null module or
      // provider is stored unchecked.
      assert module != null;

      this.module = module;
      assert analyticsProvider != null;

      this.analyticsProvider = analyticsProvider;
      assert messagingProvider != null;

      this.messagingProvider = messagingProvider;
   }

   @Override
   public Object get() {
      return this.provideEventTracker();
   }
}
