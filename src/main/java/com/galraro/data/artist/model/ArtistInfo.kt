/*
 * Holds a lighter artist record of id, name and optional translations, read by Gson and passed
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel share a
 * fixed order: id, name, then a 0 or 1 presence flag and, when it is 1, a count followed by each
 * translation.
 */
package com.galraro.data.artist.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.util.LocalisedString

data class ArtistInfo(
        @SerializedName("ArtistId") var id: Int,
        @SerializedName("Name") var name: String,
        @SerializedName("Translations") var translations: List<LocalisedString>?
) : Parcelable {

    /**
     * Returns the translation picked for the system language, or name when translations is null or
     * no value is found.
     */
    fun getDisplayName(context: Context): String {
        return translations?.valueForSystemLanguage(context) ?: name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)

        // Presence flag, then the item count followed by each item
        val translationList = translations
        // Writing 0 here makes the reader rebuild null instead of an empty list. Three
        // translations would write 1, 3, then three items.
        if (translationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(translationList.size)
            for (translation in translationList) {
                translation.writeToParcel(parcel, 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ArtistInfo> {
        override fun createFromParcel(parcel: Parcel): ArtistInfo {
            return ArtistInfo(
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        var count = parcel.readInt()
                        val tIncludes = ArrayList<LocalisedString>(count)
                        // Reads exactly the written count of items, so the parcel position ends
                        // right after the last translation.
                        while (count != 0) {
                            tIncludes.add(LocalisedString.CREATOR.createFromParcel(parcel))
                            count--
                        }
                        tIncludes
                    } else null
            )
        }

        override fun newArray(size: Int): Array<ArtistInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static-field exposure lets Android find this creator when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArtistInfo> = Creator()
    }
}
