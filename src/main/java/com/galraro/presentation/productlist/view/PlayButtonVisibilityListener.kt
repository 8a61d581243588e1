/*
 * Load-result callback for padded video cards that reveals the play icon only when invoked with
 * true, leaving it untouched otherwise.
 */
package com.galraro.presentation.productlist.view

import android.view.View

import com.galraro.common.util.show

import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.ivPlay

internal class PlayButtonVisibilityListener(private val itemView: View) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) {
        if (loaded) {
            itemView.ivPlay.show()
        }
    }
}
