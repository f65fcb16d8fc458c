/*
 * Implements EventTracker on top of Firebase. Events go to FirebaseAnalytics and topic
 * subscriptions go to FirebaseMessaging, and both are fixed at construction.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import timber.log.Timber;

public final class FirebaseEventTracker implements EventTracker {
   private final FirebaseAnalytics analytics;
   private final FirebaseMessaging messaging;

   public FirebaseEventTracker(FirebaseAnalytics mAnalytics, FirebaseMessaging mMessaging) {
      this.analytics = mAnalytics;
      this.messaging = mMessaging;
   }

   @Override
   public void logEvent(String action) {
      // Every event carries the same single parameter, value set to the string 1, so only the
      // event name differs between calls.
      Bundle bundle;
      (bundle = new Bundle()).putString("value", "1");
      this.analytics.logEvent(action, bundle);
   }

   @Override
   public void subscribeToTopic(String topic) {
      Timber.d("Subscribe to Topic: " + topic);
      this.messaging.subscribeToTopic(topic);
   }
}
