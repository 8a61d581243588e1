/*
 * Extends the library divider decoration so that every row takes the parent's offsets except the
 * one at the last adapter position.
 */
package com.galraro.presentation.common

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context, orientation: Int) : androidx.recyclerview.widget.DividerItemDecoration(context, orientation) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With itemCount 5, only the view at adapter position 4 gets an empty Rect.
        if (position == state.itemCount - 1) {
            // no divider after the last item
            outRect.setEmpty()
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }

    }
}
