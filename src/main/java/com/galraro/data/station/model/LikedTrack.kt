package com.galraro.data.station.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.galraro.data.track.model.Track

/**
 * A track the user voted on in a station, with the vote.
 */
data class LikedTrack(
        @SerializedName("Type") val type: Rating,
        @SerializedName("Track") val track: Track?
) {
    /** The voted track's artists, as the track shows them; empty without a track. */
    fun getArtistString(context: Context): String = track?.getArtistString(context) ?: ""
}
