package com.galraro.service.music.player

import android.content.Context
import android.net.Uri
import com.galraro.data.stream.model.MediaAsset
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import io.deedo.deedomusic.R

/**
 * The service's stakkar player: plays a stakkar's audio or video
 * stream, a local file or a URL, onto the video surface StakkarDialog sets.
 */
class StakkarPlayer(context: Context) : AssetPlayer(context) {

    private val dataSourceFactory =
        DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.alternative_app_name)))

    override fun createMediaSource(asset: MediaAsset): MediaSource =
        ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(asset.location))
}
