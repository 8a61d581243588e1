/*
 * Wraps one Album as an (Intent) -> Unit, so invoking it hands the album to CommonUtils.putExtras
 * under the key "album_key".
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils
import com.galraro.data.album.model.Album

internal class AlbumIntentFiller(private val album: Album) : (Intent) -> Unit {
    fun fillIntent(intent: Intent){
        CommonUtils.putExtras(intent, "album_key" to album)
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
