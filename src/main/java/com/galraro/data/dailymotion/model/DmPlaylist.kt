/*
 * Holds one playlist parsed by Gson from JSON, where the JSON "id" key fills publicId and
 * "tunedProductId" fills the id that Product requires. It turns itself into an Android Parcel
 * through writeToParcel and is rebuilt by Creator, which reads the same fields in the same order.
 */
package com.galraro.data.dailymotion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.product.model.Product

data class DmPlaylist(
        @SerializedName("tunedProductId") override val id: Int,
        @SerializedName("id") var publicId: String,
        @SerializedName("name") var name: String,
        @SerializedName("description") var description: String?,
        @SerializedName("thumbnail_360_url") var smallImage: String?,
        @SerializedName("thumbnail_480_url") var mediumImage: String?,
        @SerializedName("thumbnail_720_url")var largeImage: String?,
        @SerializedName("videos_total") var videoCount: Int
) : Parcelable, Product {

    override fun describeContents() = 0

    /**
     * Writes id, publicId, name, description, the three image URLs, then videoCount.
     * createFromParcel reads them back in exactly this order, so adding or reordering a field in
     * one place without the other puts values into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.id)
        parcel.writeString(this.publicId)
        parcel.writeString(this.name)
        parcel.writeString(this.description)
        parcel.writeString(this.smallImage)
        parcel.writeString(this.mediumImage)
        parcel.writeString(this.largeImage)
        parcel.writeInt(this.videoCount)
    }

    class Creator : Parcelable.Creator<DmPlaylist> {
        override fun createFromParcel(parcel: Parcel) = DmPlaylist(
                id = parcel.readInt(),
                publicId = parcel.readString(),
                name = parcel.readString(),
                description = parcel.readString(),
                smallImage = parcel.readString(),
                mediumImage = parcel.readString(),
                largeImage = parcel.readString(),
                videoCount = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<DmPlaylist>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DmPlaylist> = Creator()
    }
}
