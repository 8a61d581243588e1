package com.galraro.data.ad.model

import com.google.gson.annotations.SerializedName

/**
 * An audio ad: [duration] reads "HH:mm:ss.SSSSSS", [mediaFile] is the audio to play, [vast] the
 * VAST document and [clickUrl] where a tap on [image] leads.
 */
data class Ad(
        @SerializedName("Title") val title: String,
        @SerializedName("Duration") val duration: String,
        @SerializedName("Image") val image: String?,
        @SerializedName("ClickUrl") val clickUrl: String?,
        @SerializedName("Vast") val vast: String?,
        @SerializedName("MediaFile") val mediaFile: String?
)
