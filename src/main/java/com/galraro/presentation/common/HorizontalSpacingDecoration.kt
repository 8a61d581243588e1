package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * HorizontalSpacingDecoration helps you adding padding
 * to the horizontal LinearLayout. This allows you to
 * create the horizontal list as follows:
 *
 * ----> item ---> item ---> item
 *
 * You can create the even spaces between items
 * using this decorator.
 */
class HorizontalSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Gaps between items total 2×spacing and the list ends get a single spacing. Top and bottom
     * are left unchanged.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        with(outRect) {
            left = spacing
            right = spacing
        }
    }
}
