/*
 * Contract for recording analytics events by name and for subscribing to messaging topics.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

public interface EventTracker {
   void logEvent(String action);

   void subscribeToTopic(String topic);
}
