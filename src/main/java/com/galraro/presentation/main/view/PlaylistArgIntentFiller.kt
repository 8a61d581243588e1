/*
 * Wraps one Playlist as an (Intent) -> Unit; invoke delegates to fillIntent, which passes it to
 * CommonUtils.putExtras under the "playlist" key.
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils
import com.galraro.data.playlist.model.Playlist

internal class PlaylistArgIntentFiller(private val playlist: Playlist) : (Intent) -> Unit {
    fun fillIntent(intent: Intent){
        CommonUtils.putExtras(intent, "playlist" to playlist)
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
