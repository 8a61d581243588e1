package com.galraro.presentation.player.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker

/**
 * Configures [BottomSheetProductPicker] so it can be used in Player screen.
 */
internal class EpisodePlayerConfigurer(private val productId: Int) :
    (BottomSheetProductPicker) -> Unit {

    /**
     * Only the type and product id are set. No removed or selection callbacks are registered,
     * unlike SongPlayerConfigurer.
     */
    override fun invoke(picker: BottomSheetProductPicker) {
        picker.productPickerType = ContentType.EPISODE_PLAYER
        picker.setProductId(productId)
    }
}
