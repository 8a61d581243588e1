/*
 * Adapter for a RecyclerView that shows a list of episodes, marks one as the selected episode and
 * can fade a highlight background over one row. Episodes arrive through setEpisodes into a private
 * list. Selection, highlight and download state are stored in fields that onBindViewHolder reads,
 * and the setters notify the rows that changed. Each view holder turns a click into a list lookup
 * by adapter position and passes the episode to the listener supplied to the constructor.
 */
package app.episode.list

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.findInView
import com.galraro.common.util.inflate
import com.galraro.common.util.viewShowWith
import com.galraro.data.podcast.model.Episode
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_episode.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class EpisodeAdapter(
        private val onClickListener: (Episode) -> Unit,
        private val onLongClickListener: ((Episode) -> Unit)?,
        private val onMoreSelectedListener: (Episode) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var episodes = mutableListOf<Episode>()
    /**
     * -1 means no selection, and ids are compared directly, so an episode whose id is -1 would
     * count as selected.
     */
    private var selectedEpisodeId = -1

    val getEpisodes: List<Episode>
        get() = episodes

    /**
     * Linear scan that returns the first index whose id matches, or -1 when none does.
     */
    fun indexOfEpisode(id: Int): Int {
        episodes.forEachIndexed { index, episode ->
            if (episode.id == id)
                return index
        }
        return -1
    }

    fun setSelectedEpisode(selectedId: Int) {
        // Both positions are looked up before the id is overwritten, so the old row and the new
        // row are both rebound.
        val oldPos = indexOfEpisode(selectedEpisodeId)
        val newPos = indexOfEpisode(selectedId)
        selectedEpisodeId = selectedId

        if (oldPos >= 0)
            notifyItemChanged(oldPos)

        if (newPos >= 0)
            notifyItemChanged(newPos)
    }

    fun setEpisodes(value: List<Episode>) {
        episodes.clear()
        // The same list instance is refilled, so any list already obtained through getEpisodes
        // shows the new contents.
        episodes.addAll(value)
        notifyDataSetChanged()
    }

    fun onDownloadProgress(position: Int, current: Long, total: Long) {
        val episode = episodes[position]
        // Only completion counts: current 500 of total 500 marks the episode downloaded and
        // cached, while partial progress changes nothing and refreshes no row.
        if (current == total) {
            episode.isDownloaded = true
            episode.isCached = true
            notifyItemChanged(position)
        }
    }

    override fun getItemCount():Int  {
        return episodes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val episode = episodes[position]
        val view = holder.itemView

        view.tvIndex.text = episode.episideNumber.toString()
        view.tvEpisodeName.text = episode.getDisplayName(view.context)
        view.tvEpisodeAuthorName.text = episode.getAuthorString(view.context)

        val formater = SimpleDateFormat("dd MMM yy", Locale.getDefault())
        // The date is formatted in GMT so it does not shift with the device time zone.
        formater.timeZone = TimeZone.getTimeZone("GMT")
        view.tvEpisodeReleaseDate.text = episode.releaseDate?.let {
            formater.format(it)
        }
        view.tvEpisodePlayed.viewShowWith(episode.isPlayed)

        // The duration and the played label are shown under opposite conditions, so only one of
        // them is visible at a time.
        view.tvDuration.viewShowWith(!episode.isPlayed) {
            holder.itemView.tvDuration.text = episode.duration.formatDurationLong(holder.itemView.context, true)
        }

        view.ivExplicit.viewShowWith(episode.isExplicit)
        view.ivOffline.viewShowWith(episode.isCached)
        // The index number and the current-episode icon swap places on the selected row.
        view.tvIndex.viewShowWith(episode.id != selectedEpisodeId)
        view.ivCurrentEpisode.viewShowWith(episode.id == selectedEpisodeId)

        if (highlightId == episode.id) {
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.page_background))
            // The fade plays only once: animateBackgroundColor clears the flag, so later rebinds
            // of this row just set the plain background.
            if (shouldAnimateHighlight) {
                animateBackgroundColor(view, ContextCompat.getColor(view.context, R.color.primary_transparent), ContextCompat.getColor(view.context, R.color.page_background))
            }
        } else {
            // Rows are recycled, so a view still running the fade for another episode has it
            // cancelled before its background is reset.
            if (highlightAnimator?.target === view) highlightAnimator?.cancel()
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.page_background))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = parent.inflate(R.layout.item_episode, false)
        return EpisodeViewHolder(itemView, onClickListener, onLongClickListener, onMoreSelectedListener)
    }

    // MARK: Highlights

    private var highlightId = -1
    private var shouldAnimateHighlight = true
    private var highlightAnimator: ObjectAnimator? = null

    /**
     * This does not notify the adapter. The highlight appears when the row is next bound, and
     * setting the id again re-arms the fade.
     */
    fun setHighlightId(id: Int) {
        highlightId = id
        shouldAnimateHighlight = true
    }

    private fun animateBackgroundColor(view: View, colorFrom: Int, colorTo: Int) {
        val colorAnimation = ObjectAnimator.ofObject(
                view,
                "backgroundColor",
                ArgbEvaluator(),
                colorFrom,
                colorTo
        )
        // The fade from the translucent primary colour to the page background lasts 10000 ms.
        colorAnimation.duration = 10000
        colorAnimation.start()
        // The animator is kept so that onBindViewHolder can cancel it when this view is reused for
        // another episode.
        highlightAnimator = colorAnimation
        shouldAnimateHighlight = false
    }

    // MARK: ViewHolder

    inner class EpisodeViewHolder(itemView: View,
                                  onClickListener: (Episode) -> Unit,
                                  onLongClickListener: ((Episode) -> Unit)?,
                                  onMoreSelectedListener: ((Episode) -> Unit)
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.onClick {
                // The position is NO_POSITION while the item is being removed or laid out, and
                // clicks in that state are ignored.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) onClickListener(getEpisodes[pos])
            }

            // The long click is reported as consumed even when no long-click listener was given.
            itemView.onLongClick(returnValue = true) {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) onLongClickListener?.invoke(getEpisodes[pos])
            }

            // optional button
            itemView.findInView<View>(R.id.btnMore)?.onClick {
                // This handler is attached only when the inflated layout has a btnMore view.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) onMoreSelectedListener(getEpisodes[pos])
            }
        }
    }
}
