/*
 * Gson reads the server keys; cachedTimeStamp stays 0 until StreamManager caches the limit.
 */
package com.galraro.data.stream.model

import com.google.gson.annotations.SerializedName

data class PlayLimit(@SerializedName("HasPlayLimit") val hasPlayLimit: Boolean,
                     @SerializedName("RemainingPlay") val playsRemaining: Int?,
                     var cachedTimeStamp: Long = 0L)
