package com.galraro.service.video.model

import app.playback.TrackQueue2
import com.galraro.data.dailymotion.model.DmVideo

/**
 * Adds nothing to TrackQueue2 beyond fixing the item type to DmVideo.
 */
class DmVideoQueue(initialItems: Collection<DmVideo>) : TrackQueue2<DmVideo>(initialItems)
