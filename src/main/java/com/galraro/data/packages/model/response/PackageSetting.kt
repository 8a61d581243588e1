package com.galraro.data.packages.model.response

import com.google.gson.annotations.SerializedName

/**
 * Settings of a package, such as the SMS details and the consent and price options
 */
data class PackageSetting(
        @SerializedName("SmsDescriptionKey") var smsDescriptionKey: String?,
        @SerializedName("SmsDestination") var smsDestination: String?,
        @SerializedName("SmsText") var smsText: String?,
        @SerializedName("PackageDescriptionKey") var packageDescriptionKey: String?,
        @SerializedName("CGHtmlRequired") var useWebviewConsent: Boolean = false,
        @SerializedName("CGHtmlWifiAllowed") var allowWifiConsent: Boolean = false,
        @SerializedName("ShowPrices") var showPrices: Boolean = true,
        @SerializedName("AllowSinglePayment") var singlePayment: Boolean = false,
        @SerializedName("DisplaySubTerms") var displaySubTerms: Boolean = false)
