package com.galraro.data.station.model.request

import com.google.gson.annotations.SerializedName

/**
 * Model class containing info about current position of live playback.
 */
data class LivePlaybackState(
	@SerializedName("Id") val showId: String,
	@SerializedName("EventName") val showName: String,
	@SerializedName("LogPlayType") val state: String,
	@SerializedName("Seconds") val timestamp: Long,
	@SerializedName("Source") val source: String,
	@SerializedName("SourceId") val channelId: String,
	@SerializedName("PlayType") val playType: String,
	@SerializedName("Guid") val guid: String?
)
