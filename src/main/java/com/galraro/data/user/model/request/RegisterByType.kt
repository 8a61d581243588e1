package com.galraro.data.user.model.request

import com.google.gson.annotations.SerializedName

/**
 * Registers (or logs in) the user of this device with a login of [loginType] whose identifier
 * is [uniqueId]; the rest describes the device.
 */
data class RegisterByType(
        @SerializedName("Type") val type: String,
        @SerializedName("DisplayName") val displayName: String,
        @SerializedName("UniqueId") val uniqueId: String,
        @SerializedName("OperatingSystem") val operatingSystem: String,
        @SerializedName("OperatingSystemVersion") val operatingSystemVersion: String,
        @SerializedName("AppVersion") val appVersion: String,
        @SerializedName("Token") val token: String,
        @SerializedName("Country") val country: String,
        @SerializedName("Language") val language: String,
        @SerializedName("Manufacturer") val manufacturer: String,
        @SerializedName("ApplicationId") val applicationId: String,
        @SerializedName("TimezoneOffset") val timezoneOffset: Int,
        @SerializedName("Carrier") val carrier: String,
        @SerializedName("ModelDetails") val modelDetails: String,
        @SerializedName("LoginType") val loginType: String
)
