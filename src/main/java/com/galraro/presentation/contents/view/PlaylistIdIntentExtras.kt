/*
 * Applied as an (Intent) -> Unit function, it writes the captured playlist id into the Intent
 * under the "playlist_id" key.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra

internal class PlaylistIdIntentExtras(private val playlistId: Int) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putPlaylistIdExtra(intent)

    private fun putPlaylistIdExtra(intent: Intent) {
        intent.putExtra("playlist_id" to playlistId)
    }
}
