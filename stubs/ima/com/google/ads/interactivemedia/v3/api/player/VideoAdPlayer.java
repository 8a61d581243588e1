/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer):
 * the app's player for the ad media, driven by the SDK.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer extends AdProgressProvider, VolumeProvider {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onLoaded();

        void onResume();

        void onEnded();

        void onError();

        void onBuffering();
    }

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);
}
