package com.galraro.data.station.model

import com.google.gson.annotations.SerializedName

/**
 * One of the user's station votes.
 */
data class StationVote(@SerializedName("Vote") val vote: Vote)
