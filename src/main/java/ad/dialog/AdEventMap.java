/*
 * Maps ad event types to case numbers by ordinal: LOADED gives 1, ALL_ADS_COMPLETED gives 2.
 */
package ad.dialog;

import com.google.ads.interactivemedia.v3.api.AdEvent;

// Ordinal lookup table for switches over AdEvent.AdEventType.
public final class AdEventMap {
  /**
   * Sized to the enum, so every ordinal is in range; types not set below read 0.
   */
  public static final int[] $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType = new int[AdEvent.AdEventType.values().length];

  static {
    $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType[AdEvent.AdEventType.LOADED.ordinal()] = 1;
    $SwitchMap$com$google$ads$interactivemedia$v3$api$AdEvent$AdEventType[AdEvent.AdEventType.ALL_ADS_COMPLETED.ordinal()] = 2;
  }
}
