package com.galraro.data.user.model.request

import com.google.gson.annotations.SerializedName

/**
 * Asks for a password reset mail to [email], written in [lang].
 */
data class ForgotPasswordRequest(
        @SerializedName("Email") val email: String,
        @SerializedName("Language") val lang: String
)
