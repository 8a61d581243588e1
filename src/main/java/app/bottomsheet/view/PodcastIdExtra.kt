/*
 * Attaches the held podcast id to a given Intent under the podcast_id key via puts.
 */
package app.bottomsheet.view

import android.content.Intent
import com.galraro.common.util.puts

class PodcastIdExtra(private val podcastId: Int) {

    private companion object {
        const val PODCAST_ID = "podcast_id"
    }

    fun putPodcastId(intent: Intent) {
        intent.puts(PODCAST_ID to podcastId)
    }
}
