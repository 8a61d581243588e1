/*
 * Applied as an (Intent) -> Unit function, it puts the captured Playlist into the Intent under the
 * "playlist" key, through the pair-taking putExtra helper.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.playlist.model.Playlist

internal class PlaylistIntentExtras(private val playlist: Playlist) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putPlaylistExtra(intent)

    private fun putPlaylistExtra(intent: Intent) {
        intent.putExtra("playlist" to playlist)
    }
}
