/*
 * Acts as an ExoPlayer DataSource that, on each open, chooses a delegate: a file-backed source
 * when the asset location starts with "file", otherwise an HTTP source. The HTTP source's callback
 * encrypts the downloaded bytes and writes them to the asset's cache path. read and close forward
 * to whichever delegate open picked, so open must be called first.
 */
package com.galraro.service.music.cache

import android.net.Uri
import com.facebook.crypto.Crypto
import com.facebook.crypto.Entity
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.galraro.data.stream.model.MediaAsset
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import okhttp3.OkHttpClient

class CachingDataSource(
    val mediaAsset: MediaAsset,
    val crypto: Crypto,
    private val httpClientBuilder: OkHttpClient.Builder
) : DataSource {

    /**
     * Each source it creates gets its own OkHttpClient.Builder from the provider, while all of
     * them share one Crypto instance.
     */
    class Factory(
        private val httpBuilder: javax.inject.Provider<OkHttpClient.Builder>,
        private val crypto: Crypto
    ) :
        DataSourceFactory {
        override fun createDataSource(mediaAsset: MediaAsset) =
            CachingDataSource(mediaAsset, crypto, httpBuilder.get())
    }

    /**
     * Assigned only in open; calling read or close earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataSource: DataSource

    /**
     * Listeners are dropped, so no transfer events reach them.
     */
    override fun addTransferListener(transferListener: TransferListener?) { }

    override fun open(dataSpec: DataSpec): Long {
        dataSource =
            if (mediaAsset.location!!.startsWith("file")) {
                FileDataSource(mediaAsset, crypto)
            } else {
                // Stores the downloaded bytes encrypted at the asset's cache path
                HttpCachingDataSource(mediaAsset, httpClientBuilder) { _, bytes ->
                    mediaAsset.cachePath?.let {
                        val stream = BufferedOutputStream(FileOutputStream(it))
                        // The path is used as the Conceal entity, so decrypting the file needs the
                        // same path.
                        val outputStream = crypto.getCipherOutputStream(stream, Entity.create(it))
                        // Closing the cipher stream finishes the encryption and closes the
                        // buffered and file streams beneath it.
                        outputStream.use { s -> s.write(bytes) }
                    }
                }
            }

        return dataSource.open(dataSpec)
    }

    override fun getUri(): Uri = Uri.parse(mediaAsset.location)

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        dataSource.read(buffer, offset, length)

    override fun close() {
        dataSource.close()
    }
}
