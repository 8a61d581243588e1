/*
 * Follows a ringtone from its choice to its storage. The user likes track 4001 so the editor has a
 * favourite song to list. The test picks the second row, sets 6:45 and saves. It then hands the
 * returned intent to a new alarm list screen, which must store the song's sample under
 * files/alarms with the name in the alarm's sampleFile.
 */
package com.galraro.presentation.alarm.view

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.galraro.data.alarm.model.Alarm
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** I4: a new alarm gets a time and one of the user's favourite songs; the alarm list then downloads the song's sample as its ringtone. */
@RunWith(RobolectricTestRunner::class)
class EditAlarmActivityTest {

    @Test
    fun aSongChosenAsRingtoneIsReturnedAndItsSampleDownloaded() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        var liked: Any? = null
        // The vote is subscribed to rather than blocked on. Both success and error set liked, so
        // the wait below ends either way.
        app.applicationComponent.getTrackRepository().voteTrack(4001, false).subscribe({ liked = it }, { liked = it })
        TestGraph.settleUntil { liked != null }
        val intent = Intent(app, EditAlarmActivity::class.java).putExtra("existing_alarm", false)
        val editor = Robolectric.buildActivity(EditAlarmActivity::class.java, intent).setup().get()
        val list = editor.findViewById<RecyclerView>(R.id.recyclerViewNewAlarm)
        // Each poll moves the main looper on by 20 ms until the list has more than one row.
        TestGraph.settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.childCount > 1 }
        TestGraph.quiet(list)
        // The second row is the one chosen. Its title and artist are read before the click so the
        // ringtone name can be checked.
        val row = list.getChildAt(1)
        val song = row.findViewById<TextView>(R.id.textViewSongTitle).text.toString()
        val artist = row.findViewById<TextView>(R.id.textViewArtistName).text.toString()
        row.performClick()
        // Hour and minute are set on the picker directly; 6 and 45 must come back in timeString as
        // 6:45am.
        editor.findViewById<TimePicker>(R.id.alarmTimePicker).apply { hour = 6; minute = 45 }
        editor.findViewById<android.view.View>(R.id.buttonSave).performClick()
        // Saving finishes asynchronously, so the wait runs until the editor's result code is
        // RESULT_OK.
        TestGraph.settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shadowOf(editor).resultCode == Activity.RESULT_OK }

        val result = shadowOf(editor).resultIntent
        val alarm = result.getParcelableExtra<Alarm>("alarm")!!
        // ringToneName joins the row's texts as "title - artist".
        assertEquals("$song - $artist", alarm.ringToneName)
        assertEquals("6:45am", alarm.timeString)
        assertTrue(alarm.ringToneUrl.isNotEmpty())

        val alarms = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        shadowOf(alarms).clickMenuItem(R.id.action_add)
        // The add request is answered with the editor's own result intent, so the list receives
        // exactly the alarm that was saved.
        shadowOf(alarms).receiveResult(shadowOf(alarms).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        val sample = File(app.filesDir, "alarms/" + alarm.sampleFile)
        // length() is 0 while the file does not exist, so the wait ends only once the sample has
        // been written with some bytes.
        TestGraph.settleUntil { sample.length() > 0 }
        assertTrue("the ringtone sample is stored", sample.length() > 0)
    }
}
