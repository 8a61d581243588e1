package com.galraro.data.station.model.request

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Class for saving information about actual playback state for offline submission when playing songs.
 */
data class OfflinePlaybackState(
	@SerializedName("When") val date: Date,
	@SerializedName("Log") val playbackState: PlaybackState
)
