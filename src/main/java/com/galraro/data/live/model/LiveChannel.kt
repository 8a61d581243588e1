/*
 * Holds one live channel's metadata, read by Gson from PascalCase JSON keys, and lets it be passed
 * between Android components as a Parcelable. Parcelize generates the parcel code from the
 * constructor properties, and the TypeParceler sends all four Date fields through DateParceler.
 */
package com.galraro.data.live.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.util.DateParceler
import com.galraro.data.util.LocalisedString
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.TypeParceler
import java.util.Date

@Parcelize
@TypeParceler<Date, DateParceler>()
data class LiveChannel(
    @SerializedName("Id") var id: String,
    @SerializedName("AwsChannelId") var awsChannelId: String,
    @SerializedName("RtmpUrl") var rtmpUrl: String?,
    @SerializedName("MediaUrl") var mediaUrl: String?,
    @SerializedName("TotalShowCount") var showCount: Int,
    @SerializedName("VideoType") var videoType: LiveShowType,
    @SerializedName("Name") var name: List<LocalisedString>,
    @SerializedName("CoverImage") var coverImage: List<LocalisedString>,
    @SerializedName("Description") var description: List<LocalisedString>,
    @SerializedName("IsEnabled") var isEnabled: Boolean,
    @SerializedName("DateLive") var liveDate: Date,
    @SerializedName("DateDead") var deadDate: Date,
    @SerializedName("DateCreated") var createDate: Date,
    @SerializedName("DateUpdated") var updatedDate: Date
) : Parcelable {
}
