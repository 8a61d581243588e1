package com.galraro.data.packages.model.response

import com.google.gson.annotations.SerializedName

/**
 * Contains consent-url, success-url and failure-url of a consent gateway
 */
data class ConsentGateway(
        @SerializedName("CGUrl") var consentUrl: String,
        @SerializedName("SuccessRedirectUrl") var successUrl: String,
        @SerializedName("FailureRedirectUrl") var failureUrl: String)
