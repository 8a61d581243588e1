/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.ui.TimeBar): a seek bar that reports
 * scrubbing.
 */
package com.google.android.exoplayer2.ui;

/**
 * Has no ad-marker or key-increment setters, unlike ExoPlayer's TimeBar.
 */
public interface TimeBar {

    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }

    void addListener(OnScrubListener listener);

    void removeListener(OnScrubListener listener);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    void setEnabled(boolean enabled);
}
