/*
 * Holds a tag that Gson fills from JSON and that travels between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order:
 * id, name, image, images, displayName, then tagType. Each nullable list or enum is preceded by an
 * int flag, 1 for present and 0 for null, so the reader knows whether more data follows.
 */
package com.galraro.data.tag.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.product.model.Product
import com.galraro.data.util.LocalisedString

data class Tag(
    @SerializedName("TagId") override var id: Int,
    @SerializedName("Name") var name: String,
    @SerializedName("Image") var image: String?,
    @SerializedName("Images") var images: List<LocalisedString>?,
    @SerializedName(value = "DisplayName", alternate = ["DisplayNames"]) var displayName: List<LocalisedString>,
    @SerializedName("TagType") var tagType: TagType?
) : Parcelable, Product {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(image)
        // A null list writes only 0. Two images write 1, 2 and then both entries.
        images.let {
            if (it != null) {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { it.writeToParcel(dest, 0) }
            } else {
                dest.writeInt(0)
            }
        }
        // displayName is never null here, so only the count is written before its entries, with no
        // presence flag.
        dest.writeInt(displayName.size)
        displayName.forEach { it.writeToParcel(dest, 0) }
        if (tagType != null) {
            dest.writeInt(1)
            // This writes the constant name, such as COUNTRY, not its value "CountryOfOrigin",
            // because the reader uses TagType.valueOf.
            dest.writeString(tagType!!.name)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag =
            Tag(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The count sets the list's starting capacity, and the same number of entries
                    // is then read.
                    parcel.readInt().let { count ->
                        ArrayList<LocalisedString>(count).apply {
                            repeat(count) { add(LocalisedString.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                },
                parcel.readInt().let { count ->
                    ArrayList<LocalisedString>(count).apply {
                        repeat(count) { add(LocalisedString.CREATOR.createFromParcel(parcel)) }
                    }
                },
                if (parcel.readInt() == 0) null else TagType.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
    }
}
