package com.galraro.service.music.cache

import android.net.Uri
import com.galraro.data.stream.model.MediaAsset
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Streams an asset from its URL over OkHttp and keeps the bytes read; once the whole stream has
 * been read, [onComplete] gets them (CachingDataSource stores them encrypted at the cache path).
 */
class HttpCachingDataSource(
    private val mediaAsset: MediaAsset,
    private val httpClientBuilder: OkHttpClient.Builder,
    private val onComplete: (DataSpec?, ByteArray) -> Unit
) : DataSource {

    private var dataSpec: DataSpec? = null
    private var response: Response? = null
    private var inputStream: InputStream? = null
    private var bytes = ByteArrayOutputStream()
    private var completed = false

    override fun addTransferListener(transferListener: TransferListener?) { }

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        bytes = ByteArrayOutputStream()
        completed = false
        val call = httpClientBuilder.build().newCall(Request.Builder().url(mediaAsset.location!!).build())
        val response = call.execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Response code: ${response.code} for ${mediaAsset.location}")
        }
        this.response = response
        inputStream = response.body!!.byteStream()
        // A reopen at a position (a seek) reads up to it, as FileDataSource skips; the bytes read
        // are kept, so the cache still gets the whole stream.
        var skipped = 0L
        val skip = ByteArray(8192)
        while (skipped < dataSpec.position) {
            val n = inputStream!!.read(skip, 0, minOf(skip.size.toLong(), dataSpec.position - skipped).toInt())
            if (n < 0) break
            bytes.write(skip, 0, n)
            skipped += n
        }
        val length = response.body!!.contentLength()
        return if (length >= 0) length - skipped else C.LENGTH_UNSET.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        val read = inputStream!!.read(buffer, offset, length)
        if (read < 0) {
            if (!completed) {
                completed = true
                onComplete(dataSpec, bytes.toByteArray())
            }
            return C.RESULT_END_OF_INPUT
        }
        bytes.write(buffer, offset, read)
        return read
    }

    override fun getUri(): Uri = Uri.parse(mediaAsset.location)

    override fun close() {
        try {
            inputStream?.close()
            response?.close()
        } finally {
            inputStream = null
            response = null
        }
    }
}
