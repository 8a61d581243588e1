/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.BaseMediaSource): keeps the
 * event listeners and runs the load of a subclass on its own thread, then reports the result to
 * the player and the listeners on their handlers.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource implements MediaSource {

    private final CopyOnWriteArrayList<Pair<Handler, MediaSourceEventListener>> eventListeners =
            new CopyOnWriteArrayList<>();
    private volatile MediaSourceCaller caller;
    private Thread loader;

    /** Loads the media on a loader thread and returns its duration in ms (C.TIME_UNSET if unknown). */
    protected abstract long load() throws IOException;

    protected abstract Uri getUri();

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.add(Pair.create(handler, eventListener));
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            if (pair.second == eventListener) {
                eventListeners.remove(pair);
            }
        }
    }

    @Override
    public final void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener) {
        // Keeps a single caller, replacing any earlier one and starting a fresh load on every
        // call; ExoPlayer's base source keeps a list of callers and prepares only once.
        this.caller = caller;
        Looper looper = Looper.myLooper();
        Handler callerHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        loader = new Thread(() -> {
            long start = SystemClock.elapsedRealtime();
            MediaSource.MediaPeriodId periodId = new MediaSource.MediaPeriodId(getUri());
            MediaSourceEventListener.MediaLoadData loadData = new MediaSourceEventListener.MediaLoadData(0, -1);
            dispatch(listener -> listener.onLoadStarted(0, periodId,
                    new MediaSourceEventListener.LoadEventInfo(getUri(), start, 0, 0), loadData));
            try {
                long durationMs = load();
                long now = SystemClock.elapsedRealtime();
                MediaSourceEventListener.MediaLoadData completed =
                        new MediaSourceEventListener.MediaLoadData(0, durationMs);
                dispatch(listener -> listener.onLoadCompleted(0, periodId,
                        new MediaSourceEventListener.LoadEventInfo(getUri(), now, now - start, 0), completed));
                callerHandler.post(() -> {
                    MediaSourceCaller current = this.caller;
                    if (current != null) {
                        current.onSourceInfoRefreshed(this, new SinglePeriodTimeline(durationMs));
                    }
                });
            } catch (IOException e) {
                long now = SystemClock.elapsedRealtime();
                dispatch(listener -> listener.onLoadError(0, periodId,
                        new MediaSourceEventListener.LoadEventInfo(getUri(), now, now - start, 0), loadData, e,
                        false));
                callerHandler.post(() -> {
                    MediaSourceCaller current = this.caller;
                    if (current != null) {
                        current.onSourceError(this, e);
                    }
                });
            }
        }, "stand-in media loader");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public final void releaseSource(MediaSourceCaller caller) {
        // Ignores the caller argument and drops whichever caller is set; ExoPlayer's version
        // removes just that caller and releases the source only when none is left.
        this.caller = null;
        Thread thread = loader;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private interface ListenerCall {
        void call(MediaSourceEventListener listener);
    }

    private void dispatch(ListenerCall call) {
        if (caller == null) {
            return;
        }
        for (Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            pair.first.post(() -> call.call(pair.second));
        }
    }
}
