package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.dpToPx

/**
 * @property spanCount Grid columns count
 * @property spacingDp Equal padding on all sides of every cell
 */
class GridVerticalSpacingDecoration(
        private val spanCount: Int = 2,
        private val spacingDp: Int = 16
) : RecyclerView.ItemDecoration() {
    /**
     * With spanCount 2 and 16dp: the first column gets 16 left and 8 right, the second gets 8 left
     * and 16 right. The gap between columns totals 16.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacingPx = view.context.resources.dpToPx(spacingDp)
        val position = parent.getChildAdapterPosition(view)
        val isFirstColumn = position % spanCount == 0
        val isLastColumn = position % spanCount == spanCount - 1

        outRect.right = spacingPx / 2
        outRect.left = spacingPx / 2
        outRect.bottom = spacingPx

        // Add top margin only for the first grid row
        if (position < spanCount) outRect.top = spacingPx

        // Keep spacing on the extreme sides of first and last columns
        when {
            isFirstColumn -> outRect.left = spacingPx
            isLastColumn -> outRect.right = spacingPx
        }
    }
}
