package com.galraro.service.music.model

import com.galraro.data.product.model.TrackProduct
import com.galraro.service.music.model.TrackQueue.Companion.TrackQueueType

/**
 * A play queue as stored between sessions: its tracks in display order, its type, and the index
 * and progress of the last track played.
 */
data class SavedTrackQueue(
    val queue: List<TrackProduct>,
    val queueType: TrackQueueType,
    val lastPlayedTrackProductIndex: Int,
    val lastPlayedTrackProductProgress: Long
)
