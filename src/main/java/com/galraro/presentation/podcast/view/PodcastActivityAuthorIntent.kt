/*
 * Holds an author id and attaches it to a given intent under the author_id key.
 */
package com.galraro.presentation.podcast.view

import android.content.Intent
import com.galraro.common.util.putExtra

class PodcastActivityAuthorIntent(private val authorId: Int) {
    fun putAuthorId(intent: Intent) {
        intent.putExtra("author_id" to authorId)
    }
}
