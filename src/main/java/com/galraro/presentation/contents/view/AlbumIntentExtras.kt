/*
 * Applied as an (Intent) -> Unit function, it stores the captured Album in the Intent under the
 * "album_key" key.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.album.model.Album

internal class AlbumIntentExtras(private val album: Album) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putAlbumExtra(intent)

    private fun putAlbumExtra(intent: Intent) {
        intent.putExtra("album_key" to album)
    }
}
