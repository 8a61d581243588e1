/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.hls.HlsMediaSource): reads the
 * playlist through the DataSource; a playlist with #EXT-X-ENDLIST lasts the sum of its #EXTINF
 * segments, any other is live (no duration, never ends). No segments are fetched or decoded.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class HlsMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    protected Uri getUri() {
        return uri;
    }

    @Override
    protected long load() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(new DataSpec(uri));
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                out.write(buffer, 0, read);
            }
        } finally {
            dataSource.close();
        }
        String playlist = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // The check runs on the text that was fetched, so a master playlist that only lists
        // variants counts as live here, while ExoPlayer goes on to load the variant playlists.
        if (!playlist.contains("#EXT-X-ENDLIST")) {
            return C.TIME_UNSET;
        }
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
            }
        }
        return (long) (seconds * 1000);
    }
}
