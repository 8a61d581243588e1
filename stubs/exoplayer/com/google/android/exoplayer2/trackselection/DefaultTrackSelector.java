/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.trackselection.DefaultTrackSelector).
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    /**
     * Only stored; ExoPlayer's selector uses this factory to choose tracks.
     */
    private final TrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
