package com.galraro.data.user.model.request

import com.google.gson.annotations.SerializedName

/**
 * Adds a login of [type] (a LoginType value) to the user.
 */
data class UsernamePasswordType(
        @SerializedName("Username") val username: String,
        @SerializedName("Password") val password: String,
        @SerializedName("Type") val type: String
)
