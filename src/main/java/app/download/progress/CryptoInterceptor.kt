/*
 * Downloads a media asset into memory, encrypts it with the Crypto instance and writes it to the
 * asset's cache path, reporting progress through an Observable. Each download builds its own
 * OkHttp client whose interceptor wraps the response in ProgressResponseBody and buffers the whole
 * body, so the wrapped source's reads drive the listener that emits DOWNLOADING and FINISHED
 * items. The buffered bytes are then copied into a byte array and encrypted to disk. A listener
 * error or copy failure sets the shared cancelled flag, which stops the copy and leads to a
 * CANCELLED item and an error.
 */
package app.download.progress

import com.facebook.crypto.Crypto
import com.facebook.crypto.Entity
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.download.model.TrackProductDownloadStatus
import com.galraro.data.stream.model.MediaAsset
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Interceptor
import okio.Source
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Holds the OkHttp builder that each download copies and extends, and the Crypto instance used to
 * encrypt the downloaded bytes.
 */
class CryptoInterceptor(
        val okHttpBuilder: OkHttpClient.Builder,
        val crypto: Crypto
) {

    /**
     * Set by a failed read or a listener error and cleared before each request; it is a
     * per-instance field, so every download run by this object reads and writes the same flag.
     */
    private var cancelled: Boolean = false

    fun setDownloading(downloading: Boolean) {
    }

    fun download(mediaAsset: MediaAsset): Observable<TrackProductDownloadProgress> {
        // Each subscription runs the download on an io thread; throttleLast passes on only the
        // latest item of each 20 ms window, so ten DOWNLOADING items within 20 ms reach the
        // subscriber as one.
        return Observable.create(ObservableOnSubscribe<TrackProductDownloadProgress> { emitter ->
            val client: OkHttpClient
            try {
                // Create progress listener
                val listener = object : ProgressListener {
                    // Marks the download cancelled so the copy loop below is skipped, then fails
                    // the stream with the read error.
                    override fun onError(e: Exception) {
                        cancelled = true
                        emitter.onError(e)
                    }

                    // done becomes true when the wrapped source reaches end of stream, which
                    // happens while the interceptor buffers the body, so FINISHED is emitted
                    // before the bytes are encrypted and written.
                    override fun onProgress(progress: Long, length: Long, done: Boolean) {
                        if (!done) {
                            emitter.onNext(TrackProductDownloadProgress(mediaAsset.id, progress, length, TrackProductDownloadStatus.DOWNLOADING))
                        } else {
                            emitter.onNext(TrackProductDownloadProgress(mediaAsset.id, progress, length, TrackProductDownloadStatus.FINISHED))
                        }
                    }
                }

                // build().newBuilder() yields a builder with the configured settings, so adding
                // the interceptor here leaves okHttpBuilder itself unchanged.
                val downloadBuilder = okHttpBuilder.build().newBuilder()
                downloadBuilder.addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val requestBuilder = chain.request()
                        val originalResponse = chain.proceed(requestBuilder)
                        val responseBody = originalResponse.body
                        val newResponseBuilder = originalResponse.newBuilder()
                        newResponseBuilder.body(ProgressResponseBody(responseBody!!, listener))
                        var req = newResponseBuilder.build()
                        val source = req.body!!.source()
                        // Buffer the whole body; a read failure is turned into a 420 response
                        try {
                            // Requesting Long.MAX_VALUE bytes reads the whole body into the cached
                            // buffered source and drives the progress callbacks; the later
                            // byteStream() reads from that same buffer.
                            source.request(java.lang.Long.MAX_VALUE)
                        } catch (e: IOException) {
                            val errorBuilder = Response.Builder()
                            errorBuilder.code(420)
                            errorBuilder.protocol(Protocol.HTTP_1_1)
                            errorBuilder.request(chain.request())
                            errorBuilder.message("Enhance your calm")
                            errorBuilder.body("".toResponseBody(null))
                            req = errorBuilder.build()
                        }

                        return req
                    }
                })
                client = downloadBuilder.build()

                val requestBuilder = Request.Builder()
                // A location OkHttp cannot parse becomes null and fails the !! below;
                // Observable.create turns the thrown exception into onError.
                var location = mediaAsset.location!!.toHttpUrlOrNull()
                requestBuilder.url(location!!)

                // Add the session id header
                mediaAsset.sessionId?.also {
                    requestBuilder.addHeader("session_id", it)
                }

                val request = requestBuilder.build()
                setDownloading(true)
                // Cleared before the call so a flag left set by an earlier run does not stop this
                // one.
                cancelled = false

                // use closes the response when the block ends; a non-2xx code, including the 420
                // built by the interceptor, fails the stream with "unsuccessful".
                FirebasePerfOkHttpClient.execute(client.newCall(request)).use {
                    if (!it.isSuccessful) {
                        emitter.onError(IllegalStateException("unsuccessful"))
                        setDownloading(false)
                    } else {
                        val responseBody = it.body
                        val inputStream = BufferedInputStream(responseBody!!.byteStream())
                        val targetAsset = ByteArrayOutputStream()
                        val targetFile = File(mediaAsset.cachePath!!)
                        val buf = ByteArray(4096)

                        // Copies in chunks of at most 4096 bytes until read returns -1 or
                        // cancelled is set, so a 10000-byte body needs at least three reads, such
                        // as 4096, 4096 and 1808.
                        while (!cancelled) {
                            try {
                                val n = inputStream.read(buf)
                                if (n == -1) break
                                targetAsset.write(buf, 0, n)
                            } catch (e: IOException) {
                                cancelled = true
                                setDownloading(false)
                                emitter.onError(e)
                            }
                        }

                        if (cancelled)
                        {
                            emitter.onNext(TrackProductDownloadProgress(mediaAsset.id, 0, 0, TrackProductDownloadStatus.CANCELLED))
                            // Leaves one throttle window for the CANCELLED item to pass before the
                            // error ends the stream; tryOnError does nothing if onError was
                            // already called.
                            Thread.sleep(20)
                            emitter.tryOnError(IllegalStateException("cancelled"))
                            setDownloading(false)
                        } else {
                            try {
                                // The file path is used as the entity, so the same path is needed
                                // to decrypt; the whole body is written from memory in one call.
                                val os = crypto.getCipherOutputStream(BufferedOutputStream(
                                        FileOutputStream(targetFile.path)),
                                        Entity.create(targetFile.path))

                                os.use {
                                    os.write(targetAsset.toByteArray())
                                }
                            } catch (exception: FileNotFoundException) {
                                //Prevent corrupted files.
                                targetFile.delete()
                            } catch (exception: IOException) {
                                //Prevent corrupted files.
                                targetFile.delete()
                                // A FileNotFoundException deletes the file and is swallowed, so
                                // the stream still completes; other IO errors delete the partial
                                // file and are rethrown into onError.
                                throw exception
                            }
                        }
                        inputStream.close()
                        targetAsset.flush()
                        targetAsset.close()
                        setDownloading(false)
                    }
                    // Waits one throttle period so the final sampled item is emitted before
                    // onComplete ends the stream.
                    Thread.sleep(20)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                throw e
            }
        }).throttleLast(20, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
    }

    /**
     * Receives the running byte total and content length after each read, with done set at end of
     * stream, and the first read failure.
     */
    interface ProgressListener {
        fun onProgress(progress: Long, length: Long, done: Boolean)
        fun onError(e: Exception)
    }

    inner class ProgressResponseBody

    /**
     * contentLength comes from the original body and is -1 when the length is unknown, which is
     * then passed as length in the progress items.
     */
    constructor(val responseBody: ResponseBody, val progressListener: ProgressListener) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        // Creates the wrapped source once and caches it, so every caller shares one buffer and one
        // running total.
        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                bufferedSource = wrapSource(responseBody.source()).buffer()
            }

            return bufferedSource!!
        }

        private fun wrapSource(source: Source): Source {
            return object : ForwardingSource(source) {
                private var totalRead: Long = 0
                /**
                 * Limits onError to the first failure, since a failed read can be retried by the
                 * buffered layer.
                 */
                private var errorReported: Boolean = false

                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {

                    try {
                        val read = super.read(sink, byteCount);

                        totalRead += if (read != -1L)
                            read
                        else
                            0

                        // For a 10000-byte body read as 8192 and 1808 bytes this reports 8192,
                        // then 10000, then 10000 with done set when read returns -1.
                        progressListener.onProgress(totalRead, responseBody.contentLength(), read == -1L)

                        return read
                    }
                    catch( e: Exception) {
                        if (!errorReported) {
                            progressListener.onError(e)
                            errorReported = true
                        }
                    }

                    // A failed read returns -1 (end of stream) instead of throwing; the failure
                    // reaches the caller only through the listener.
                    return -1L
                }
            }
        }
    }
}
