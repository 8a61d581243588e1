/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.DefaultDataSource): local
 * files (file: or no scheme) through FileDataSource, anything else through the HTTP data source.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * Unlike ExoPlayer, asset: and content: URIs also go to the HTTP source here, and transfer
 * listeners are dropped rather than passed to each source.
 */
public final class DefaultDataSource implements DataSource {

    private final DataSource httpDataSource;
    private DataSource dataSource;

    public DefaultDataSource(Context context, DataSource httpDataSource) {
        this.httpDataSource = httpDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        dataSource = scheme == null || "file".equals(scheme) ? new FileDataSource() : httpDataSource;
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return dataSource.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        if (dataSource != null) {
            try {
                dataSource.close();
            } finally {
                dataSource = null;
            }
        }
    }
}
