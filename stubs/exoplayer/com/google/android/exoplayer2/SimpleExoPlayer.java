/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.SimpleExoPlayer). A plain player with
 * no decoding: it keeps its state, loads the prepared MediaSource whole (the stand-in sources read
 * their bytes through the DataSource and work out a duration), then reports READY, moves its
 * position with the clock while it plays (at the set speed) and reports ENDED when the position
 * reaches the duration. Listeners are told on the thread whose looper made the player.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnded;

    private MediaSource mediaSource;
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile long durationMs = C.TIME_UNSET;
    private volatile long anchorPositionMs;
    private volatile long anchorRealtimeMs;
    private volatile PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private volatile float volume = 1f;
    private volatile Surface videoSurface;

    private final MediaSource.MediaSourceCaller caller = new MediaSource.MediaSourceCaller() {
        @Override
        public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
            if (source != mediaSource) {
                return;
            }
            durationMs = timeline instanceof SinglePeriodTimeline
                    ? ((SinglePeriodTimeline) timeline).getDurationMs() : C.TIME_UNSET;
            anchorRealtimeMs = SystemClock.elapsedRealtime();
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null, 1);
            }
            setState(STATE_READY);
            scheduleEndCheck();
        }

        @Override
        public void onSourceError(MediaSource source, IOException error) {
            if (source != mediaSource) {
                return;
            }
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            setState(STATE_IDLE);
        }
    };

    protected SimpleExoPlayer(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void prepare(MediaSource source) {
        releaseSource();
        mediaSource = source;
        durationMs = C.TIME_UNSET;
        anchorPositionMs = 0;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        source.prepareSource(caller, null);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        reanchor();
        this.playWhenReady = playWhenReady;
        runOnPlayerThread(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
            scheduleEndCheck();
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        long duration = durationMs;
        if (duration != C.TIME_UNSET) {
            target = Math.min(target, duration);
        }
        anchorPositionMs = target;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        runOnPlayerThread(() -> {
            if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || anchorPositionMs < durationMs)) {
                setState(STATE_READY);
            }
            scheduleEndCheck();
        });
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    @Override
    public long getCurrentPosition() {
        long position = anchorPositionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * playbackParameters.speed);
        }
        long duration = durationMs;
        return duration != C.TIME_UNSET ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getBufferedPosition() {
        int state = playbackState;
        if (state == STATE_READY || state == STATE_ENDED) {
            return durationMs != C.TIME_UNSET ? durationMs : getCurrentPosition();
        }
        return state == STATE_BUFFERING ? anchorPositionMs : 0;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        reanchor();
        // Only speed has an effect here, scaling the position clock; pitch is stored but changes
        // nothing, unlike ExoPlayer, which applies it to the audio.
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        runOnPlayerThread(this::scheduleEndCheck);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /**
     * Only stores the value; nothing is played here, while ExoPlayer applies the volume to its
     * audio renderers.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Only keeps the surface; no frame is ever drawn to it, unlike ExoPlayer, which renders video
     * there.
     */
    public void setVideoSurface(Surface surface) {
        this.videoSurface = surface;
    }

    public void clearVideoSurface() {
        this.videoSurface = null;
    }

    @Override
    public void stop() {
        stop(false);
    }

    public void stop(boolean reset) {
        releaseSource();
        if (reset) {
            anchorPositionMs = 0;
            durationMs = C.TIME_UNSET;
        } else {
            reanchor();
        }
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseSource();
        handler.removeCallbacks(endCheck);
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    /** The source now in the player, or null. */
    protected MediaSource getMediaSource() {
        return mediaSource;
    }

    private void releaseSource() {
        MediaSource source = mediaSource;
        mediaSource = null;
        if (source != null) {
            source.releaseSource(caller);
        }
    }

    private void reanchor() {
        anchorPositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        runOnPlayerThread(() -> {
            if (playbackState == state) {
                return;
            }
            reanchor();
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            scheduleEndCheck();
        });
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        long duration = durationMs;
        if (playbackState == STATE_READY && playWhenReady && duration != C.TIME_UNSET) {
            float speed = playbackParameters.speed > 0 ? playbackParameters.speed : 1f;
            long delay = (long) Math.ceil((duration - getCurrentPosition()) / speed);
            handler.postDelayed(endCheck, Math.max(0, delay));
        }
    }

    private void checkEnded() {
        if (playbackState == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET
                && getCurrentPosition() >= durationMs) {
            anchorPositionMs = durationMs;
            anchorRealtimeMs = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private void runOnPlayerThread(Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
