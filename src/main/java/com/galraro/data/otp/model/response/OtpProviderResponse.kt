/*
 * Gson fills otpProvider from the JSON key "OTPProvider", leaving it null when absent.
 */
package com.galraro.data.otp.model.response

import com.google.gson.annotations.SerializedName

data class OtpProviderResponse(
        @SerializedName("OTPProvider") var otpProvider: String?
)
