/*
 * Applied as an (Intent) -> Unit function, it puts the captured DmPlaylist into the Intent under
 * the "dm_playlist" key, through the pair-taking putExtra helper.
 */
package com.galraro.presentation.contents.view

import android.content.Intent
import com.galraro.common.util.putExtra
import com.galraro.data.dailymotion.model.DmPlaylist

internal class DmPlaylistIntentExtras(private val playlist: DmPlaylist) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = putDmPlaylistExtra(intent)

    private fun putDmPlaylistExtra(intent: Intent) {
        intent.putExtra("dm_playlist" to playlist)
    }
}
