/*
 * Opens the encrypted local file as a decrypting stream and skips forward to the requested
 * position. It then passes reads straight through, mapping end of stream to the player's
 * end-of-input result. open must come before read. close can be called more than once.
 */
package com.galraro.service.music.cache

import android.net.Uri
import com.facebook.crypto.Crypto
import com.facebook.crypto.Entity
import com.galraro.data.stream.model.MediaAsset
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream

/**
 * Reads a local (downloaded or cached) asset: the file at the asset's file:// location, decrypted
 * with the file's path as the entity it was encrypted under.
 */
class FileDataSource(
    private val mediaAsset: MediaAsset,
    private val crypto: Crypto
) : DataSource {

    private var inputStream: InputStream? = null

    override fun addTransferListener(transferListener: TransferListener?) { }

    override fun open(dataSpec: DataSpec): Long {
        val path = Uri.parse(mediaAsset.location).path!!
        val stream = crypto.getCipherInputStream(BufferedInputStream(FileInputStream(path)), Entity.create(path))
        var skipped = 0L
        // skip may return fewer bytes than asked for, so it loops until the position is reached. A
        // non-positive result means end of stream, which stops early so reads begin at the end.
        while (skipped < dataSpec.position) {
            val n = stream.skip(dataSpec.position - skipped)
            if (n <= 0) break
            skipped += n
        }
        inputStream = stream
        // The decrypted length is never computed, so the player reads until RESULT_END_OF_INPUT.
        return C.LENGTH_UNSET.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        val read = inputStream!!.read(buffer, offset, length)
        return if (read < 0) C.RESULT_END_OF_INPUT else read
    }

    override fun getUri(): Uri = Uri.parse(mediaAsset.location)

    override fun close() {
        try {
            inputStream?.close()
        } finally {
            // Cleared in finally, so the source counts as closed even when close throws.
            inputStream = null
        }
    }
}
