/*
 * Holds a tag with a required type, a name and localised display names, which Gson fills and which
 * can be passed on as a Parcelable. Writing and reading follow the same order: the type's constant
 * name, the name, the display-name count, then each LocalisedString. None of these fields is
 * nullable, so unlike Tag there are no presence flags.
 */
package com.galraro.data.tag.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.util.LocalisedString

data class TypedTag(
    @SerializedName("TagType") var type: TagType,
    @SerializedName("TagName") var name: String,
    @SerializedName("DisplayNames") var displayName: List<LocalisedString>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The constant name, not value, is stored, because reading uses TagType.valueOf.
        dest.writeString(type.name)
        dest.writeString(name)
        dest.writeInt(displayName.size)
        displayName.forEach { it.writeToParcel(dest, 0) }
    }

    companion object CREATOR : Parcelable.Creator<TypedTag> {
        override fun createFromParcel(parcel: Parcel): TypedTag =
            TypedTag(
                TagType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt().let { count ->
                    ArrayList<LocalisedString>(count).apply {
                        repeat(count) { add(LocalisedString.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )

        override fun newArray(size: Int): Array<TypedTag?> = arrayOfNulls(size)
    }
}
