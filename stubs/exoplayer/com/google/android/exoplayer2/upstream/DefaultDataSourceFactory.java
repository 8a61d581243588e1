/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory).
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultHttpDataSourceFactory httpFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        // Falls back to the given context when getApplicationContext() is null, where ExoPlayer
        // keeps getApplicationContext() without a check.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.httpFactory = new DefaultHttpDataSourceFactory(userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(context, httpFactory.createDataSource());
    }
}
