/*
 * Shows liked tracks as numbered rows, each with a remove button. Assigning items replaces the
 * list's contents and redraws every row. Tapping remove on a row hides that button, shows a
 * progress bar and hands the row's track to the callback given to the constructor.
 */
package com.galraro.presentation.station.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.hideView
import com.galraro.common.util.inflate3
import com.galraro.common.util.showView
import com.galraro.data.station.model.LikedTrack
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_like.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class VotesAdapter(private val onClickListener: (LikedTrack) -> Unit)
    : RecyclerView.Adapter<VotesAdapter.LikesViewHolder>() {

    // The backing list is never replaced; the setter swaps its contents in place.
    var items: List<LikedTrack> = ArrayList()
        set(value) {
            (field as MutableList<LikedTrack>).clear()
            (field as MutableList<LikedTrack>).addAll(value)
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: LikesViewHolder, position: Int) {
        val likeItem = items[position]

        with(holder.itemView) {
            // Rows are numbered from one, so position 0 shows 1.
            textViewIndex.text = (position + 1).toString()
            // Each bound LikedTrack must have a non-null track, since the !! throws otherwise.
            textViewSongTitle.text = likeItem.track!!.getDisplayName(context)
            textViewArtist.text = likeItem.track!!.getArtistString(context)
            // Each bind resets the row to remove shown and progress hidden, undoing the swap a
            // click left on a reused holder.
            progressBar.hideView()
            buttonRemove.showView()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LikesViewHolder(parent.inflate3(R.layout.item_like, false), onClickListener)

    override fun getItemCount() = items.size

    /**
     * Declared inner so the click handler can read the adapter's current items.
     */
    inner class LikesViewHolder(itemView: View, onClickListener: (LikedTrack) -> Unit) :
            RecyclerView.ViewHolder(itemView) {

        init {
            with(itemView) {
                buttonRemove.onClick {
                    buttonRemove.hideView()
                    progressBar.showView()
                    // adapterPosition is read at click time, so a recycled holder reports the
                    // track it now shows.
                    onClickListener.invoke(items[adapterPosition])
                }
            }
        }
    }
}
