/*
 * Attaches a stored podcast to a given intent under the podcast key, using the putExtra pair
 * helper.
 */
package com.galraro.presentation.podcast.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.podcast.model.Podcast

class PodcastActivityPodcastIntent(private val podcast: Podcast) {
    fun putPodcast(intent: Intent) {
        intent.putExtra("podcast" to podcast)
    }
}
