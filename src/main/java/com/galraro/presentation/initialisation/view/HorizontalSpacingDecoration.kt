/*
 * Spaces RecyclerView row items horizontally: the first item gets the full horizontal_row_spacing
 * on its left, later items half of it, and the last item the full spacing on its right.
 */
package com.galraro.presentation.initialisation.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spacing = view.context.dimen(R.dimen.horizontal_row_spacing)
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing
        } else {
            outRect.left = spacing / 2
        }

        // With an empty adapter this compares against -1, which no position matches.
        if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right = spacing
        }
    }
}
