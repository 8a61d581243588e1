/*
 * Holds one artist and stores it in a given intent under the "artist" extra through IntentExtras.
 */
package com.galraro.presentation.artist.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.artist.model.Artist

class ArtistExtraSetter(private val artist: Artist) {
    fun putArtistExtra(intent: Intent) =
        IntentExtras.putExtra(
                intent,
                "artist" to artist
        )
}
