package com.galraro.data.user.model.request

import com.google.gson.annotations.SerializedName

/**
 * The names of the tags (genres) the user prefers.
 */
data class UpdatePreferredTags(@SerializedName("Tags") val tags: List<String>)
