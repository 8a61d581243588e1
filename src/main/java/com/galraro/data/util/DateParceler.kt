/*
 * Parcels a nullable Date as a single long of epoch milliseconds.
 */
package com.galraro.data.util

import android.os.Parcel
import kotlinx.android.parcel.Parceler
import java.util.Date

/**
 * Writes a Date as its epoch milliseconds; -1 stands for null.
 */
object DateParceler : Parceler<Date?> {

    override fun create(parcel: Parcel): Date? {
        val time = parcel.readLong()
        return if (time == -1L) null else Date(time)
    }

    override fun Date?.write(parcel: Parcel, flags: Int) {
        parcel.writeLong(this?.time ?: -1L)
    }

    /**
     * The extension write compiles to the same JVM signature, write(Date, Parcel, int), so this
     * one needs its own name.
     */
    @JvmName("writeDate")
    fun write(date: Date?, parcel: Parcel, flags: Int) = date.write(parcel, flags)
}
