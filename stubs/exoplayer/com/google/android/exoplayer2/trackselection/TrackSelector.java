/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.trackselection.TrackSelector): the
 * stand-in player has one track per source, so there is nothing to select.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
