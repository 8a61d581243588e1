package com.galraro.service.music.model

import com.galraro.data.product.model.TrackProduct

/**
 * A snapshot of the play queue for the player screens.
 */
data class TrackQueueInfo(
    val queueInDisplayOrder: List<TrackProduct>,
    val queueInPlayOrder: List<TrackProduct>,
    val indexInDisplayOrder: Int,
    val indexInPlayOrder: Int,
    val isRepeatAll: Boolean
)
