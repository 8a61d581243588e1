/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.BandwidthMeter).
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
