/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.RenderersFactory). The stand-in
 * decodes nothing, so it only carries the context.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
