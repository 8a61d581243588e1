/*
 * Shows a track's lyric rows in a RecyclerView and highlights the row that matches the playback
 * position. setLyrics filters the incoming rows, pads both ends with blank rows and resets the
 * tracking state. updatePosition is then called repeatedly with a position in the same unit as
 * LyricRow.startTime, and it moves the highlight through updateCurrentIndex. updateCurrentIndex
 * redraws the old and new rows and reports the new adapter index to onChangeLyric. The current*
 * fields are shared by these methods and cache the time window in which the present highlight
 * stays valid.
 */
package com.galraro.presentation.player.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate3
import com.galraro.data.track.model.LyricContentType
import com.galraro.data.track.model.LyricRow
import io.deedo.deedomusic.R
import org.jetbrains.anko.textColor

class LyricsAdapter(
        private val paddingRows: Int = 4,
        private val showTitles: Boolean = true,
        private val showEmptyRows: Boolean = false,
        private val onChangeLyric: (Int) -> Unit
) : RecyclerView.Adapter<LyricsAdapter.LyricViewHolder>() {
    /**
     * Together with currentEndTime this forms the half-open window [start, end) in which no update
     * is needed; the initial [0, 1) makes position 0 return early.
     */
    private var currentStartTime: Long = 0
    private var currentEndTime: Long = 1
    /**
     * Adapter index of the highlighted row, counting padding rows, or -1 when nothing is
     * highlighted.
     */
    private var currentIndex: Int = -1
    private val lyrics = mutableListOf<LyricRow>()

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): LyricViewHolder =
            LyricViewHolder(parent.inflate3(R.layout.item_lyric, false))

    override fun onBindViewHolder(holder: LyricViewHolder, position: Int) {
        val lyric = lyrics[position]

        holder.itemView.findViewById<TextView>(R.id.tvLyric).text = when (lyric.type) {
            LyricContentType.ARTIST -> "Artist: ${lyric.content}"
            LyricContentType.ALBUM -> "Album: ${lyric.content}"
            LyricContentType.TITLE -> "Title: ${lyric.content}"
            LyricContentType.LYRIC -> lyric.content
            LyricContentType.EMPTY -> ""
        }

        // Every bind sets the colour, so a recycled view never keeps another row's highlight.
        if (position == currentIndex) {
            holder.itemView.findViewById<TextView>(R.id.tvLyric).textColor =
                ContextCompat.getColor(holder.itemView.context, android.R.color.white)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvLyric).textColor =
                ContextCompat.getColor(holder.itemView.context, R.color.text_color_lyric)
        }
    }

    @JvmName("setLyrics")
    fun setLyrics(value: List<LyricRow>) {
        lyrics.apply {
            clear()

            value.forEach {
                // Title, artist and album rows are kept only with showTitles, empty rows only with
                // showEmptyRows, and lyric rows always.
                if ((it.type == LyricContentType.TITLE || it.type == LyricContentType.ARTIST
                                || it.type == LyricContentType.ALBUM)
                    && showTitles
                ) {
                    lyrics.add(it)
                }

                if (it.type == LyricContentType.EMPTY && showEmptyRows) {
                    lyrics.add(it)
                }

                if (it.type == LyricContentType.LYRIC) lyrics.add(it)
            }

            // Add empty rows for scroll padding
            (1..paddingRows).forEach {
                // Each pass adds one blank row at the front and one at the end, so paddingRows 4
                // adds eight rows.
                add(0, LyricRow(LyricContentType.EMPTY, 0L, ""))
                add(LyricRow(LyricContentType.EMPTY, 0L, ""))
            }
        }

        // The cached window and index refer to the old list, so they are reset here.
        currentStartTime = 0
        currentEndTime = 1
        currentIndex = -1
        notifyDataSetChanged()
    }

    override fun getItemCount() = lyrics.size

    fun updatePosition(position: Long) {
        if (currentStartTime <= position && currentEndTime > position) return

        var startTime: Long = 0
        var index = -1

        // Moving forward past the window resumes the scan after the current row; a backward seek
        // rescans from the first row.
        val startingIndex = if (position >= currentEndTime) currentIndex + 1 else 0

        // Example: LYRIC rows at indices 4, 5 and 6 start at 1000, 5000 and 9000, and position is
        // 6000. Index reaches 5, then row 6 stops the scan, so row 5 is highlighted and the window
        // becomes [5000, 9000).
        for (i in startingIndex until lyrics.size) {
            val lyric = lyrics[i]
            if (lyric.type != LyricContentType.LYRIC) continue
            if (position >= lyric.startTime) {
                startTime = lyric.startTime
                index = i
            }

            // If position precedes the first lyric, index stays -1, nothing is highlighted and the
            // window becomes [0, first start).
            if (position < lyric.startTime || i == lyrics.size - 1) {
                updateCurrentIndex(index)
                currentStartTime = startTime
                currentEndTime = lyric.startTime
                return
            }
        }

        // The last LYRIC row has started; it stays highlighted until a backward seek.
        if (index != -1) {
            updateCurrentIndex(index)
            currentStartTime = startTime
            currentEndTime = Long.MAX_VALUE
        }
    }

    /** Moves the highlight to the row at [index] and reports the change */
    private fun updateCurrentIndex(index: Int) {
        if (index == -1 || index == currentIndex) return
        if (currentIndex != -1) notifyItemChanged(currentIndex)
        currentIndex = index
        notifyItemChanged(index)
        onChangeLyric.invoke(index)
    }

    inner class LyricViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
