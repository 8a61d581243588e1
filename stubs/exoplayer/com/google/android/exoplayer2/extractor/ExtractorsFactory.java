/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.extractor.ExtractorsFactory): the
 * stand-in reads no container formats.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
