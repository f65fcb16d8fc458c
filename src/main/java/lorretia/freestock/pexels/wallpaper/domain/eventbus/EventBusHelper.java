/*
 * Declares an empty final class with no members or behavior.
 */
package lorretia.freestock.pexels.wallpaper.domain.eventbus;

public final class EventBusHelper {
}
