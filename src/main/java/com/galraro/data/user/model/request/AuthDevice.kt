package com.galraro.data.user.model.request

import com.google.gson.annotations.SerializedName

/**
 * Associates this device with the logged-in user.
 */
data class AuthDevice(
        @SerializedName("Type") val type: String,
        @SerializedName("DisplayName") val displayName: String,
        @SerializedName("UniqueId") val uniqueId: String,
        @SerializedName("OperatingSystem") val operatingSystem: String,
        @SerializedName("OperatingSystemVersion") val operatingSystemVersion: String,
        @SerializedName("AppVersion") val appVersion: String,
        @SerializedName("Manufacturer") val manufacturer: String,
        @SerializedName("ApplicationId") val applicationId: String,
        @SerializedName("Carrier") val carrier: String
)
