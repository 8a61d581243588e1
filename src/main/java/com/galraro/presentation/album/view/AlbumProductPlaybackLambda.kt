/*
 * Function object that configures a product picker bottom sheet for an album: it sets the picker
 * type to ContentType.ALBUM, then hands the picker the stored product.
 */
package com.galraro.presentation.album.view

import app.bottomsheet.view.BottomSheetProductPicker
import app.library.model.ContentType
import com.galraro.data.product.model.Product

internal class AlbumProductPlaybackLambda(private val product: Product) : (BottomSheetProductPicker) -> Unit {
    fun configure(picker: BottomSheetProductPicker) {
        picker.setPickerType(ContentType.ALBUM)
        picker.setProduct(product)
    }

    override fun invoke(picker: BottomSheetProductPicker) = configure(picker)
}
