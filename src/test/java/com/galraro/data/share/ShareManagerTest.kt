package com.galraro.data.share

import io.deedo.deedomusic.TestGraph
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A shared link, shortened through the link shortener the app's settings name. */
@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {

    @Test
    fun aSharedLinkIsShortened() {
        val app = TestGraph.start()
        val share = app.applicationComponent.getUrlResolver()

        val long = share.getPlaylistUrl(501)
        val short = share.downloadImage(long).blockingGet()
        // the short link leads to the long one
        val answer = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(short).build()).execute()
        assertEquals(long, answer.header("Location"))
    }
}
