/*
 * Shows a list of tracks with their title and artist, highlights one row as selected, and can add
 * one extra footer row after the tracks. Binding that footer row calls the optional load-more
 * callback, so scrolling to the end asks for more tracks. Changing tracks, selectedPosition or
 * filterQuery redraws the whole list. When nothing is explicitly selected, rows can be highlighted
 * from filterQuery instead.
 */
package com.galraro.presentation.alarm.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate
import com.galraro.data.track.model.Track
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class EditAlarmAdapter(private val onClickListener: (Track, Int) -> Unit,
    private val loadMoreAction: (() -> Unit)?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list that the public tracks property reads; its setter replaces the contents instead
     * of swapping the list.
     */
    private val trackList = mutableListOf<Track>()
    var tracks: List<Track>
        get() = trackList
        set(value) {
            trackList.clear()
            trackList.addAll(value)
            notifyDataSetChanged()
        }
    var showFooter = false
    var selectedPosition: Int? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * The footer needs both showFooter and a non-null loadMoreAction.
     */
    private val hasLoadMore = loadMoreAction != null
    var filterQuery: String = ""
        set(value) {
            field = value
            // Assigning selectedPosition also runs its setter, which redraws the list.
            selectedPosition = null
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> EditAlarmViewHolder(parent.inflate(R.layout.item_alarm_ringtone, false), onClickListener)
        else -> LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
    }

    /**
     * Example: 10 tracks with the footer enabled give 11 rows.
     */
    override fun getItemCount() = tracks.size + (if (showFooter && hasLoadMore) 1 else 0)

    override fun getItemViewType(position: Int) = when (position) {
        // The footer is the row just past the last track: with 10 tracks, position 10 gets type 1.
        tracks.size -> 1
        else -> 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditAlarmViewHolder) {
            val track = tracks[position]
            val trackText = track.getDisplayName(holder.itemView.context)
            holder.itemView.findViewById<TextView>(R.id.textViewSongTitle).text = trackText
            val artistText = track.getArtistString(holder.itemView.context)
            holder.itemView.findViewById<TextView>(R.id.textViewArtistName).text = artistText
            when {
                // With no explicit selection, a row is highlighted when filterQuery contains both
                // its title and its artist text. Otherwise only the row at selectedPosition is
                // highlighted. Both branches set isSelected, so a recycled view never keeps an old
                // highlight.
                selectedPosition == null && filterQuery.contains(trackText) && filterQuery
                    .contains(artistText) -> holder.itemView.isSelected = true
                else -> holder.itemView.isSelected = selectedPosition == position
            }
        } else {
            // Runs each time the footer is bound.
            loadMoreAction?.invoke()
        }
    }

    inner class EditAlarmViewHolder(itemView: View, onClickListener: (Track, Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // The position is read at click time, so it reflects the row's current place in
                // the list.
                onClickListener(tracks[adapterPosition], adapterPosition)
            }
        }
    }
    class LoadingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        init {
            // Makes the footer's height wrap its content, whatever height the inflated layout
            // declared.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.requestLayout()
        }

    }
}
