/*
 * Holds one album volume's first and last track indexes, filled by Gson from the JSON keys and
 * passed between Android components as two parcel ints.
 */
package com.galraro.data.album.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Volume in album. Albums can consists of one or more volumes
 *
 */
data class Volume constructor(
        @SerializedName("FirstTrackIndex")
        val firstTrackIndex: Int,

        @SerializedName("LastTrackIndex")
        val lastTrackIndex: Int) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(firstTrackIndex)
        parcel.writeInt(lastTrackIndex)
    }

    class Creator : Parcelable.Creator<Volume> {
        /**
         * Kotlin evaluates arguments left to right, so the first int read becomes firstTrackIndex.
         */
        override fun createFromParcel(parcel: Parcel) = Volume(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<Volume>(size)
    }

    companion object {
        /**
         * Makes CREATOR a static Java field, where Android looks for it when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Volume> = Creator()
    }
}
