package com.galraro.data.device.model

import com.google.gson.annotations.SerializedName

/**
 * This device as the backend registers it. It is built from what the device reports (model name,
 * generated device id and token, platform, OS and app version, locale, manufacturer, time zone
 * offset in hours, carrier, brand, install referrer) and read under the backend's names.
 */
class Device(
        name: String,
        deviceId: String,
        @SerializedName("Token") val token: String,
        platformId: String,
        platform: String,
        version: String,
        buildVersion: String,
        @SerializedName("Country") val country: String,
        @SerializedName("Language") val language: String,
        brand: String,
        @SerializedName("TimezoneOffset") val timezoneOffset: Int,
        @SerializedName("Carrier") val carrier: String,
        uiSubmode: String,
        @SerializedName("Referrer") val referrer: String?
) {
    @SerializedName("DisplayName") val displayName: String = name
    @SerializedName("UniqueId") val uniqueId: String = deviceId
    @SerializedName("Type") val type: String = platformId
    @SerializedName("OperatingSystem") val operatingSystem: String = platform
    @SerializedName("OperatingSystemVersion") val operatingSystemVersion: String = version
    @SerializedName("AppVersion") val appVersion: String = buildVersion
    @SerializedName("Manufacturer") val manufacturer: String = brand
    @SerializedName("Brand") val brand: String = uiSubmode
}
