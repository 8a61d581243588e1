/*
 * Holds an author's id, name and role as parsed by Gson and makes them Parcelable so they can be
 * passed between Android components. The record is written as an int followed by two strings, and
 * the Parcel constructor and the CREATOR rebuild it by reading in that same order.
 */
package com.galraro.data.podcast.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AuthorInfo(
    @SerializedName("AuthorId")
    val id: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Role")
    val role: String
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; each !! throws if a null string was
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(role)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Episode's Parcel constructor also calls this creator directly to read each nested author.
     */
    companion object CREATOR : Parcelable.Creator<AuthorInfo> {
        override fun createFromParcel(parcel: Parcel): AuthorInfo {
            return AuthorInfo(parcel)
        }

        override fun newArray(size: Int): Array<AuthorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
