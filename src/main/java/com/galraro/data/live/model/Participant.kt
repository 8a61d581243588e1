/*
 * Holds a show participant: Gson reads it from the "LinkId" and "LinkIdType" keys. It is parceled
 * as an int followed by a string.
 */
package com.galraro.data.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Participant(
        @SerializedName("LinkId") var id: Int,
        @SerializedName("LinkIdType") var type: String

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {

            writeInt(id)
            writeString(type)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Participant> {
            // The reads mirror writeToParcel: id first, then type. LiveShow calls this creator
            // once for each counted participant.
            override fun createFromParcel(source: Parcel) = Participant(
                    id = source.readInt(),
                    type = source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Participant>(size)
        }
    }
}
