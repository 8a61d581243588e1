/*
 * Wraps one Artist as an (Intent) -> Unit; invoking it or calling fillIntent hands the artist to
 * CommonUtils.putExtras under "artist".
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils
import com.galraro.data.artist.model.Artist

internal class ArtistIntentFiller(private val artist: Artist) : (Intent) -> Unit {
    fun fillIntent(intent: Intent){
        CommonUtils.putExtras(intent, "artist" to artist)
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
