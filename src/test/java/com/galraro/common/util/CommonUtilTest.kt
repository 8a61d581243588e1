package com.galraro.common.util

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import com.galraro.data.api.ConnectivityInterceptor
import com.galraro.data.util.LocalisedString
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of the shared helpers that screens rest on: localised titles, Rx subscriptions, extras. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun `a localised text is picked for the language, then English, then the first value`() {
        // As the backend sends them.
        val titles = Gson().fromJson("""[{"Language":"en","Value":"Morning"},{"Language":"fr","Value":"Matin"},{"Language":"de","Value":""}]""",
                Array<LocalisedString>::class.java).toList()
        val french = app.createConfigurationContext(Configuration().apply { setLocale(Locale.FRANCE) })
        // The system locale "fr_FR" finds "fr" by the part before the underscore.
        assertEquals("Matin", titles.valueForSystemLanguage(french))
        // A language finds a tag with a region by its start.
        assertEquals("Matin", listOf(LocalisedString("en", "Morning"), LocalisedString("fr-FR", "Matin")).valueForLanguage("fr"))
        // An empty value does not count: English instead.
        assertEquals("Morning", titles.valueForLanguage("de"))
        // No match and no English: the first value that has text.
        assertEquals("Morgen", listOf(LocalisedString("th", ""), LocalisedString("de", "Morgen")).valueForLanguage("es"))
        assertNull(listOf(LocalisedString("en", null)).valueForLanguage("en"))
    }

    @Test
    fun `subscribe helpers hand a result to onSuccess and an error to onError, but no lost connection`() {
        val got = mutableListOf<Any>()
        Single.just(1).subscribeTuned(onSuccess = { got += it }, onError = { got += "error" })
        Single.error<Int>(IOException("timeout")).subscribeTuned(onNext = { got += it }, error = { got += it.message!! })
        // Offline: only logged, the screen's error handler is not called.
        Single.error<Int>(ConnectivityInterceptor.NoConnectivityException()).tunedSubscribe({ got += it }, { got += "offline" })
        // Errors of the success-only and empty forms are logged, never thrown.
        Single.error<Int>(IOException()).subscribeSuccess { got += it }
        Single.error<Int>(IOException()).subscribeEmpty()
        assertEquals(listOf<Any>(1, "timeout"), got)
    }

    @Test
    fun `extras put as pairs are read back after the intent is parcelled`() {
        val title = LocalisedString("fr", "Matin")
        val intent = Intent().putExtras("id" to 4001, "position" to 5000L, "name" to "Morning", "offline" to true,
                "title" to title, "date" to Date(7), "ids" to intArrayOf(4001, 4002), "tags" to arrayOf("pop", "rock"), "none" to null)
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(LocalisedString::class.java.classLoader) }
        parcel.recycle()

        assertEquals(4001, read.getIntExtra("id", -1))
        assertEquals(5000L, read.getLongExtra("position", -1))
        assertEquals("Morning", read.getStringExtra("name"))
        assertEquals(true, read.getBooleanExtra("offline", false))
        assertEquals(title, read.getParcelableExtra<LocalisedString>("title"))
        assertEquals(Date(7), read.getSerializableExtra("date"))
        assertArrayEquals(intArrayOf(4001, 4002), read.getIntArrayExtra("ids"))
        assertArrayEquals(arrayOf("pop", "rock"), read.getStringArrayExtra("tags"))
        assertFalse(read.hasExtra("none"))

        // A null value removes an argument; a value of no extra type is refused.
        val args = Bundle().put("id" to 1).put("id" to null)
        assertFalse(args.containsKey("id"))
        assertThrows(RuntimeException::class.java) { Intent().putExtras("bad" to Any()) }
    }
}
