/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.DefaultRenderersFactory).
 */
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Keeps the context but creates no renderers, unlike ExoPlayer's factory, which builds the audio,
 * video and text renderers.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
