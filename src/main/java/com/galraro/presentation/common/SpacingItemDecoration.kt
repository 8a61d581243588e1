/*
 * Gives every item, the last one included, a bottom offset of the vertical_inter_item_spacing
 * dimension. The base class leaves the other sides at zero.
 */
package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = view.context.dimen(R.dimen.vertical_inter_item_spacing)
    }
}
