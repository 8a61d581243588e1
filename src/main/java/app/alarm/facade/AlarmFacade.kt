/*
 * Declares the Rx-based operations for loading, saving and removing alarms and for downloading a
 * ringtone sample file.
 */
package app.alarm.facade

import com.galraro.data.alarm.model.Alarm
import io.reactivex.rxjava3.core.Single
import java.io.File

interface AlarmFacade {
    fun loadAlarms(): Single<List<Alarm>>
    fun removeAlarm(id: Int): Single<Any>
    fun addOrUpdateAlarm(alarm: Alarm): Single<Any>
    fun downloadSample(sampleFile: String, toneUrl: String): Single<File>
}
