/*
 * Re-arms stored alarms after the device boots: it loads every alarm from the local data store,
 * schedules each switched-on alarm for its next occurrence and cancels each switched-off one, then
 * refreshes the player widget. The PendingIntent built here matches the one AlarmReceiver creates,
 * so both sides arm and cancel the same entry.
 */
package com.galraro.service.appstatus

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.galraro.application.TunedApplication
import com.galraro.common.util.putExtras
import com.galraro.common.util.subscribeSuccess
import com.galraro.data.alarm.model.Alarm
import com.galraro.presentation.widget.PlayerWidget
import com.galraro.service.alarm.AlarmReceiver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Calendar
import org.jetbrains.anko.alarmManager

class BootCompleteReceiver: BroadcastReceiver() {

    private fun scheduleAlarm(context: Context, alarm: Alarm) {

        val alarmId = alarm.id

        val calendar = Calendar.getInstance()

        val currentCalendar = Calendar.getInstance()

        val currentTimeInMillis = currentCalendar.timeInMillis

        val intent = Intent(context, AlarmReceiver::class.java)

        intent.putExtras("alarm_id" to alarm.id,
                "alarm_time_millis" to alarm.ringTime.time,
                "song_file" to alarm.sampleFile)

        // Same target class and request code as AlarmReceiver.scheduleAlarm, so cancel matches
        // that alarm even though extras are ignored in the match; FLAG_UPDATE_CURRENT swaps in
        // these extras.
        val pendingIntent = PendingIntent.getBroadcast(context, alarmId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)

        if (alarm.isSwitchedOn) {

            calendar.set(Calendar.HOUR_OF_DAY, alarm.timeHours)

            calendar.set(Calendar.MINUTE, alarm.timeMinutes)

            calendar.set(Calendar.SECOND, 0)

            val timeDiffInMillis = calendar.timeInMillis - currentTimeInMillis

            // A time already past today moves to tomorrow: at 08:00 an alarm for 07:30 gives a
            // negative difference and is armed for 07:30 next day, while one for 09:00 stays
            // today.
            if(timeDiffInMillis < 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // From API 23 the exact alarm may fire while the device is idle; older versions use
            // setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val alarmManager = context.alarmManager

                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis, pendingIntent)
            } else {
                val alarmManager = context.alarmManager
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis, pendingIntent)
            }
        } else {
            context.alarmManager.cancel(pendingIntent)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {

        val application = context.applicationContext as TunedApplication

        subscribeSuccess(application.applicationComponent.getLocalDataStore().getAlarms()
                .observeOn(AndroidSchedulers.mainThread())) {
            it.forEach { alarm ->
                scheduleAlarm(context, alarm)
            }
        }

        // Runs at once, without waiting for the alarm list to load.
        PlayerWidget.update(context)
    }

}
