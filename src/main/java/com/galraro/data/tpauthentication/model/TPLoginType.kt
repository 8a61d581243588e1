/*
 * Login kinds, each read and written by Gson under its capitalized JSON name, like "Msisdn".
 */
package com.galraro.data.tpauthentication.model

import com.google.gson.annotations.SerializedName

enum class TPLoginType {
    @SerializedName("Email")
    EMAIL,
    @SerializedName("Msisdn")
    MSISDN,
    @SerializedName("Facebook")
    FACEBOOK,
    @SerializedName("Unknown")
    UNKNOWN
}
