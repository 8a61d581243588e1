package com.galraro.data.translation.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.util.LocalisedString

/**
 * One translatable app text: its [key] and its text in each language.
 */
data class Translation(
        @SerializedName("Key") val key: String,
        @SerializedName("Values") val values: List<LocalisedString>
)
