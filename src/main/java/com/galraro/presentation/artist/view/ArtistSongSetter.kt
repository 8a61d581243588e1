/*
 * Holds one track and sets it as the picker's product with the artist-song content type.
 */
package com.galraro.presentation.artist.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.track.model.Track

class ArtistSongSetter(private val track: Track) {
    fun configureArtistSong(picker: BottomSheetProductPicker) {
        picker.pickerType = ContentType.ARTIST_SONG
        picker.product = track
    }
}
