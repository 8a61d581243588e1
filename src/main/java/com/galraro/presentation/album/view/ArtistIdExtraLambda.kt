/*
 * Function object that, when invoked with an Intent, stores the given artist id under the
 * "artist_id" extra through IntentExtras.put.
 */
package com.galraro.presentation.album.view

import android.content.Intent
import com.galraro.common.util.IntentExtras

internal class ArtistIdExtraLambda(private val artistId: Int) : (Intent) -> Unit {
    fun populateIntent(intent: Intent) {
        IntentExtras.put(intent,
            "artist_id" to artistId
        )
    }

    override fun invoke(intent: Intent) = populateIntent(intent)
}
