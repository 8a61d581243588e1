/*
 * Stops a ringing alarm: it cancels the notifications AlarmReceiver recorded, restarts music
 * playback when resumeMusic is set, then stops and releases the shared player and cancels
 * vibration, nulling both fields so the next alarm starts fresh.
 */
package com.galraro.service.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galraro.common.util.startService
import com.galraro.service.music.MusicPlayerServiceImpl
import org.jetbrains.anko.notificationManager

class DismissAlarmReceiver: BroadcastReceiver() {

    companion object {
        var resumeMusic = false
    }

    override fun onReceive(context: Context, intent: Intent) {

        AlarmReceiver.scheduledAlarmIds.forEach {
            context.notificationManager.cancel(it)
        }

        AlarmReceiver.scheduledAlarmIds.clear()

        // resumeMusic works once: it triggers a single action_play start and is reset straight
        // away.
        if (resumeMusic) {

            startService(context, MusicPlayerServiceImpl::class) {
                action = "action_play"
            }

            resumeMusic = false

        }

        AlarmReceiver.mediaPlayer?.stop()

        AlarmReceiver.mediaPlayer?.release()

        AlarmReceiver.mediaPlayer = null

        AlarmReceiver.vibrator?.cancel()

        AlarmReceiver.vibrator = null
    }

}
