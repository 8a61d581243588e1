/*
 * Gson-mapped result saying whether an email is available, plus a nullable country.
 */
package com.galraro.data.tpauthentication.model.response

import com.google.gson.annotations.SerializedName

data class EmailVerification(
    @SerializedName("EmailAvailable")
    var isAvailable: Boolean,

    @SerializedName("Country")
    var country: String?
)
