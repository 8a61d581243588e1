package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

/**
 * PaddedListSpacingDecoration adds even vertical spaces
 * between the items of a list and, when [includeEdges]
 * is set, before the first and after the last item.
 */
class PaddedListSpacingDecoration(private val includeEdges: Boolean = false) :
        RecyclerView.ItemDecoration() {
    /**
     * A single-item list with includeEdges gets the edge spacing both above and below.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val context = view.context
        val canvasEdgeSpacing = context.dimen(R.dimen.vertical_line_spacing)
        val canvasItemSpacing = context.dimen(R.dimen.padded_horizontal_item_spacing)
        val itemPosition = parent.getChildAdapterPosition(view)
        val firstItem = itemPosition == 0

        // Without edges the first item sits flush at the top. Every later item gets the item
        // spacing above it.
        if (firstItem && includeEdges) outRect.top = canvasEdgeSpacing
        else if (firstItem && !includeEdges) outRect.top = 0
        else outRect.top = canvasItemSpacing

        // Without an adapter this is -1, so no bottom edge is added.
        val lastItem = (parent.adapter?.itemCount ?: 0) - 1
        if (itemPosition == lastItem && includeEdges) {
            outRect.bottom = canvasEdgeSpacing
        }
    }
}
