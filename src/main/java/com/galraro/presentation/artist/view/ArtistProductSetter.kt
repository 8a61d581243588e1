/*
 * Holds one product and sets up a bottom sheet picker for it with the artist content type.
 */
package com.galraro.presentation.artist.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.product.model.Product

class ArtistProductSetter(private val product: Product) {
    fun configureArtist(picker: BottomSheetProductPicker) {
        picker.pickerType = ContentType.ARTIST
        picker.product = product
    }
}
