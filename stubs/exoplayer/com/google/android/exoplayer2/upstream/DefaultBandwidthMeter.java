/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter): the
 * stand-in player does not adapt, so the estimate stays at its initial value.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    public static final class Builder {
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }

    private DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return DEFAULT_INITIAL_BITRATE_ESTIMATE;
    }
}
