/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.ExoPlayerFactory): builds the
 * stand-in SimpleExoPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Uses only the context and ignores the other arguments, which ExoPlayer's factory wires into
     * the player.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl, Object drmSessionManager,
            BandwidthMeter bandwidthMeter) {
        return new SimpleExoPlayer(context);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
