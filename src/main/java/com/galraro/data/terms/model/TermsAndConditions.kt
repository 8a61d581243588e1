/*
 * Gson-mapped model holding localised terms-and-conditions text and whether this version is the
 * latest.
 */
package com.galraro.data.terms.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.util.LocalisedString

data class TermsAndConditions(
        @SerializedName("IsLatest") var isLatest: Boolean,
        @SerializedName("Terms") var terms: LocalisedString
)
