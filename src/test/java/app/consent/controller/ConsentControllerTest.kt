package app.consent.controller

import android.net.Uri
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.consent.usprivacy.UsPrivacyController
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import app.sdk.consent.state.ConsentStatusReader
import backend.BackendServer
import com.kochava.core.json.internal.e_2
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the consent SDK's entry, ConsentController.create, fetches its config and reports a ready status with the region's mode, and then builds the privacy dialog. */
@RunWith(RobolectricTestRunner::class)
class ConsentControllerTest {

    @Test
    fun aCreatedControllerReportsItsConfigAndBuildsTheDialog() {
        val app = TestGraph.start()
        java.util.Locale.setDefault(java.util.Locale.US)
        val settings = ConsentSettings.create(app, "io.deedo.deedomusic", "android", "Deedo Music", e_2.y(),
            Uri.parse(BackendServer.baseUrl() + "consent/config"))
        val consent = ConsentController.create(settings)
        var status: ConsentStatusReader? = null
        consent.setListener { status = it }
        TestGraph.settleUntil { status?.isReady == true }
        assertTrue(status!!.isReady)
        assertTrue("a US device gets the CCPA mode", status!!.hasMode("ccpa"))
        assertNotNull(consent.consentString)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = consent.buildDialog(activity, UsPrivacyController.create(Any())).createView { }
        assertEquals(listOf("Your privacy choices"), texts(dialog).filter { it == "Your privacy choices" })
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
