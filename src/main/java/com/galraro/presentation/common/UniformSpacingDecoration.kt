package com.galraro.presentation.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * SpacingDecoration helps you adding
 * padding from Top, Bottom, Left, Right
 * to the all children items.
 */
class UniformSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Neighbouring items end up 2×spacing apart, while the outer edges get a single spacing.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        with(outRect) {
            right = spacing
            left = spacing
            bottom = spacing
            top = spacing
        }
    }
}
