/*
 * Prepares a product picker for the song player with the given product id and wires two callbacks
 * that act only when the picker's context is a specific activity. Removal reloads that product's
 * songs in MyDownloadsActivity, while selection passes the pick to ProductListActivity, casting
 * the product to Track, which throws if it is not one. Any other context makes both callbacks do
 * nothing.
 */
package com.galraro.presentation.player.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.track.model.Track
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.productlist.view.ProductListActivity

/**
 * Configures [BottomSheetProductPicker] so it can be used in Player screen.
 */
internal class SongPlayerConfigurer(private val productId: Int) :
    (BottomSheetProductPicker) -> Unit {

    override fun invoke(picker: BottomSheetProductPicker) {
        picker.productPickerType = ContentType.SONG_PLAYER
        picker.setProductId(productId)
        picker.setRemovedCallback {
            val context = picker.context
            when (context) {
                is MyDownloadsActivity -> context.loadSongsForTab(productId)
            }
        }
        picker.setSelectionCallback { selected, product ->
            val context = picker.context
            when (context) {
                is ProductListActivity -> context.onTrackPicked(selected, product as Track)
            }
        }
    }
}
