/*
 * Holds one album and stores it in a given intent under the "album_key" extra through
 * IntentExtras.
 */
package com.galraro.presentation.artist.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.album.model.Album

class AlbumExtraSetter(private val album: Album) {
    fun putAlbumExtra(intent: Intent) = IntentExtras.putExtra(
            intent,
            "album_key" to album
    )
}
