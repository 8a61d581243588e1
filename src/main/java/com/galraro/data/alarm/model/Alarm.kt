/*
 * Holds one alarm and lets Android pass it between components in a Parcel. The ring time is a
 * java.sql.Time whose millisecond value is split into hours and minutes to build a 12-hour label.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * Equality and hashing use only id, so two alarms with the same id count as equal even if their
 * other fields differ.
 */
package com.galraro.data.alarm.model

import android.os.Parcel
import android.os.Parcelable
import java.sql.Time
import java.util.concurrent.TimeUnit

data class Alarm(
    var id: Int,
    var ringTime: Time,
    var ringToneName: String,
    var ringToneUrl: String,
    var sampleFile: String,
    var isSwitchedOn: Boolean
) : Parcelable {

    /**
     * Truncates milliseconds to whole hours, e.g. 25,500,000 ms gives 7; timeMinutes keeps the
     * leftover, 425 % 60 = 5.
     */
    val timeHours: Int get() {
        return TimeUnit.MILLISECONDS.toHours(ringTime.time).toInt()
    }

    val timeMinutes: Int get() {
        return (TimeUnit.MILLISECONDS.toMinutes(ringTime.time) % 60).toInt()
    }

    // 12-hour clock form, e.g. "7:05am"
    val timeString: String
        get() {
            var amPm = "am"
            var hours = timeHours

            if (hours >= 12)
                amPm = "pm"

            // Hours 0 and 12 become 12, and other hours wrap mod 12, so hour 0 reads 12am and hour
            // 13 reads 1pm.
            if (hours % 12 != 0)
                hours %= 12
            else
                hours = 12

            return String.format("%d:%02d%s", hours, timeMinutes, amPm)
        }

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readSerializable() as Time,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun equals(other: Any?): Boolean {
        return other is Alarm && id == other.id
    }

    override fun hashCode(): Int = id

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeSerializable(ringTime)
        parcel.writeString(ringToneName)
        parcel.writeString(ringToneUrl)
        parcel.writeString(sampleFile)
        // The Boolean is stored as an int, and the Parcel constructor reads any nonzero value back
        // as true.
        parcel.writeInt(if (isSwitchedOn) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Alarm> {
        override fun createFromParcel(parcel: Parcel) = Alarm(parcel)

        override fun newArray(size: Int): Array<Alarm?> = arrayOfNulls(size)
    }
}
