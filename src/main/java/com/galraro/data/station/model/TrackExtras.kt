package com.galraro.data.station.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.ad.model.Ad

/**
 * The ads and stakkars a station plays before its next track.
 */
data class TrackExtras(
        @SerializedName("Ads") val ads: List<Ad>,
        @SerializedName("Stakkars") val stakkars: List<Stakkar>
)
