package app.alarm.facade

import com.galraro.data.alarm.model.Alarm
import io.reactivex.rxjava3.core.Single as x
import java.io.File

interface AlarmFacade {
    fun loadAlarms(): x<List<Alarm>>
    fun removeAlarm(id: Int): x<Any>
    fun addOrUpdateAlarm(alarm: Alarm): x<Any>
    /**
     * Both arguments are taken from the alarm: its sample file name and its ringtone URL.
     */
    fun downloadSample(sampleFile: String, toneUrl: String): x<File>
}
