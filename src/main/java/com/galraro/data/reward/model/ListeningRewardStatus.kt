package com.galraro.data.reward.model

import com.google.gson.annotations.SerializedName

/**
 * How far the user is towards a listening reward: seconds listened of the seconds needed.
 */
data class ListeningRewardStatus(
        @SerializedName("ListeningSeconds") val listeningSeconds: Int,
        @SerializedName("ThresholdSeconds") val thresholdSeconds: Int
)
