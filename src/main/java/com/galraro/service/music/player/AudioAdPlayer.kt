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
 * The service's ad player: plays an audio ad's media file, a local
 * file or a URL, as it is.
 */
class AudioAdPlayer(context: Context) : AssetPlayer(context) {

    private val dataSourceFactory =
        DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.alternative_app_name)))

    override fun createMediaSource(asset: MediaAsset): MediaSource =
        ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(asset.location))
}
