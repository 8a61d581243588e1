/*
 * Stand-in for the Dailymotion player SDK (com.dailymotion.android.player.sdk.PlayerWebView), whose
 * player runs as a remote web embed. A plain stand-in: it loads no page and decodes nothing; it
 * keeps the state of the embed (initialised, video, playing, position) and reports the events an
 * embed sends, on the main thread: "apiready" after initialize, "play"/"playing" on play (load
 * plays at once), "pause", "seeked", and "timeupdate" (payload "time=<seconds>") every 250 ms
 * while playing. The length of a video is not known here, so no end events are sent.
 */
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dailymotion.android.player.sdk.events.PlayerEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlayerWebView extends WebView {

    public interface PlayerEventListener {
        void onEvent(PlayerEvent event);
    }

    private static final long TIME_UPDATE_INTERVAL_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUpdate = this::sendTimeUpdate;
    private PlayerEventListener playerEventListener;
    private String baseUrl;
    private final Map<String, String> parameters = new HashMap<>();
    private String videoId;
    private boolean initialized;
    private boolean playing;
    private boolean controlsShown = true;
    private double positionSeconds;
    private long anchorRealtimeMs;

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    /**
     * Here httpHeaders is ignored and nothing is fetched; the real player loads the embed page
     * from baseUrl with these query parameters and headers.
     */
    public void initialize(String baseUrl, Map<String, String> queryParameters, Map<String, String> httpHeaders) {
        this.baseUrl = baseUrl;
        parameters.clear();
        parameters.putAll(queryParameters);
        initialized = true;
        // Sent at once here; the real player sends it only after the embed page has loaded and its
        // script is ready.
        send("apiready", "");
    }

    public void load(String videoId) {
        this.videoId = videoId;
        positionSeconds = 0;
        playing = false;
        send("loadedmetadata", "");
        play();
    }

    public void play() {
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        send("play", "");
        send("playing", "");
        handler.removeCallbacks(timeUpdate);
        handler.postDelayed(timeUpdate, TIME_UPDATE_INTERVAL_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionSeconds = getPosition();
        playing = false;
        handler.removeCallbacks(timeUpdate);
        send("pause", "");
    }

    public void seek(int seconds) {
        positionSeconds = Math.max(0, seconds);
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        send("seeked", "time=" + format(positionSeconds));
    }

    public void showControls(boolean visible) {
        // Only stored in this stub; the real player tells the embed to show or hide its controls.
        controlsShown = visible;
    }

    public void release() {
        playing = false;
        videoId = null;
        handler.removeCallbacks(timeUpdate);
        playerEventListener = null;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean areControlsShown() {
        return controlsShown;
    }

    public double getPosition() {
        if (!playing) {
            return positionSeconds;
        }
        return positionSeconds + (SystemClock.elapsedRealtime() - anchorRealtimeMs) / 1000.0;
    }

    private void sendTimeUpdate() {
        if (!playing) {
            return;
        }
        send("timeupdate", "time=" + format(getPosition()));
        handler.postDelayed(timeUpdate, TIME_UPDATE_INTERVAL_MS);
    }

    private static String format(double seconds) {
        return String.format(Locale.US, "%.2f", seconds);
    }

    private void send(String name, String payload) {
        PlayerEvent event = new PlayerEvent(name, payload);
        handler.post(() -> {
            PlayerEventListener listener = playerEventListener;
            if (listener != null) {
                listener.onEvent(event);
            }
        });
    }
}
