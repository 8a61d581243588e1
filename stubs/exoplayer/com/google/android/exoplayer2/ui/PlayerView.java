/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.ui.PlayerView): a frame for the video
 * with a built-in controller. As with a custom controller layout, the controls are views inside it
 * with the ids exo_play, exo_pause (buttons) and exo_progress (a DefaultTimeBar): play and pause
 * drive the player, the time bar follows and seeks it. No video is drawn.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

/**
 * Unlike ExoPlayer, this stub handles no touches and never shows or hides the controller on its
 * own. Its state changes only through showController and hideController, and the controls do
 * nothing until the first showController call wires them.
 */
public class PlayerView extends FrameLayout {

    private static final long UPDATE_INTERVAL_MS = 200;

    private Player player;
    private boolean controllerHideOnTouch = true;
    /**
     * Kept only for the getter: no timer reads it, whereas ExoPlayer hides the controller after
     * this many milliseconds.
     */
    private int controllerShowTimeoutMs = 5000;
    private boolean controllerVisible;
    private boolean wired;
    private final Runnable updater = this::updateControls;

    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateControls();
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        updateControls();
    }

    public Player getPlayer() {
        return player;
    }

    public void showController() {
        controllerVisible = true;
        wireControls();
        updateControls();
    }

    /**
     * Clears the flag and stops the refresh loop but leaves the play, pause and progress views
     * showing, whereas ExoPlayer makes its controller view invisible.
     */
    public void hideController() {
        controllerVisible = false;
        removeCallbacks(updater);
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updater);
    }

    private View control(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void wireControls() {
        if (wired) {
            return;
        }
        wired = true;
        View play = control("exo_play");
        if (play != null) {
            play.setOnClickListener(v -> {
                if (player != null) {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(0);
                    }
                    player.setPlayWhenReady(true);
                }
            });
        }
        View pause = control("exo_pause");
        if (pause != null) {
            pause.setOnClickListener(v -> {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            });
        }
        View progress = control("exo_progress");
        if (progress instanceof TimeBar) {
            ((TimeBar) progress).addListener(new TimeBar.OnScrubListener() {
                @Override
                public void onScrubStart(TimeBar timeBar, long position) {
                }

                @Override
                public void onScrubMove(TimeBar timeBar, long position) {
                }

                @Override
                public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                    if (!canceled && player != null) {
                        player.seekTo(position);
                    }
                }
            });
        }
    }

    private void updateControls() {
        removeCallbacks(updater);
        if (!controllerVisible) {
            return;
        }
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE;
        View play = control("exo_play");
        View pause = control("exo_pause");
        if (play != null) {
            play.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pause != null) {
            pause.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        View progress = control("exo_progress");
        if (progress instanceof TimeBar && player != null) {
            long duration = player.getDuration();
            ((TimeBar) progress).setDuration(duration == C.TIME_UNSET ? 0 : duration);
            ((TimeBar) progress).setPosition(player.getCurrentPosition());
            ((TimeBar) progress).setBufferedPosition(player.getBufferedPosition());
        }
        if (player != null) {
            postDelayed(updater, UPDATE_INTERVAL_MS);
        }
    }
}
