/*
 * Prepares a bottom-sheet product picker in podcast mode for one stored product.
 */
package com.galraro.presentation.podcast.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.product.model.Product

class PodcastActivityProductIntent(private val product: Product) {
    fun configureProduct(productPicker: BottomSheetProductPicker) {
        with(productPicker) {
            pickerType = ContentType.PODCAST
            // Inside with, a bare product would resolve to a picker member of that name if one
            // exists, so the outer property is qualified.
            setProduct(this@PodcastActivityProductIntent.product)
        }
    }
}
