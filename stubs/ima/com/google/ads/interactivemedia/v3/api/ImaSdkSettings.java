/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.ImaSdkSettings).
 */
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {

    /**
     * This is the only setting; the AdsLoader here stores it but never reads it.
     */
    private boolean debugMode;

    ImaSdkSettings() {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
