/*
 * Applied as an (Intent) -> Unit function, it writes the captured album id into the Intent under
 * "album_id".
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra

internal class AlbumIdIntentExtras(private val albumId: Int) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putAlbumIdExtra(intent)

    private fun putAlbumIdExtra(intent: Intent) {
        intent.putExtra("album_id" to albumId)
    }
}
