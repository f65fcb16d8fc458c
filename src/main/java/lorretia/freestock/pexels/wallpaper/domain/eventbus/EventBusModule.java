package lorretia.freestock.pexels.wallpaper.domain.eventbus;

/**
 * Provides an instance of <see cref="EventBus"/>.
 *
 */
public final class EventBusModule {
 /**
   * Provides an instance of <see cref="EventBus"/>.
   */
  public final EventBus provideEventBus(){
    // Every injection gets the same process-wide bus, so posters and observers share one stream.
    return EventBus.companion.getInstance();
  }
}
