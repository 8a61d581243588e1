package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName

/**
 * A language the catalogue offers content in: its [code] and its name in that language.
 */
data class ContentLanguage(
        @SerializedName("Code") val code: String,
        @SerializedName("LocalDisplayName") val localDisplayName: String
)
