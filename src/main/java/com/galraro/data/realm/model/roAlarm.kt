/*
 * Realm-persisted copy of an Alarm. fromAlarm fills this object's fields from an Alarm and returns
 * the same object for chaining. toAlarm builds a new Alarm from the stored fields.
 */
package com.galraro.data.realm.model

import com.galraro.data.alarm.model.Alarm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.sql.Time

/**
 * Class for realm object of Alarm
 *
 */
open class roAlarm: RealmObject() {
    @PrimaryKey
    var alarmId: Int = -1
    /**
     * Holds the millisecond value of the Alarm's Time, which toAlarm wraps back into a
     * java.sql.Time.
     */
    var ringTime: Long = -1
    var ringToneName: String = ""
    var ringToneUrl: String = ""
    var sampleFile: String = ""
    var isSwitchedOn: Boolean = false

    fun fromAlarm(alarm: Alarm): roAlarm {
        alarmId = alarm.id
        ringTime = alarm.ringTime.time
        ringToneName = alarm.ringToneName
        ringToneUrl = alarm.ringToneUrl
        sampleFile = alarm.sampleFile
        isSwitchedOn = alarm.isSwitchedOn

        return this
    }

    fun toAlarm(): Alarm {
        return Alarm(
            alarmId, Time(ringTime),
            ringToneName, ringToneUrl, sampleFile, isSwitchedOn)
    }
}
