/*
 * Gson response pairing the Ad read from VastObject with the VastData string.
 */
package com.galraro.data.ad.model.response

import com.google.gson.annotations.SerializedName
import com.galraro.data.ad.model.Ad

data class CampaignAd(
    @SerializedName("VastObject")
    val ad: Ad,
    @SerializedName("VastData")
    val xml: String
)
