/*
 * Gives each carousel item a left offset of the item spacing. The exceptions are the first item's
 * left and the last item's right, which use the edge spacing, doubled when the carousel type
 * enables edge preview.
 */
package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.data.page.model.CarouselType
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

/**
 * You can create the even spaces between items
 * using this decorator.
 */
class CarouselSpacingDecoration(
    private val overrideSpacing: Int?,
    private val carouselType: CarouselType
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val context = view.context
        val itemSpacing = overrideSpacing ?: context.dimen(R.dimen.horizontal_list_spacing)
        // Example: spacing 8 with edge preview gives 16 at both outer edges and 8 between items.
        val edgeSpacing =
            if (carouselType.enablesEdgePreview()) (itemSpacing * 2) else itemSpacing
        val itemPosition = parent.getChildAdapterPosition(view)

        outRect.left = if (itemPosition == 0) edgeSpacing else itemSpacing

        val lastItem = (parent.adapter?.itemCount ?: 0) - 1
        if (itemPosition == lastItem) {
            outRect.right = edgeSpacing
        }
    }
}
