/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.DataSpec): what to read.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

/**
 * Lacks ExoPlayer's HTTP method, body and flags fields.
 */
public final class DataSpec {

    public final Uri uri;
    public final long position;
    public final long length;
    public final String key;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
