/*
 * Walks a reward message from the inbox list to its own screen and back. The test counts
 * "inbox_message_read" analytics events before opening, clicks the first row, captures the intent
 * started for a result, and builds MessageActivity from it itself. After the message shows, it
 * waits for the read event, checks that no unread rewards remain, presses back, and hands the READ
 * status result back to the inbox.
 */
package com.galraro.presentation.reward.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.galraro.data.reward.model.RewardMessage
import com.galraro.presentation.myprofile.view.ProfileScreens
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** I6: the rewards inbox lists the user's messages; a message opens, is marked read, and hands its new status back to the inbox. */
@RunWith(RobolectricTestRunner::class)
class RewardActivityTest {

    @Test
    fun aMessageFromTheInboxOpensAndIsMarkedRead() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // Counts the read events so far; a count taken before opening the inbox leaves out earlier
        // events and isolates this test's read.
        val read = { AppsFlyerLib.getInstance().events.count { it == "inbox_message_read" } }
        val before = read()
        val inbox = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.rvMessages)
        // Each check moves the main looper's clock 20 ms forward, so delayed posts that fill the
        // list get to run.
        TestGraph.settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.childCount > 0 }
        TestGraph.quiet(list)
        val row = list.getChildAt(0)
        assertEquals("Welcome to Deedo Music", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        row.findViewById<android.view.View>(R.id.flMessageRow).performClick()
        // The row starts its message for a result, which is why the peek and the capture use the
        // ForResult calls.
        TestGraph.settleUntil { shadowOf(inbox).peekNextStartedActivityForResult() != null }
        val open = shadowOf(inbox).nextStartedActivityForResult

        // Robolectric does not launch the started screen, so the message activity is built from
        // the captured intent.
        val message = Robolectric.buildActivity(MessageActivity::class.java, open.intent).setup().get()
        val title = message.findViewById<TextView>(R.id.tvTitle)
        TestGraph.settleUntil { title.text.isNotEmpty() }
        assertEquals("Welcome to Deedo Music", title.text.toString())
        // The user reads the message until the screen has taken the mark-read answer (logged as read).
        TestGraph.settleUntil { read() > before }
        val rewards = app.applicationComponent.getRewardService()
        // Zero unread rewards is checked through the reward service once the read event has been
        // logged.
        assertEquals(0, ProfileScreens.await(rewards.getRewardCount(RewardMessage.Status.UNREAD)))
        message.onBackPressed()
        TestGraph.settleUntil { shadowOf(message).resultCode == Activity.RESULT_OK }
        val result = shadowOf(message).resultIntent
        // The result carries the message's new status as a Serializable extra under
        // "message_status".
        assertEquals(RewardMessage.Status.READ, result.getSerializableExtra("message_status"))
        shadowOf(inbox).receiveResult(open.intent, Activity.RESULT_OK, result)
    }
}
