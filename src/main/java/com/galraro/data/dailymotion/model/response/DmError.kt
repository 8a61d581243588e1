package com.galraro.data.dailymotion.model.response

import com.google.gson.annotations.SerializedName

/**
 * A Dailymotion API error: its HTTP-like [errorCode], message and type.
 */
data class DmError(
        @SerializedName("code") val errorCode: Int,
        @SerializedName("message") val message: String?,
        @SerializedName("type") val type: String?
)
