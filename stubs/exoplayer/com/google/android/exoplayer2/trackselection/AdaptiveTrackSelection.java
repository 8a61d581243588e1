/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection).
 */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection implements TrackSelection {

    /**
     * Builds nothing, while ExoPlayer's factory creates selections that switch tracks by measured
     * bandwidth.
     */
    public static final class Factory implements TrackSelection.Factory {
        public Factory() {
        }
    }

    private AdaptiveTrackSelection() {
    }
}
