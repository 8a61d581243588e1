/*
 * Request body mapped to JSON keys by Gson; every field defaults to null, so callers set only what
 * one login needs.
 */
package com.galraro.data.tpauthentication.model.request

import com.google.gson.annotations.SerializedName

data class TPLoginRequest(
    @SerializedName("FBtoken")
    var token: String? = null,
    @SerializedName("Msisdn")
    var msisdn: String? = null,
    @SerializedName("Email")
    var email: String? = null,
    @SerializedName("CountryCallingCode")
    var countryCode: Int? =null,
    @SerializedName("Password")
    var password: String? = null
)
