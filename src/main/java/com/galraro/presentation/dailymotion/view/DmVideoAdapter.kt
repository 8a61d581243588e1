/*
 * Shows a list of videos followed, while a load is in progress, by one loading row, and asks the
 * caller for more whenever that row is bound. setVideos and setLoading replace the whole state and
 * redraw everything, and the item count, view type and binding are all worked out from those two
 * fields. Row clicks are routed back to the caller with the video found at the row's current
 * adapter position.
 */
package com.galraro.presentation.dailymotion.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.inflate
import com.galraro.data.dailymotion.model.DmVideo
import io.deedo.deedomusic.R

/**
 * The videos of a Dailymotion playlist, with a loading row at the end while more are loaded. A tap
 * plays, the more button and a long press open the video's options, and binding the loading row
 * asks for the next page.
 */
class DmVideoAdapter(
    private val imageManager: ImageManager,
    private val onVideoClick: (DmVideo) -> Unit,
    private val onMoreClick: (DmVideo) -> Unit,
    private val onLongClick: (DmVideo) -> Unit,
    private val onLoadMore: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned copy of the caller's list: setVideos copies the elements in, so later changes to the
     * caller's list do not show until setVideos is called again.
     */
    private val videos = mutableListOf<DmVideo>()
    private var loading = false

    fun setVideos(value: List<DmVideo>) {
        videos.clear()
        videos.addAll(value)
        notifyDataSetChanged()
    }

    fun setLoading(value: Boolean) {
        loading = value
        notifyDataSetChanged()
    }

    /**
     * The loading row is counted only while loading is true, for example 3 videos while loading
     * gives 4 rows.
     */
    override fun getItemCount(): Int = videos.size + if (loading) 1 else 0

    /**
     * The row just past the last video is the loading row (type 0), and every other position is a
     * video (type 1). With 3 videos, position 3 is the loading row.
     */
    override fun getItemViewType(position: Int): Int = if (position == videos.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) VideoViewHolder(parent.inflate(R.layout.item_dm_video, false))
        else object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoViewHolder) {
            val video = videos[position]
            holder.title.text = video.title
            // Artist and formatted duration are joined with " · ", and a null part is dropped. The
            // duration is scaled by 1000 before formatting, so 185 becomes 185000, and a duration
            // of 0 or less leaves only the artist.
            holder.subtitle.text = listOfNotNull(
                video.artistName,
                if (video.duration > 0) video.duration.toLong().times(1000).formatDurationLong(holder.itemView.context) else null
            ).joinToString(" · ")
            // The placeholder is set first so a recycled row never keeps the previous video's art
            // when this video has no image.
            holder.image.setImageResource(R.drawable.placeholder_song)
            if (!video.image.isNullOrEmpty()) {
                // The three calls run in this order on the shared image manager to load this
                // video's image into this row.
                imageManager.from(holder.itemView.context)
                imageManager.load(video.image)
                imageManager.into(holder.image)
            }
        } else {
            // Each bind of the loading row requests the next page, so the request repeats whenever
            // that row is bound again.
            onLoadMore()
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.ivDmVideoImage)
        val title: TextView = itemView.findViewById(R.id.tvDmVideoTitle)
        val subtitle: TextView = itemView.findViewById(R.id.tvDmVideoSubtitle)

        init {
            itemView.setOnClickListener {
                // The check skips clicks on a row that no longer has a position (NO_POSITION is
                // -1) and any position past the video list.
                if (adapterPosition in videos.indices) onVideoClick(videos[adapterPosition])
            }
            itemView.setOnLongClickListener {
                if (adapterPosition in videos.indices) onLongClick(videos[adapterPosition])
                true
            }
            itemView.findViewById<View>(R.id.ivDmVideoMore).setOnClickListener {
                if (adapterPosition in videos.indices) onMoreClick(videos[adapterPosition])
            }
        }
    }
}
