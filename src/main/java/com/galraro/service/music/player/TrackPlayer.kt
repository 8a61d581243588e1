package com.galraro.service.music.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.facebook.crypto.Crypto
import com.galraro.data.stream.model.MediaAsset
import com.galraro.service.music.cache.CachingDataSource
import com.galraro.service.music.listener.SourceEventListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Plays tracks and episodes: the stream is read through a CachingDataSource (an encrypted local
 * file, or a download that is cached encrypted), and the source's load events go to
 * [sourceEventListener] on the main thread.
 */
class TrackPlayer(
    context: Context,
    httpClientBuilder: Provider<OkHttpClient.Builder>,
    crypto: Crypto,
    private val sourceEventListener: SourceEventListener
) : AssetPlayer(context) {

    private val dataSourceFactory = CachingDataSource.Factory(httpClientBuilder, crypto)

    override fun createMediaSource(asset: MediaAsset): MediaSource {
        val mediaSource = ProgressiveMediaSource.Factory(DataSource.Factory { dataSourceFactory.createDataSource(asset) })
            .createMediaSource(Uri.parse(asset.location))
        mediaSource.addEventListener(Handler(Looper.getMainLooper()), sourceEventListener)
        return mediaSource
    }
}
