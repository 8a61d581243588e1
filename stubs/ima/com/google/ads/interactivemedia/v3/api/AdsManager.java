/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.AdsManager): plays one
 * linear ad through the app's VideoAdPlayer. init() hands the player the ad's media file and
 * reports LOADED; start() asks the player to play and reports STARTED; when the player reports the
 * ad ended, COMPLETED and ALL_ADS_COMPLETED follow on the main thread (as the SDK reports them from
 * its own loop, after the player's call has returned); a player error becomes an AdErrorEvent.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsManager {

    private final AdDisplayContainer container;
    private final String mediaFileUrl;
    private final CopyOnWriteArrayList<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private boolean destroyed;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onVolumeChanged(int percentage) {
        }

        @Override
        public void onPause() {
            fire(AdEvent.AdEventType.PAUSED);
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onResume() {
            fire(AdEvent.AdEventType.RESUMED);
        }

        @Override
        public void onEnded() {
            new Handler(Looper.getMainLooper()).post(() -> {
                fire(AdEvent.AdEventType.COMPLETED);
                fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            });
        }

        @Override
        public void onError() {
            AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.PLAY,
                    AdError.AdErrorCode.VIDEO_PLAY_ERROR, "The ad player reported an error"));
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(event);
            }
        }

        @Override
        public void onBuffering() {
        }
    };

    AdsManager(AdDisplayContainer container, String mediaFileUrl) {
        this.container = container;
        this.mediaFileUrl = mediaFileUrl;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        VideoAdPlayer player = container.getPlayer();
        if (player != null) {
            player.addCallback(playerCallback);
            player.loadAd(mediaFileUrl);
        }
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        VideoAdPlayer player = container.getPlayer();
        fire(AdEvent.AdEventType.STARTED);
        if (player != null) {
            player.playAd();
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        VideoAdPlayer player = container.getPlayer();
        if (player != null) {
            player.removeCallback(playerCallback);
        }
        eventListeners.clear();
        errorListeners.clear();
    }

    private void fire(AdEvent.AdEventType type) {
        if (destroyed) {
            return;
        }
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : eventListeners) {
            listener.onAdEvent(event);
        }
    }
}
