/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.DefaultHttpDataSource):
 * reads a URL through HttpURLConnection with the user agent and request properties.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sets no connect or read timeout, unlike ExoPlayer's 8000 ms defaults.
 */
public class DefaultHttpDataSource implements HttpDataSource {

    private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent, RequestProperties defaultRequestProperties) {
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> entry : defaultRequestProperties.getSnapshot().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // dataSpec.length is ignored, and a 200 reply that disregards the range is read from byte
        // 0; ExoPlayer bounds the range by the length and skips to the position itself.
        if (dataSpec.position > 0) {
            connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-");
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new IOException("Response code: " + code + " for " + dataSpec.uri);
        }
        inputStream = connection.getInputStream();
        long length = connection.getContentLengthLong();
        return length >= 0 ? length : C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        int read = inputStream.read(buffer, offset, readLength);
        return read < 0 ? C.RESULT_END_OF_INPUT : read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
