package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.dpToPx

/**
 * @property spanCount Grid rows count
 * @property spacingDp Equal padding on all sides of every cell
 */
class GridHorizontalSpacingDecoration(
        private val spanCount: Int = 3,
        private val spacingDp: Int = 16
) : RecyclerView.ItemDecoration() {
    /**
     * Items fill each column top to bottom, so position % spanCount is the row index. With
     * spanCount 3 and 16dp, the top row has 0 top and 8 bottom, and the bottom row has 8 top and 0
     * bottom.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacingPx = view.context.resources.dpToPx(spacingDp)
        val position = parent.getChildAdapterPosition(view)
        val isFirstColumn = position % spanCount == 0
        val isLastColumn = position % spanCount == spanCount - 1

        outRect.right = spacingPx
        outRect.top = spacingPx / 2
        outRect.bottom = spacingPx / 2

        // Add left margin only for the first grid column
        if (position < spanCount) outRect.left = spacingPx

        // Remove spacing on the extreme sides of first and last rows
        when {
            isFirstColumn -> outRect.top = 0
            isLastColumn -> outRect.bottom = 0
        }
    }
}
