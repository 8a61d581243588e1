package com.galraro.data.util

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A text in one language; [language] is a tag such as "en" or "fr-FR", empty for a text in no
 * language (a user's playlist name), as the local store keeps it.
 */
data class LocalisedString(
        @SerializedName(value = "Language", alternate = ["language"]) var language: String = "",
        @SerializedName(value = "Value", alternate = ["value"]) var value: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(language)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LocalisedString> {
        override fun createFromParcel(parcel: Parcel) = LocalisedString(parcel.readString() ?: "", parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<LocalisedString>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalisedString> = Creator()
    }
}
