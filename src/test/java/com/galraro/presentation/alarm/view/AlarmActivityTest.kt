/*
 * Drives the alarm list screen through one alarm: the empty state, the editor's result played back
 * into the screen, then the AlarmManager shadow and the list rows. The screen's work finishes
 * later than the calls that start it, so each check first waits with TestGraph.settleUntil.
 * Switching the row off must cancel the scheduled alarm and still keep the empty view hidden.
 */
package com.galraro.presentation.alarm.view

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.data.alarm.model.Alarm
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import java.sql.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** I3: the alarm list starts empty, adds the alarm the editor returns and arms it, and disarms it when switched off. */
@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {

    @Test
    fun anAddedAlarmIsListedArmedAndSwitchedOff() {
        val app = TestGraph.start()
        app.applicationComponent.getLocalDataStore().clearAll()   // the local store outlives a test: start with no alarms
        val activity = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.layoutNoAlarm)
        // Wait for the screen's load to show the empty view.
        TestGraph.settleUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)

        // The add item must start EditAlarmActivity for a result, and that request is then
        // answered.
        shadowOf(activity).clickMenuItem(R.id.action_add)
        val editor = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditAlarmActivity::class.java.name, editor.intent.component!!.className)
        // The time is given in milliseconds: (7 × 60 + 30) × 60000 = 27,000,000 ms, which the row
        // is expected to show as 7:30am. Id 5 is the value later read back from the armed
        // PendingIntent.
        val alarm = Alarm(5, Time((7 * 60 + 30) * 60000L), "Ring Ring - Default Ringtone", "", "Default_Ringtone", true)
        // receiveResult delivers RESULT_OK with the alarm, as if the editor had finished.
        // existing_alarm is false, as for a new alarm.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
            Intent().putExtra("alarm", alarm).putExtra("existing_alarm", false))

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewAlarms)
        // Arming and the adapter update can finish in either order, so the wait needs both.
        TestGraph.settleUntil { alarms.scheduledAlarms.isNotEmpty() && list.adapter!!.itemCount == 1 }
        // A RecyclerView creates row views only after measure and layout. Exact 1080 by 1920 specs
        // give it a screen-sized area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)   // the list was hidden until now: lay its rows out
        // The failure message shows the number of armed alarms and the latest toast. This tells a
        // missing alarm apart from a row that was not laid out.
        assertEquals("armed: " + alarms.scheduledAlarms.size + ", toast: " + ShadowToast.getTextOfLatestToast(), 1, list.childCount)
        assertEquals("7:30am", list.getChildAt(0).findViewById<TextView>(R.id.alarmTime).text.toString())
        // The next scheduled alarm's PendingIntent must carry id 5 as alarm_id. The default of 0
        // would mean the extra is missing.
        assertEquals(5, shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent.getIntExtra("alarm_id", 0))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("alarm set to ring in"))

        TestGraph.quiet(list)
        list.getChildAt(0).findViewById<CompoundButton>(R.id.alarmSwitch).performClick()
        // Each poll moves the main looper on by 20 ms, so work posted after the switch click runs
        // before the scheduled list is checked again.
        TestGraph.settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); alarms.scheduledAlarms.isEmpty() }
        assertTrue("switched off, disarmed", alarms.scheduledAlarms.isEmpty())
        // The row is still listed after being switched off, so the empty view must stay hidden.
        assertFalse(empty.visibility == View.VISIBLE)
    }
}
