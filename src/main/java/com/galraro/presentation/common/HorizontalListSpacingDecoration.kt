/*
 * Pads a horizontal list so the first item's left and the last item's right use the row spacing,
 * while every other item's left gets the list spacing. This keeps the outer gaps separate from the
 * gaps between items. The super call resets all offsets to zero first, so items other than the
 * last get no right offset.
 */
package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

class HorizontalListSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val context = view.context
        val canvasRowSpacing = context.dimen(R.dimen.horizontal_row_spacing)
        val canvasListSpacing = context.dimen(R.dimen.horizontal_list_spacing)
        val itemPosition = parent.getChildAdapterPosition(view)

        when (itemPosition) {
            0 -> outRect.left = canvasRowSpacing
            else -> outRect.left = canvasListSpacing
        }

        val lastItem = (parent.adapter?.itemCount ?: 0) - 1
        if (itemPosition == lastItem) {
            outRect.right = canvasRowSpacing
        }
    }
}
