/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.AdEvent).
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {

    /**
     * There are fewer types than in the SDK; CLICKED, for one, is absent.
     */
    public enum AdEventType { LOADED, STARTED, PAUSED, RESUMED, COMPLETED, ALL_ADS_COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
