/*
 * Gson request body carrying a Triton lsid, the content's source type and its object id under
 * fixed JSON keys.
 */
package com.galraro.data.ad.model.request

import com.google.gson.annotations.SerializedName
import com.galraro.data.ad.model.AdSourceType

data class TritonAdRequest(
    @SerializedName("TritonLsid")
    var lsid: String,
    @SerializedName("type")
    var type: AdSourceType,
    @SerializedName("ObjectId")
    var id: Int
)
