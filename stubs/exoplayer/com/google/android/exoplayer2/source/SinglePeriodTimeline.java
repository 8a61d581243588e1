/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.SinglePeriodTimeline): one
 * period of a known duration (C.TIME_UNSET for a live or unknown one).
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {

    private final long durationMs;

    public SinglePeriodTimeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
