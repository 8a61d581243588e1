/*
 * Tells a GridLayoutManager how many spans each position takes, reading view types from the
 * RecyclerView's current adapter.
 */
package com.galraro.presentation.contents.view

import androidx.recyclerview.widget.GridLayoutManager
import com.galraro.presentation.album.view.AlbumHorizontalGridAdapter
import com.galraro.presentation.common.FadingEdgeRecyclerView

class AlbumSpanSizeLookup(private val recyclerView: FadingEdgeRecyclerView) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = recyclerView.adapter
        // A null or non-AlbumHorizontalGridAdapter adapter gives 1, as does any view type but 0;
        // only type 0 gets 3.
        return if (adapter !is AlbumHorizontalGridAdapter
            || adapter.getItemViewType(position) != 0)
            1
        else 3
    }
}
