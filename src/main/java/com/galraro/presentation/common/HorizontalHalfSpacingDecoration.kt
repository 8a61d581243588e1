package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * HorizontalHalfSpacingDecoration helps you adding padding
 * to the horizontal LinearLayout. This allows you to
 * create the horizontal list as follows:
 *
 * ----> item ---> item ---> item
 *
 * You can create the even spaces between items
 * using this decorator.
 */
class HorizontalHalfSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Neighbours add their halves into one full gap, while the outer edges keep only half. An odd
     * spacing loses a pixel, so 9 becomes 4+4.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.right = spacing/2
        outRect.left = spacing/2
    }
}
