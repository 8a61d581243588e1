package com.google.android.exoplayer2

import android.content.Context
import android.view.Surface
import com.galraro.data.stream.model.MediaAsset
import com.google.android.exoplayer2.source.MediaSource

/**
 * The service's base player (name as the code calls it): a SimpleExoPlayer that plays one
 * MediaAsset at a time. a(): id of the loaded asset, or null; d(): the loaded source can seek
 * (prepared with a known duration); e(): loads an asset; f(): sets the asset, null stops and clears
 * it; g(): video surface; h(): volume.
 */
abstract class w0(context: Context) : SimpleExoPlayer(context) {

    private var asset: MediaAsset? = null

    protected abstract fun createMediaSource(asset: MediaAsset): MediaSource

    fun a(): Int? = asset?.id

    fun d(): Boolean =
        asset != null && duration != C.TIME_UNSET &&
            (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED)

    fun e(asset: MediaAsset, playWhenReady: Boolean) {
        this.asset = asset
        setPlayWhenReady(playWhenReady)
        prepare(createMediaSource(asset))
    }

    fun f(asset: MediaAsset?) {
        if (asset == null) stop(true)
        this.asset = asset
    }

    fun g(surface: Surface?) {
        setVideoSurface(surface)
    }

    fun h(volume: Float) {
        setVolume(volume)
    }
}
