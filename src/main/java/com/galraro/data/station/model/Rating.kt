package com.galraro.data.station.model

import com.google.gson.annotations.SerializedName

/**
 * A user's vote on a track; [type] is the backend name.
 */
enum class Rating(val type: String) {
    @SerializedName("Liked") LIKED("Liked"),
    @SerializedName("Disliked") DISLIKED("Disliked")
}
