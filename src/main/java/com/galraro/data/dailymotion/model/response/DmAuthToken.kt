package com.galraro.data.dailymotion.model.response

import com.google.gson.annotations.SerializedName

/**
 * A Dailymotion OAuth token response; [userId] is the account's uid.
 */
data class DmAuthToken(
        @SerializedName("uid") val userId: String,
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String
)
