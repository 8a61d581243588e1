/*
 * Rings an alarm when its broadcast arrives: it posts an insistent notification, plays a looping
 * sound on the alarm stream, vibrates on Android O and later, shows a toast and re-arms the same
 * alarm for the next day. The player, vibrator and shown ids live in the companion object because
 * each broadcast gets a fresh receiver instance, and DismissAlarmReceiver reads those same fields
 * to stop the ringing. scheduleAlarm writes back the alarm_id, alarm_time_millis and song_file
 * extras that onReceive reads, so the next firing takes this same path.
 */
package com.galraro.service.alarm

import android.app.AlarmManager.RTC_WAKEUP
import android.app.NotificationChannel
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioAttributes.USAGE_ALARM
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.RingtoneManager.TYPE_ALARM
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.galraro.common.util.putExtras
import com.galraro.common.util.toast
import io.deedo.deedomusic.R
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alarmManager
import org.jetbrains.anko.notificationManager

class AlarmReceiver: BroadcastReceiver() {

    companion object {

        /**
         * Shared across broadcasts so a later alarm or a dismissal can stop and release the player
         * that is currently ringing.
         */
        var mediaPlayer: MediaPlayer? = null
        var vibrator: Vibrator? = null
        /**
         * Ids of the alarm notifications now shown; it is emptied and refilled on each ring, so it
         * holds at most one id afterwards.
         */
        val scheduledAlarmIds: MutableList<Int> = mutableListOf()

    }

    override fun onReceive(context: Context, intent: Intent) {

        val notificationBuilder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    val notificationChannel = NotificationChannel(
                            "alarm",
                            "Alarm",
                            IMPORTANCE_DEFAULT
                    )

                    // The channel has no sound because the alarm audio comes from the MediaPlayer
                    // below.
                    notificationChannel.setSound(null, null)

                    context.notificationManager.createNotificationChannel(notificationChannel)

                    NotificationCompat.Builder(context, "alarm")
                } else {
                    NotificationCompat.Builder(context)
                }

        notificationBuilder.setContentTitle(context.getString(R.string.alarm_notification_title))

        notificationBuilder.setContentText(context.getString(R.string.alarm_notification_description))

        notificationBuilder.setSmallIcon(R.drawable.ic_notification)

        notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT

        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)

        notificationBuilder.setChannelId("alarm")

        val alarmId: Int = intent.getIntExtra("alarm_id", 0)

        val millis: Long = intent.getLongExtra("alarm_time_millis", 0L)

        val songFileName = intent.getStringExtra("song_file")

        // Default_Ringtone selects the system alarm sound; any other name is looked up under
        // filesDir/alarms, and a missing file also falls back to the system alarm sound.
        val alarmChosenUri = if ("Default_Ringtone" == songFileName) {
            RingtoneManager.getDefaultUri(TYPE_ALARM)
        } else {
            val alarmSongFullPath = "${context.filesDir}/alarms/$songFileName"
            val alarmChosenFile = File(alarmSongFullPath)
            if(alarmChosenFile.exists()) {
                Uri.fromFile(alarmChosenFile)
            } else {
                RingtoneManager.getDefaultUri(TYPE_ALARM)
            }
        }

        // The old player is released first so an alarm still ringing goes silent; if the chosen
        // uri can't be set as a source, the system alarm uri is tried instead.
        mediaPlayer?.release()
        mediaPlayer = alarmPlayer(context, alarmChosenUri) ?: alarmPlayer(context, RingtoneManager.getDefaultUri(TYPE_ALARM))

        // Swiping the notification away fires DismissAlarmReceiver, with alarmId as the request
        // code.
        notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, alarmId, Intent(context, DismissAlarmReceiver::class.java), FLAG_UPDATE_CURRENT))

        val notification = notificationBuilder.build()

        notification.flags = NotificationCompat.FLAG_INSISTENT

        // Earlier alarm notifications are cancelled before this one is posted and recorded, so a
        // dismissal finds exactly this id.
        scheduledAlarmIds.forEach {
            context.notificationManager.cancel(it)
        }

        scheduledAlarmIds.clear()

        context.notificationManager.notify(alarmId, notification)

        scheduledAlarmIds.add(alarmId)

        // If preparing the chosen sound fails, the system alarm sound is tried once; if that also
        // fails, the player is dropped and the alarm goes on without sound from it.
        try {
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = alarmPlayer(context, RingtoneManager.getDefaultUri(TYPE_ALARM))
            try {
                mediaPlayer?.prepare()
            } catch (e2: Exception) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
        }
        mediaPlayer?.start()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // No delay, 500 ms on, 500 ms off; repeat index 0 loops it until the vibrator is
            // cancelled.
            val pattern = longArrayOf(0, 500, 500)
            val vibrationEffect = VibrationEffect.createWaveform(pattern, 0)
            vibrator?.vibrate(vibrationEffect)
        }

        context.toast(context.getString(R.string.alarm_rang), Toast.LENGTH_SHORT)

        // Re-arm the same alarm for the following day
        scheduleAlarm(context, alarmId, millis, songFileName!!)

    }

    /** A looping alarm-stream player for uri, or null when its source can't be set. */
    private fun alarmPlayer(context: Context, uri: Uri): MediaPlayer? {
        val player = MediaPlayer()
        return try {
            player.setDataSource(context, uri)
            player.isLooping = true
            player.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_ALARM).setUsage(USAGE_ALARM).build())
            player
        } catch (e: Exception) {
            player.release()
            null
        }
    }

    /**
     * Reusing alarmId as the request code makes this PendingIntent replace any earlier one for the
     * alarm and carry these extras.
     */
    private fun scheduleAlarm(context: Context, alarmId: Int, timeInMillis: Long, songFileName: String) {

        val calendar = Calendar.getInstance()

        val intent = Intent(context, AlarmReceiver::class.java)

        intent.putExtras("alarm_id" to alarmId,
                "alarm_time_millis" to timeInMillis,
                "song_file" to songFileName)

        val pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent,
                FLAG_UPDATE_CURRENT)

        // Hours and minutes come from timeInMillis read as a duration: 27,000,000 ms gives 7 hours
        // and 450 minutes, 450 % 60 = 30, so 07:30:00.
        calendar.set(Calendar.HOUR_OF_DAY, TimeUnit.MILLISECONDS.toHours(timeInMillis).toInt())

        calendar.set(Calendar.MINUTE, (TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % 60).toInt())

        calendar.set(Calendar.SECOND, 0)

        // One day is always added, since this runs while the alarm rings at today's time.
        calendar.add(Calendar.DAY_OF_MONTH, 1)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val alarmManager = context.alarmManager

            alarmManager.setExactAndAllowWhileIdle(RTC_WAKEUP,
                    calendar.timeInMillis, pendingIntent)
        } else {
            val alarmManager = context.alarmManager
            alarmManager.setExact(RTC_WAKEUP,
                    calendar.timeInMillis, pendingIntent)
        }
    }

}
