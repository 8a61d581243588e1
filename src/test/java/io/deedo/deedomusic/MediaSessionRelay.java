package io.deedo.deedomusic;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host (Robolectric) has no media session service, so a controller never hears what its
 * session sets. This relay stands in for that service as a phone runs it: what a session sets
 * (metadata, playback state, queue title) is copied into every controller made from the session's
 * token at once, and the controllers' callbacks (those and the session's events) are called on
 * the main thread. Both shadows are named in robolectric.properties.
 */
public final class MediaSessionRelay {

    private static final List<WeakReference<Controller>> controllers = new ArrayList<>();

    private MediaSessionRelay() {
    }

    /** The ended test's controllers hear nothing more (called when a test ends). */
    static void forgetControllers() {
        synchronized (controllers) {
            controllers.clear();
        }
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {

        @RealObject
        private MediaSession session;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            relay(c -> c.setMetadata(metadata), c -> c.onMetadataChanged(metadata));
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            relay(c -> c.setPlaybackState(state), c -> c.onPlaybackStateChanged(state));
        }

        @Implementation
        protected void setQueueTitle(CharSequence title) {
            relay(c -> c.queueTitle = title, c -> c.onQueueTitleChanged(title));
        }

        @Implementation
        protected void sendSessionEvent(String event, Bundle extras) {
            relay(c -> { }, c -> c.onSessionEvent(event, extras));
        }

        private void relay(Consumer<Controller> copy, Consumer<MediaController.Callback> call) {
            List<Controller> targets = new ArrayList<>();
            synchronized (controllers) {
                controllers.removeIf(it -> it.get() == null);
                for (WeakReference<Controller> it : controllers) {
                    Controller controller = it.get();
                    if (controller != null && controller.controller.getSessionToken() == session.getSessionToken()) {
                        targets.add(controller);
                    }
                }
            }
            for (Controller controller : targets) {
                copy.accept(controller);
                new Handler(Looper.getMainLooper()).post(() -> new ArrayList<>(controller.getCallbacks()).forEach(call));
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {

        @RealObject
        private MediaController controller;

        private volatile CharSequence queueTitle;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            synchronized (controllers) {
                controllers.add(new WeakReference<>(this));
            }
        }

        @Implementation
        protected CharSequence getQueueTitle() {
            return queueTitle;
        }
    }
}
