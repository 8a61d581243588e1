/*
 * Holds one live show record that Gson builds from JSON, using the keys in the SerializedName
 * annotations, and that can be passed between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and CREATOR reads them back in exactly that order, so the
 * two must change together. Each list is written as its element count followed by each element's
 * own parcel record. Dates are handed to DateParceler on both sides.
 */
package com.galraro.data.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.util.DateParceler
import com.galraro.data.util.LocalisedString
import java.util.Date

/**
 * All properties are var and non-null. Gson can still leave a property null if its key is missing
 * from the JSON, because Gson does not apply Kotlin's null checks.
 */
data class LiveShow(
        @SerializedName("Id") var id: String,
        @SerializedName("ParentId") var parentId: String,
        @SerializedName("VideoType") var videoType: LiveShowType,
        @SerializedName("Name") var name: List<LocalisedString>,
        @SerializedName("CoverImage") var coverImage: List<LocalisedString>,
        @SerializedName("BannerImage") var bannerImage: List<LocalisedString>,
        @SerializedName("Description") var description: List<LocalisedString>,
        @SerializedName("LiveParticipants") var participants: List<Participant>,
        @SerializedName("EpochStart") var epochStart: Long,
        @SerializedName("EpochEnd") var epochEnd: Long,
        @SerializedName("LocationUtcOffset") var utcOffset: Float,
        @SerializedName("IsEnabled") var isEnabled: Boolean,
        @SerializedName("DateCreated") var createDate: Date,
        @SerializedName("DateUpdated") var updatedDate: Date

) : Parcelable {

    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(parentId)
            //videoType
            writeString(videoType.name)
            // The count comes first so the reader knows how many records follow. For example, two
            // names are written as int 2 and then two LocalisedString records.
            writeInt(name.size)
            name.forEach { it.writeToParcel(this, 0) }
            writeInt(coverImage.size)
            coverImage.forEach { it.writeToParcel(this, 0) }
            writeInt(bannerImage.size)
            bannerImage.forEach { it.writeToParcel(this, 0) }
            writeInt(description.size)
            description.forEach { it.writeToParcel(this, 0) }
            writeInt(participants.size)
            participants.forEach { it.writeToParcel(this, 0) }
            writeLong(epochStart)
            writeLong(epochEnd)
            writeFloat(utcOffset)
            // Parcel has no boolean writer here, so the flag is stored as 1 or 0 and read back as
            // true for any nonzero value.
            writeInt(if (isEnabled) 1 else 0)
            // Both dates must stay last and in this order, because the reader calls
            // DateParceler.create twice at the same position.
            DateParceler.write(createDate, this, flags)
            DateParceler.write(updatedDate, this, flags)
        }
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveShow> {
            // Each read consumes the next value in the parcel. Reordering or skipping one read
            // shifts every later field and corrupts the object.
            override fun createFromParcel(source: Parcel) = LiveShow(
                    id = source.readString(),
                    parentId = source.readString(),
                    videoType = LiveShowType.valueOf(source.readString()),
                    name = kotlin.arrayOfNulls<LocalisedString>(source.readInt()).
                            mapTo(ArrayList<LocalisedString>(), { LocalisedString.CREATOR.createFromParcel(source) }),

                    coverImage = kotlin.arrayOfNulls<LocalisedString>(source.readInt()).
                            mapTo(ArrayList<LocalisedString>(), { LocalisedString.CREATOR.createFromParcel(source) }),

                    bannerImage = kotlin.arrayOfNulls<LocalisedString>(source.readInt()).
                            mapTo(ArrayList<LocalisedString>(), { LocalisedString.CREATOR.createFromParcel(source) }),
                    description = kotlin.arrayOfNulls<LocalisedString>(source.readInt()).
                            mapTo(ArrayList<LocalisedString>(), { LocalisedString.CREATOR.createFromParcel(source) }),
                    participants = kotlin.arrayOfNulls<Participant>(source.readInt()).
                            mapTo(ArrayList<Participant>(), { Participant.CREATOR.createFromParcel(source) }),
                    epochStart = source.readLong(),
                    epochEnd = source.readLong(),
                    utcOffset = source.readFloat(),
                    isEnabled = source.readInt() != 0,
                    createDate = DateParceler.create(source) as Date,
                    updatedDate = DateParceler.create(source) as Date
            )

            override fun newArray(size: Int) = arrayOfNulls<LiveShow>(size)
        }
    }

}
