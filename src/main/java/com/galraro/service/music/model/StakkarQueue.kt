package com.galraro.service.music.model

import com.galraro.data.station.model.Stakkar

/**
 * The stakkars to play before the track with [attachedTrackId], each once, in order.
 */
class StakkarQueue(stakkars: List<Stakkar>, val attachedTrackId: Int) {

    private val stakkars = stakkars.toMutableList()

    fun hasNext(): Boolean = stakkars.isNotEmpty()

    fun next(): Stakkar? = if (stakkars.isEmpty()) null else stakkars.removeAt(0)
}
