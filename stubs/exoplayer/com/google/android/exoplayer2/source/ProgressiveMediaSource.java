/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.ProgressiveMediaSource): reads
 * the whole file through the DataSource (so caching and decrypting data sources do their work) and
 * takes the duration from a WAV header, or from the byte count at 128 kbit/s for other files. No
 * decoding.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class ProgressiveMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * The extractors factory is dropped, while ExoPlayer's source uses it to parse the
         * container.
         */
        public Factory(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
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
        byte[] header = new byte[44];
        long total = 0;
        try {
            dataSource.open(new DataSpec(uri));
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("Load canceled");
                }
                if (total < header.length) {
                    System.arraycopy(buffer, 0, header, (int) total, (int) Math.min(read, header.length - total));
                }
                total += read;
            }
        } finally {
            dataSource.close();
        }
        return durationMs(header, total);
    }

    static long durationMs(byte[] header, long total) {
        if (total >= 44 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'A' && header[10] == 'V' && header[11] == 'E') {
            long byteRate = (header[28] & 0xFFL) | (header[29] & 0xFFL) << 8 | (header[30] & 0xFFL) << 16
                    | (header[31] & 0xFFL) << 24;
            if (byteRate > 0) {
                return (total - 44) * 1000 / byteRate;
            }
        }
        // This is an estimate rather than a parsed duration: bits divided by 128 bits per
        // millisecond, so 160,000 bytes give 1,280,000 / 128 = 10,000 ms.
        return total * 8 / 128;
    }
}
