package com.galraro.data.playlist.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One entry of a playlist: [id] is the entry's own id (-1 before it is saved), [trackId] the track.
 */
@Parcelize
data class PlaylistTrack(
        @SerializedName("PlaylistTrackId") var id: Int,
        @SerializedName("TrackId") var trackId: Int
) : Parcelable
