package com.galraro.data.station.model.request

import com.google.gson.annotations.SerializedName

/**
 * Model class containing info about current position of song playback.
 */
data class PlaybackState(
	@SerializedName("TrackId") val trackId: Int,
	@SerializedName("LogPlayType") val state: String,
	@SerializedName("FileSource") val fileSource: String,
	@SerializedName("Seconds") val elapsedSeconds: Long,
	@SerializedName("Source") val source: String,
	@SerializedName("SourceId") val sourceId: Int,
	@SerializedName("Guid") val guid: String?
)
