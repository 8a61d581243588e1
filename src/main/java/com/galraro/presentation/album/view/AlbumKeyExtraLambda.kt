/*
 * Function object that, when invoked with an Intent, stores the given album under the "album_key"
 * extra through IntentExtras.put.
 */
package com.galraro.presentation.album.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.album.model.Album

internal class AlbumKeyExtraLambda(private val album: Album) : (Intent) -> Unit {
    fun populateIntent(intent: Intent) {
        IntentExtras.put(intent,
            "album_key" to album
        )
    }

    override fun invoke(intent: Intent) = populateIntent(intent)
}
