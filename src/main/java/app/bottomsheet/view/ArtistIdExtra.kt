/*
 * Attaches the held artist id to a given Intent under the artist_id key via puts.
 */
package app.bottomsheet.view

import android.content.Intent
import com.galraro.common.util.puts

class ArtistIdExtra(private val artistId: Int) {

    private companion object {
        const val ARTIST_ID = "artist_id"
    }

    fun putArtistId(intent: Intent) {
        intent.puts(ARTIST_ID to artistId)
    }
}
