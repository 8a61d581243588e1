/*
 * Names the kind of content an ad is tied to; Gson accepts the capitalized or all-caps spelling
 * and writes the capitalized one.
 */
package com.galraro.data.ad.model

import com.google.gson.annotations.SerializedName

enum class AdSourceType {
    @SerializedName(value = "None", alternate = ["NONE"])
    NONE,

    @SerializedName(value = "Station", alternate = ["STATION"])
    STATION,

    @SerializedName(value = "Album", alternate = ["ALBUM"])
    ALBUM,

    @SerializedName(value = "Playlist", alternate = ["PLAYLIST"])
    PLAYLIST
}
