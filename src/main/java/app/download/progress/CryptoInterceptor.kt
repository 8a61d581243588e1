package app.download.progress

import com.facebook.x.c
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.download.model.TrackProductDownloadStatus
import com.galraro.data.stream.model.MediaAsset
import i.a.b.b.o_2
import i.a.b.b.r
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import l.c0
import l.d0
import l.e0
import l.g0
import l.h0
import l.y
import l.z
import m.a0
import m.e_2
import m.g_2
import m.j_2

class CryptoInterceptor(
        val okHttpBuilder: c0.a,
        val crypto: c
) {

    /**
     * Shared between the listener's onError, the read loop and each call to download; download
     * resets it before executing the request.
     */
    private var cancelled: Boolean = false

    fun setDownloading(downloading: Boolean) {
    }

    fun download(mediaAsset: MediaAsset): o_2<TrackProductDownloadProgress> {
        return o_2.create(r<TrackProductDownloadProgress> { emitter ->
            val client: c0
            try {
                // Create progress listener
                val listener = object : ProgressListener {
                    override fun onError(e: Exception) {
                        cancelled = true
                        emitter.onError(e)
                    }

                    override fun onProgress(progress: Long, length: Long, done: Boolean) {
                        if (!done) {
                            emitter.onNext(TrackProductDownloadProgress(mediaAsset.id, progress, length, TrackProductDownloadStatus.DOWNLOADING))
                        } else {
                            emitter.onNext(TrackProductDownloadProgress(mediaAsset.id, progress, length, TrackProductDownloadStatus.FINISHED))
                        }
                    }
                }

                // Every response body is wrapped in ProgressResponseBody, so reads of it report
                // progress to the emitter through listener.
                okHttpBuilder.b(object : z {
                    override fun intercept(chain: z.a): g0 {
                        val requestBuilder = chain.request()
                        val originalResponse = chain.a(requestBuilder)
                        val responseBody = originalResponse.a()
                        val newResponseBuilder = originalResponse.o()
                        newResponseBuilder.b(ProgressResponseBody(responseBody!!, listener))
                        var req = newResponseBuilder.c()
                        val source = req.a()!!.source()
                        // Buffer the whole body; a read failure is turned into a 420 response
                        try {
                            // Requesting Long.MAX_VALUE makes the source read to the end of the
                            // body, so progress events are sent here, before the response is
                            // returned.
                            source.request(java.lang.Long.MAX_VALUE)
                        } catch (e: IOException) {
                            val errorBuilder = g0.a()
                            errorBuilder.g(420)
                            errorBuilder.p(d0.HTTP_1_1)
                            errorBuilder.r(chain.request())
                            errorBuilder.m("Enhance your calm")
                            // The 420 response carries an empty body, so later reads of it still
                            // get a body.
                            errorBuilder.b(h0.Companion.a("", null))
                            req = errorBuilder.c()
                        }

                        return req
                    }
                })
                client = okHttpBuilder.c()

                val requestBuilder = e0.a()
                // Both location and the value derived from it must be non-null, or !! throws
                // inside the emitter callback.
                var location = y.l_3.f(mediaAsset.location!!)
                requestBuilder.h(location!!)

                // Add the session id header
                mediaAsset.sessionId?.also {
                    requestBuilder.b("session_id", it)
                }

                val request = requestBuilder.a()
                setDownloading(true)
                // Cleared here so a cancellation from an earlier download does not stop this
                // download's read loop.
                cancelled = false

                FirebasePerfOkHttpClient.execute(client.a(request)).use {
                    if (!it.l()) {
                        emitter.onError(IllegalStateException("unsuccessful"))
                        setDownloading(false)
                    } else {
                        val responseBody = it.a()
                        val inputStream = BufferedInputStream(responseBody!!.byteStream())
                        // The whole body is held in memory; nothing is written to disk until
                        // reading has ended without cancellation.
                        val targetAsset = ByteArrayOutputStream()
                        val targetFile = File(mediaAsset.cachePath!!)
                        val buf = ByteArray(4096)

                        // Ends at end of stream (-1), on a read error, or when the listener's
                        // onError sets cancelled.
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
                            // The 20 ms pause equals the throttleLast window, giving the throttled
                            // stream a chance to emit CANCELLED before the error ends it.
                            Thread.sleep(20)
                            emitter.onError(IllegalStateException("cancelled"))
                            setDownloading(false)
                        } else {
                            try {
                                // The encrypted output goes to cachePath, and the second argument
                                // is derived from the same path.
                                val os = crypto.e(BufferedOutputStream(
                                        FileOutputStream(targetFile.path)),
                                        com.facebook.x.g_2.a(targetFile.path))

                                os.use {
                                    os.write(targetAsset.toByteArray())
                                }
                            } catch (exception: FileNotFoundException) {
                                //Prevent corrupted files.
                                targetFile.delete()
                            }
                        }
                        inputStream.close()
                        targetAsset.flush()
                        targetAsset.close()
                        setDownloading(false)
                    }
                    // Same 20 ms pause as above, so the last throttled progress event can be
                    // emitted before completion.
                    Thread.sleep(20)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                throw e
            }
        }).throttleLast(20, TimeUnit.MILLISECONDS).subscribeOn(i.a.b.i.a.b())
    }

    interface ProgressListener {
        fun onProgress(progress: Long, length: Long, done: Boolean)
        fun onError(e: Exception)
    }

    inner class ProgressResponseBody

    constructor(val responseBody: h0, val progressListener: ProgressListener) : h0() {
        private var bufferedSource: g_2? = null

        override fun contentType(): l.a0? {
            return responseBody.contentType()
        }

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        override fun source(): g_2 {
            // Wrapped once and cached, so totalRead keeps counting across calls to source().
            if (bufferedSource == null) {
                bufferedSource = m.o_2.b(wrapSource(responseBody.source()))
            }

            return bufferedSource!!
        }

        private fun wrapSource(source: a0): a0 {
            return object : j_2(source) {
                private var totalRead: Long = 0
                private var errorReported: Boolean = false

                @Throws(IOException::class)
                override fun read(sink: e_2, byteCount: Long): Long {

                    try {
                        val read = super.read(sink, byteCount);

                        // End of stream adds nothing. For example, reads of 4096 and 1000 bytes
                        // give 5096, and the following -1 reports done with 5096.
                        totalRead += if (read != -1L)
                            read
                        else
                            0

                        progressListener.onProgress(totalRead, responseBody.contentLength(), read == -1L)

                        return read
                    }
                    catch( e: Exception) {
                        // The listener gets onError only once, even if later reads fail too.
                        if (!errorReported) {
                            progressListener.onError(e)
                            errorReported = true
                        }
                    }

                    // A failed read returns 0 instead of throwing; the failure reaches the caller
                    // only through the listener.
                    return 0
                }
            }
        }
    }
}
