/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent).
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent {

    /**
     * There is no getUserRequestContext here, unlike the SDK.
     */
    private final AdsManager adsManager;

    AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
