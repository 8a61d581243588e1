package com.galraro.data.artist.model.response

import com.google.gson.annotations.SerializedName
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.tag.model.TypedTag
import com.galraro.data.util.LocalisedString

/**
 * An artist as a tag-group list shows it: who it is, its image and translated names, its tags
 * (country, genre ...) and its page content as a JSON string.
 */
data class ArtistProfile(
        @SerializedName("Identity") val identity: ArtistInfo,
        @SerializedName("Image") val image: String?,
        @SerializedName("Translations") val translations: List<LocalisedString>?,
        @SerializedName("Content") val content: String?,
        @SerializedName("Tags") val tags: List<TypedTag>?
)
