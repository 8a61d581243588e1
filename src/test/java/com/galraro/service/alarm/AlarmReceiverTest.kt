/*
 * Follows one alarm from storage to dismissal. It is saved in the local store, and the boot
 * receiver re-arms it in the shadowed AlarmManager. The armed PendingIntent's intent is then fed
 * by hand into AlarmReceiver, and the notification's delete intent into DismissAlarmReceiver. Each
 * step takes its input from the previous step's output, so the intents tested are the ones the app
 * built.
 */
package com.galraro.service.alarm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.galraro.data.alarm.model.Alarm
import com.galraro.service.appstatus.BootCompleteReceiver
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import java.sql.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** I5: stored alarms are re-armed after a reboot; a ringing alarm posts its insistent notification and re-arms for the next day; dismissing stops it. */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

    @Test
    fun aStoredAlarmIsReArmedAfterRebootRingsAndIsDismissed() {
        val app = TestGraph.start()
        var saved: Any? = null
        // Both the success and the error callback set saved, so the wait ends either way.
        app.applicationComponent.getLocalDataStore()
            .saveAlarm(Alarm(7, Time(27000000L), "Ring Ring - Default Ringtone", "", "Default_Ringtone", true))
            .subscribe({ saved = it }, { saved = it })
        TestGraph.settleUntil { saved != null }

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        BootCompleteReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Alarms are told apart by their alarm_id extra, 7 here; intents without one read as 0.
        TestGraph.settleUntil { alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.getIntExtra("alarm_id", 0) == 7 } }
        val armed = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.getIntExtra("alarm_id", 0) == 7 }
        val ring = shadowOf(armed.operation).savedIntent
        assertEquals(AlarmReceiver::class.java.name, ring.component!!.className)
        assertEquals(7, ring.getIntExtra("alarm_id", 0))
        // A daily alarm's next trigger falls within the coming 24 hours, 86,400,000 ms, whatever
        // the current time.
        assertTrue(armed.triggerAtMs - System.currentTimeMillis() in 0..24 * 3600 * 1000L)

        // With the schedule cleared, the nextScheduledAlarm checked below can only come from the
        // ringing alarm re-arming itself.
        alarms.scheduledAlarms.clear()
        AlarmReceiver().onReceive(app, ring)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(notifications).getNotification(7)
        assertEquals(app.getString(R.string.alarm_notification_title), shadowOf(shown).contentTitle.toString())
        // FLAG_INSISTENT makes the notification's sound repeat until it is dismissed or opened.
        assertTrue(shown.flags and Notification.FLAG_INSISTENT != 0)
        assertEquals(app.getString(R.string.alarm_rang), ShadowToast.getTextOfLatestToast())
        assertTrue("re-armed for tomorrow", alarms.nextScheduledAlarm!!.triggerAtMs - System.currentTimeMillis() > 0)

        // The dismiss receiver gets the notification's own delete intent, the one a swipe-away
        // would send.
        DismissAlarmReceiver().onReceive(app, shadowOf(shown.deleteIntent).savedIntent)
        assertNull(shadowOf(notifications).getNotification(7))
        // scheduledAlarmIds is reached through the class, not an instance, so it is shared state
        // that the dismissal must empty.
        assertTrue(AlarmReceiver.scheduledAlarmIds.isEmpty())
    }
}
