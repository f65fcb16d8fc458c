/*
 * Holds one int value per instance and keeps fixed counts and delays in static fields, which the
 * shared defaults companion exposes. After the static block runs, minCount is 0, maxCount 1,
 * shortDelay 50, mediumDelay 10 and longDelay 900.
 */
package lorretia.freestock.pexels.wallpaper.domain.eventbus;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimingConfig {

  private static final int minCount;
  /**
   * Created in the static block; its getters read the static fields directly rather than keeping
   * copies, so they always report the fields' current values.
   */
  public static final TimingConfig.Companion defaults;
  private static int maxCount;
  private static final int limit = 2;
  private static long shortDelay;
  private static long mediumDelay;
  private static long longDelay;
  private final int value;

  public TimingConfig(int value) {
    this.value = value;
  }

  public final int getValue() {
    return this.value;
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final int getMinCount() {
      return TimingConfig.minCount;
    }

    public final int getMaxCount() {
      return TimingConfig.maxCount;
    }

    public final long getShortDelay() {
      return TimingConfig.shortDelay;
    }

    public final long getMediumDelay() {
      return TimingConfig.mediumDelay;
    }

    public final long getLongDelay() {
      return TimingConfig.longDelay;
    }
  }

  static {
    minCount = 0;
    TimingConfig.maxCount = 1;
    TimingConfig.shortDelay = 50;
    TimingConfig.mediumDelay = 10;
    TimingConfig.longDelay = 900;
    defaults = new TimingConfig.Companion((DefaultConstructorMarker)null);
    maxCount = 1;
    shortDelay = 50;
    mediumDelay = 10;
    longDelay = 900;
  }
}
