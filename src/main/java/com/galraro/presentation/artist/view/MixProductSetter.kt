/*
 * Holds one product and sets up a bottom sheet picker for it with the mix content type.
 */
package com.galraro.presentation.artist.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.product.model.Product

class MixProductSetter(private val product: Product) {
    fun configureMix(picker: BottomSheetProductPicker) {
        picker.pickerType = ContentType.MIX
        picker.product = product
    }
}
