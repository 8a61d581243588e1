/*
 * Gson-mapped author record that pairs an AuthorInfo identity with an image string that may be
 * null.
 */
package com.galraro.data.podcast.model

import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("Identity")
    val identity: AuthorInfo,
    @SerializedName("Image")
    val image: String?)
