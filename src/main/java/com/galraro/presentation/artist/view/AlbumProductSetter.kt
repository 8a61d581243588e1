/*
 * Holds one product and sets up a bottom sheet picker for it with the album content type.
 */
package com.galraro.presentation.artist.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.product.model.Product

class AlbumProductSetter(private val product: Product) {
    fun configureAlbum(picker: BottomSheetProductPicker) {
        picker.pickerType = ContentType.ALBUM
        picker.product = product
    }
}
