package com.galraro.data.authentication.model.response

import com.google.gson.annotations.SerializedName

/**
 * An OAuth token response; [expiresIn] is in seconds.
 */
data class AccessToken(
        @SerializedName("refresh_token") val refreshToken: String,
        @SerializedName("expires_in") val expiresIn: Long,
        @SerializedName("access_token") val accessToken: String
)
