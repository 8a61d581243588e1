/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.MediaSource): something the
 * stand-in player can prepare. A prepared source loads its media and hands the player a Timeline
 * (SinglePeriodTimeline with the duration) or an error through its MediaSourceCaller.
 */
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public interface MediaSource {

    interface MediaSourceCaller {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline);

        /** Stand-in only: the source could not be loaded. */
        void onSourceError(MediaSource source, IOException error);
    }

    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    void removeEventListener(MediaSourceEventListener eventListener);

    void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener);

    void releaseSource(MediaSourceCaller caller);
}
