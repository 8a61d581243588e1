package com.galraro.presentation.player.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate
import com.galraro.data.product.model.TrackProduct
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_collapsed_player_title.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Adapter for displaying track titles in the player UI.
 */

class TrackInfoAdapter(private val onTrackClick: (() -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter copies the new items into the same list rather than replacing it, then redraws
     * every row.
     */
    var tracks: List<TrackProduct> = ArrayList()
        set(value) {
            (tracks as MutableList<TrackProduct>).clear()
            (tracks as MutableList<TrackProduct>).addAll(value)
            notifyDataSetChanged()
        }

    /**
     * When true, the rows repeat the tracks end to end, and getTrackIndex adds half the repeat
     * count of laps. With 3 tracks, position 1 gives 1073741824.
     */
    var infiniteScroll = false

    /**
     * Computes the number of times the items will repeat to create an infinite scrolling effect.
     */
    private fun computeRepeatCount() = if (tracks.isNotEmpty()) Int.MAX_VALUE / tracks.size else 0

    /**
     * Computes the index for our track list based on the given list-item position while taking in
     * to account an infinitely repeated list.
     */
    fun getTrackIndex(position: Int): Int = position % tracks.size + tracks.size * (if (infiniteScroll) computeRepeatCount() / 2 else 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackInfoAdapter.TrackInfoViewHolder {
        return TrackInfoViewHolder(parent.inflate(R.layout.item_collapsed_player_title, false), onTrackClick)
    }

    /**
     * size × (Int.MAX_VALUE / size) never exceeds Int.MAX_VALUE, so 3 tracks give 2147483646 rows.
     * An empty list gives 0.
     */
    override fun getItemCount() = if (infiniteScroll) tracks.size * computeRepeatCount() else tracks.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the end wrap round, so position 7 with 3 tracks shows track 1.
        val track = tracks[position % tracks.size]
        holder.itemView.tvPlayerTitle.text = track.getDisplayName(holder.itemView.context)
        holder.itemView.tvPlayerSubtitle.text = track.getCreatorString(holder.itemView.context)
        // A TextView marquee only scrolls while the view is selected.
        holder.itemView.tvPlayerTitle.isSelected = true
        holder.itemView.tvPlayerSubtitle.isSelected = true
    }

    inner class TrackInfoViewHolder(itemView: View, onTrackClick: (() -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick { onTrackClick?.invoke() }
        }
    }

}
