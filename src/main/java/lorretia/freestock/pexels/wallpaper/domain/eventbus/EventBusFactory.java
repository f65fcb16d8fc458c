/*
 * Dagger factory that asks the module for the EventBus on each get call and throws instead of
 * returning a null result.
 */
package lorretia.freestock.pexels.wallpaper.domain.eventbus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory<EventBus> {
  private final EventBusModule module;

  public EventBusFactory(EventBusModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    // The module returns the companion's shared instance, so repeated calls yield the same bus.
    return Preconditions.checkNotNull(module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(EventBusModule module) {
    return new EventBusFactory(module);
  }
}
