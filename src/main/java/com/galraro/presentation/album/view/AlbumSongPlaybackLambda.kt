/*
 * Function object that configures a product picker bottom sheet for one album track: it sets the
 * picker type to ContentType.ALBUM_SONG, then passes the stored track as the product.
 */
package com.galraro.presentation.album.view

import app.bottomsheet.view.BottomSheetProductPicker
import app.library.model.ContentType
import com.galraro.data.track.model.Track

internal class AlbumSongPlaybackLambda(private val track: Track) : (BottomSheetProductPicker) -> Unit {
    fun configure(picker: BottomSheetProductPicker)  {
        picker.setPickerType(ContentType.ALBUM_SONG)
        picker.setProduct(track)
    }

    override fun invoke(picker: BottomSheetProductPicker) = configure(picker)
}
