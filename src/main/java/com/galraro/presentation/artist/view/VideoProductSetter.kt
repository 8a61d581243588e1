/*
 * Holds one product and sets up a bottom sheet picker for it with the video content type.
 */
package com.galraro.presentation.artist.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.product.model.Product

class VideoProductSetter(private val product: Product) {
    fun configureVideo(picker: BottomSheetProductPicker) {
        picker.pickerType = ContentType.VIDEO
        picker.product = product
    }
}
