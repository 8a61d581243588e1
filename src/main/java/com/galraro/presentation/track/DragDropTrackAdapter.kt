/*
 * Turns the owner's track list into queue rows, with a row's title highlighted only when both its
 * track id and its position match [selection]. Drag and swipe gestures come from
 * [itemTouchHelper], which must be attached to the RecyclerView before they work. While a row is
 * dragged, only the views are reordered; the net move is reported once, on drop. The adapter never
 * changes [tracks] after a move or swipe, so the owner must call setTracks with the updated list.
 * Clicks on a row or its more button are routed by the row's current adapter position.
 */
package com.galraro.presentation.track

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.config.AppConfig
import com.galraro.common.util.inflate
import com.galraro.data.track.model.Track
import io.deedo.deedomusic.R

/**
 * The play queue list: rows can be dragged to a new place (reported once on drop through
 * [onItemMoved]) and swiped away ([onItemRemoved]); the owner updates [tracks] itself. The row of
 * the current selection (track id and index) is highlighted.
 */
class DragDropTrackAdapter(
    private val config: AppConfig,
    private val onItemClick: (Int) -> Unit,
    private val onMoreClick: (Track, Int) -> Unit,
    private val onVideoMoreClick: (Track, Int) -> Unit,
    private val onItemMoved: (Int, Int) -> Unit,
    private val onItemRemoved: (Int) -> Unit
) : RecyclerView.Adapter<DragDropTrackAdapter.TrackViewHolder>() {

    /**
     * Both fields start at -1. No bound position is -1, so no row is highlighted until
     * restoreSelection is called.
     */
    class Selection(var trackId: Int = -1, var index: Int = -1)

    /**
     * Exposed as a read-only List, but backed by a mutable list that setTracks casts back to
     * refill in place.
     */
    val tracks: List<Track> = mutableListOf()

    val selection = Selection()

    fun setTracks(value: List<Track>) {
        (tracks as MutableList<Track>).clear()
        tracks.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Marks the row with this (track id, index) as the current one.
     */
    fun restoreSelection(selected: Pair<Int, Int>) {
        selection.trackId = selected.first
        selection.index = selected.second
        // Every row is rebound because both the old and the new highlighted row may change, and
        // neither position is tracked here.
        notifyDataSetChanged()
    }

    /**
     * Rows drag vertically and are swiped away in either horizontal direction.
     */
    val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END
    ) {
        // One drag calls onMove once per row crossed. These fields keep the first start position
        // and the latest target. For example, dragging row 2 down two rows calls onMove(2,3) then
        // onMove(3,4), giving dragFrom 2 and dragTo 4, and onItemMoved(2,4) on drop.
        private var dragFrom = -1
        private var dragTo = -1

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (dragFrom == -1) dragFrom = from
            dragTo = to
            notifyItemMoved(from, to)
            // Returning true tells the helper the step was applied, so the drag continues from the
            // new position.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            onItemRemoved(viewHolder.adapterPosition)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // A drag that ends where it began, or a gesture with no onMove at all, reports
            // nothing.
            if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                onItemMoved(dragFrom, dragTo)
            }
            // Reset so the next drag records its own start position.
            dragFrom = -1
            dragTo = -1
        }
    })

    override fun getItemCount(): Int = tracks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder =
        TrackViewHolder(parent.inflate(R.layout.item_queue_track, false))

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = tracks[position]
        val context = holder.itemView.context
        // Matching the position as well as the id means only the selected copy is highlighted when
        // a track appears twice.
        val selected = track.id == selection.trackId && position == selection.index
        holder.title.text = track.getDisplayName(context)
        holder.subtitle.text = track.getArtistString(context)
        holder.title.setTextColor(
            ContextCompat.getColor(context, if (selected) R.color.primary else android.R.color.white)
        )
        holder.cached.visibility = if (track.isCached) View.VISIBLE else View.GONE
        // Rows that can be neither streamed nor played from cache are dimmed to half opacity, but
        // they still take clicks.
        holder.itemView.alpha = if (track.allowStream || track.isCached) 1f else 0.5f
    }

    inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvQueueTrackTitle)
        val subtitle: TextView = itemView.findViewById(R.id.tvQueueTrackArtist)
        val cached: ImageView = itemView.findViewById(R.id.ivQueueTrackCached)

        init {
            itemView.setOnClickListener {
                // The adapter position is NO_POSITION while a row is being removed or laid out;
                // clicks in that window are ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick(adapterPosition)
            }
            itemView.findViewById<View>(R.id.ivQueueTrackMore).setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val track = tracks[adapterPosition]
                    // Video tracks get their own more-menu callback.
                    if (track.isVideo) onVideoMoreClick(track, adapterPosition) else onMoreClick(track, adapterPosition)
                }
            }
            // Returning true consumes the long press, so it only starts the drag for this row.
            itemView.findViewById<View>(R.id.ivQueueTrackDrag).setOnLongClickListener {
                itemTouchHelper.startDrag(this)
                true
            }
        }
    }
}
