package com.galraro.service.music.model

import com.galraro.data.ad.model.Ad

/**
 * The ads to play before the track with [attachedTrackId], each once, in order.
 */
class AdQueue(ads: List<Ad>, val attachedTrackId: Int) {

    private val ads = ads.toMutableList()

    fun hasNext(): Boolean = ads.isNotEmpty()

    fun next(): Ad? = if (ads.isEmpty()) null else ads.removeAt(0)
}
