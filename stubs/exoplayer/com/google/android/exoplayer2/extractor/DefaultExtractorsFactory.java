/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory).
 */
package com.google.android.exoplayer2.extractor;

/**
 * Supplies no extractors, while ExoPlayer's factory creates one for each container format it
 * supports.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
