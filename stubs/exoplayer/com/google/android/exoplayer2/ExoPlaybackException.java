/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.ExoPlaybackException): a playback
 * failure; the stand-in raises it when a media source cannot be loaded.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }
}
