package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.artist.model.Artist

/**
 * Applied as an (Intent) -> Unit function, it puts the captured Artist into the Intent under the
 * "artist" key, through the pair-taking putExtra helper.
 */
internal class ArtistIntentExtras(private val artist: Artist) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putArtistExtra(intent)

    private fun putArtistExtra(intent: Intent) {
        intent.putExtra("artist" to artist)
    }
}
