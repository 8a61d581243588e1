/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.player.VolumeProvider).
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VolumeProvider {
    int getVolume();
}
