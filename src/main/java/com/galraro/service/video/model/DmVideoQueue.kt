package com.galraro.service.video.model

import app.playback.PlayQueue
import com.galraro.data.dailymotion.model.DmVideo

/**
 * Adds nothing to PlayQueue beyond fixing the item type to DmVideo.
 */
class DmVideoQueue(initialItems: Collection<DmVideo>) : PlayQueue<DmVideo>(initialItems)
