/*
 * Attaches the held author's id to an Intent under author_id, reading the id anew on each call.
 */
package app.bottomsheet.view

import android.content.Intent
import com.galraro.common.util.puts
import com.galraro.data.podcast.model.AuthorInfo

class AuthorIdExtra(private val author: AuthorInfo) {

    private companion object {
        const val AUTHOR_ID = "author_id"
    }

    fun putAuthorId(intent: Intent) {
        intent.puts(AUTHOR_ID to author.id)
    }
}
