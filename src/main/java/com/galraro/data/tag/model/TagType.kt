/*
 * Lists the tag categories. SerializedName maps each JSON string to a constant, and value repeats
 * that string. Only GENRE and COUNTRY carry a display-name string resource; the others default to
 * null.
 */
package com.galraro.data.tag.model

import com.google.gson.annotations.SerializedName
import io.deedo.deedomusic.R

enum class TagType(val value: String, val typeNameResId: Int? = null) {
    @SerializedName("Deceased") DECEASED("Deceased"),
    @SerializedName("Genre") GENRE("Genre", R.string.tag_type_genre),
    @SerializedName("CountryOfOrigin") COUNTRY("CountryOfOrigin", R.string.tag_type_country),
    @SerializedName("TargetTime") TARGET_TIME("TargetTime"),
    @SerializedName("User") USERS("User")
}
