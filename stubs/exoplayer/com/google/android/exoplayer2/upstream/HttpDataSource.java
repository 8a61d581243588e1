/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.HttpDataSource): an HTTP
 * data source and its factory with default request properties (headers).
 */
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();

        RequestProperties getDefaultRequestProperties();
    }

    /**
     * Offers only set and getSnapshot; ExoPlayer's class can also remove and clear entries.
     */
    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        public synchronized Map<String, String> getSnapshot() {
            return Collections.unmodifiableMap(new HashMap<>(properties));
        }
    }
}
