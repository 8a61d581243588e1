/*
 * Holds one video parsed by Gson from JSON, with the JSON "id" in publicId, "private_id" in
 * privateId and "tunedProductId" in Product's id. artistName has no annotation, so Gson matches it
 * by its own name. It round-trips through an Android Parcel via writeToParcel and Creator, which
 * must read in the order fields are written.
 */
package com.galraro.data.dailymotion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.product.model.Product

data class DmVideo(
        @SerializedName("tunedProductId") override val id: Int,
        @SerializedName("id") var publicId: String,
        @SerializedName("private_id") var privateId: String?,
        @SerializedName("title") var title: String,
        @SerializedName("description") var description: String?,
        @SerializedName("thumbnail_480_url") var image: String?,
        @SerializedName("duration") var duration: Int,
        var artistName: String?
) : Parcelable, Product {

    /**
     * Picks the private id whenever one is present: a video with both ids set plays by privateId,
     * and one whose privateId is null plays by publicId.
     */
    val playId: String get() = privateId ?: publicId

    override fun describeContents() = 0

    /**
     * The write order here (id, publicId, privateId, title, description, image, duration,
     * artistName) must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(this.publicId)
        parcel.writeString(this.privateId)
        parcel.writeString(this.title)
        parcel.writeString(this.description)
        parcel.writeString(this.image)
        parcel.writeInt(this.duration)
        parcel.writeString(this.artistName)
    }

    class Creator : Parcelable.Creator<DmVideo> {
        override fun createFromParcel(parcel: Parcel) = DmVideo(
                id = parcel.readInt(),
                publicId = parcel.readString(),
                privateId = parcel.readString(),
                title = parcel.readString(),
                description = parcel.readString(),
                image = parcel.readString(),
                duration = parcel.readInt(),
                artistName = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<DmVideo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DmVideo> = Creator()
    }
}
