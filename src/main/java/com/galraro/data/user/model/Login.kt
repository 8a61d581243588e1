package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName

/**
 * One way the user can log in: [type] is a [UserAccountType] type, [value] the identifier.
 */
data class Login(
        @SerializedName("Type") val type: String,
        @SerializedName("Value") val value: String
)
