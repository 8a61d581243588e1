/*
 * Applied as an (Intent) -> Unit function, it puts the captured Podcast into the Intent under the
 * "podcast" key, through the pair-taking putExtra helper.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.podcast.model.Podcast

internal class PodcastIntentExtras(private val podcast: Podcast) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putPodcastExtra(intent)
    private fun putPodcastExtra(intent: Intent) {
        intent.putExtra("podcast" to podcast)
    }
}
