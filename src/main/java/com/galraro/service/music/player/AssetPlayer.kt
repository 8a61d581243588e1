package com.galraro.service.music.player

import android.content.Context
import com.galraro.data.stream.model.MediaAsset
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource

/**
 * The service's base player: a SimpleExoPlayer that plays one MediaAsset at a time. assetId(): id
 * of the loaded asset, or null; isSeekable(): the loaded source can seek (prepared with a known
 * duration); load(): loads an asset; changeAsset(): sets the asset, null stops and clears it.
 */
abstract class AssetPlayer(context: Context) : SimpleExoPlayer(context) {

    private var asset: MediaAsset? = null

    protected abstract fun createMediaSource(asset: MediaAsset): MediaSource

    fun assetId(): Int? = asset?.id

    fun isSeekable(): Boolean =
        asset != null && duration != C.TIME_UNSET &&
            (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED)

    fun load(asset: MediaAsset, playWhenReady: Boolean) {
        this.asset = asset
        setPlayWhenReady(playWhenReady)
        prepare(createMediaSource(asset))
    }

    fun changeAsset(asset: MediaAsset?) {
        if (asset == null) stop(true)
        this.asset = asset
    }
}
