/*
 * Gson request body for a playlist, written under capitalized keys; every field is nullable and
 * defaults to null, so any may be left unset.
 */
package com.galraro.data.playlist.model.request

import com.google.gson.annotations.SerializedName
import com.galraro.data.util.LocalisedString

data class PlaylistInfo(

        @SerializedName("Name")
        var name: List<LocalisedString>? = null,

        @SerializedName("Description")
        var description: List<LocalisedString>? = null,

        @SerializedName("IsPublic")
        var isPublic: Boolean? = null,

        @SerializedName("IsVideo")
        var isVideo: Boolean? = null
)
