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
import java.lang.management.ManagementFactory
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J1: the consent SDK's entry, ConsentController.create, fetches its config and reports a ready
 * status with the region's mode, and then builds the privacy dialog; the app's thread can set the
 * privacy string while the SDK's worker hands on an audit entry without the two locking each other.
 */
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
        awaitWorkDone(consent)
    }

    @Test
    fun thePrivacyStringIsSetWhileTheWorkerHandsOnAnAuditEntry() {
        val app = TestGraph.start()
        val settings = ConsentSettings.create(app, "io.deedo.deedomusic", "android", "Deedo Music", e_2.y(),
            Uri.parse(BackendServer.baseUrl() + "consent/config"))
        val consent = ConsentController.create(settings)
        var status: ConsentStatusReader? = null
        consent.setListener { status = it }
        TestGraph.settleUntil { status?.isReady == true }

        // As at start: the app's thread, inside the controller, sets the string again while the
        // worker tells the controller of the audit entry that the first change queued.
        val threads = ManagementFactory.getThreadMXBean()
        val setter = Thread {
            synchronized(consent) {
                consent.setUsPrivacyString("1YNN")
                val me = Thread.currentThread().id
                var waited = 0
                while (waited++ < 400 && threads.dumpAllThreads(false, false).none { it.lockOwnerId == me }) Thread.sleep(25)
                consent.setUsPrivacyString("1YYN")
            }
        }
        setter.isDaemon = true
        setter.start()
        setter.join(30000)
        assertFalse("the controller and the audit queue wait for each other", setter.isAlive)
        assertEquals("1YYN", consent.consentString)
        awaitWorkDone(consent)
    }

    /**
     * The SDK's background work ends with the test: its pool (HTTP calls among its jobs) has no
     * task running and its worker thread none waiting, twice in a row, as each hands on to the other.
     */
    private fun awaitWorkDone(consent: Any) {
        fun field(of: Any, name: String) = of.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(of)
        val handlers = field(field(consent, "executor"), "handlers")
        val pool = field(handlers, "executorService") as java.util.concurrent.ThreadPoolExecutor
        val worker = (field(handlers, "workerHandler") as android.os.Handler).looper.queue
        var idleChecks = 0
        TestGraph.settleUntil { if (pool.activeCount == 0 && worker.isIdle) ++idleChecks >= 2 else { idleChecks = 0; false } }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
