package com.galraro.data.authentication.model.response

import com.google.gson.annotations.SerializedName

/**
 * An OAuth error body: [errorCode] is the backend's numeric code as text, [errorDescription] its
 * detail (some codes carry values joined by "|").
 */
data class OAuthError(
        @SerializedName("error") val errorCode: String?,
        @SerializedName("error_description") val errorDescription: String?
)
