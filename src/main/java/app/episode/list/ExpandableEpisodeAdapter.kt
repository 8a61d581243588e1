/*
 * Shows episodes as child rows under collapsible group headers through the thoughtbot
 * ExpandableRecyclerViewAdapter, filling each row's views from the Episode's fields. Two ids steer
 * the highlighting: currentEpisodeId swaps a row's index number for a play icon, and
 * activeEpisodeId gives its row a single ten-second background fade. Callers change state through
 * the set, mark and refresh methods, which mutate the shared Episode objects in place and then
 * notify either one flat row or the whole list. Child holders keep the group and child indices set
 * at bind time, so their click handlers read the episode from the live groups.
 */
package app.episode.list

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.galraro.common.util.findInView
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.inflate
import com.galraro.common.util.rotateX
import com.galraro.common.util.viewShowWith
import com.galraro.data.podcast.model.Episode
import io.deedo.deedomusic.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ExpandableEpisodeAdapter(
    groups: List<ExpandableGroup<Episode>>,
    private val activeEpisodeId: Int,
    private val onChildClickedListener: (Episode) -> Unit,
    private val onChildLongClicked: ((Episode) -> Unit)?,
    private val onMoreSelectedListener: (Episode) -> Unit
) : ExpandableRecyclerViewAdapter<ExpandableEpisodeAdapter.HeaderViewHolder, ExpandableEpisodeAdapter.ItemViewHolder>(groups) {

    /**
     * Starts at -1, so no row shows the play icon unless an episode has that id; only
     * setCurrentEpisodeId changes it.
     */
    private var currentEpisodeId: Int = -1
    /**
     * True only for a positive activeEpisodeId. fadeBackground clears it, so the fade runs at most
     * once per adapter, on the first bind of the active row.
     */
    private var animateHighlight: Boolean = activeEpisodeId > 0
    /**
     * Keeps the last fade so that a view recycled to another episode can cancel it in
     * onBindChildViewHolder.
     */
    private var highlightAnimator: ObjectAnimator? = null

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return HeaderViewHolder(parent.inflate(R.layout.item_episode_header, false))
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            parent.inflate(R.layout.item_episode, false),
            onChildClickedListener, onChildLongClicked, onMoreSelectedListener
        )
    }

    override fun onBindChildViewHolder(
        holder: ItemViewHolder, flatPosition: Int,
        group: ExpandableGroup<*>, childIndex: Int
    ) {
        val episode = group.items[childIndex] as Episode
        // The click handlers in ItemViewHolder index groups with these two values, so they must be
        // refreshed on every bind.
        holder.groupIndex = groups.indexOf(group)
        holder.childIndex = childIndex

        val podcastIndex = holder.itemView.findViewById(R.id.tvIndex) as TextView
        with(podcastIndex) {
            text = episode.episideNumber.toString()
        }

        val podcastName = holder.itemView.findViewById(R.id.tvEpisodeName) as TextView
        with(podcastName) {
            text = episode.getDisplayName(holder.itemView.getContext())
        }

        val podcastAuthor = holder.itemView.findViewById(R.id.tvEpisodeAuthorName) as TextView
        with(podcastAuthor) {
            text = episode.getAuthorString(holder.itemView.context)
        }

        val podcastDate = holder.itemView.findViewById(R.id.tvEpisodeReleaseDate) as TextView
        with(podcastDate) {
            val simpleDate = SimpleDateFormat("dd MMM yy", Locale.getDefault())
            // Formatting in GMT shows the UTC calendar day on every device. For example, a release
            // at 23:30 UTC keeps that date even in a zone ahead of UTC.
            simpleDate.timeZone = TimeZone.getTimeZone("GMT")
            text = episode.releaseDate?.let {
                simpleDate.format(it)
            } ?: ""
        }

        val played = holder.itemView.findViewById(R.id.tvEpisodePlayed) as TextView
        with(played) {
            viewShowWith(this, episode.isPlayed)
        }

        val dur = holder.itemView.findViewById(R.id.tvDuration) as TextView
        with(dur) {
            // The duration shows only when the episode is unplayed, and the played label only when
            // it is played, so exactly one of the two is visible.
            viewShowWith(dur, !episode.isPlayed) {
                dur.text = episode.duration.formatDurationLong(holder.itemView.context, true)
            }
        }

        val isExplicit = holder.itemView.findViewById(R.id.ivExplicit) as ImageView
        with(isExplicit) {
            viewShowWith(this, episode.isExplicit)
        }

        val cached = holder.itemView.findViewById(R.id.ivOffline) as ImageView
        with(cached) {
            viewShowWith(this, episode.isCached)
        }

        val index = holder.itemView.findViewById(R.id.tvIndex) as TextView
        with(index) {
            // This view is the same tvIndex set above. It is hidden for the current episode, while
            // the play icon below shows only for it.
            viewShowWith(this, episode.id != currentEpisodeId)
        }

        val play = holder.itemView.findViewById(R.id.ivCurrentEpisode) as ImageView
        with(play) {
            viewShowWith(play, episode.id == currentEpisodeId)
        }

        // The background is set on both branches because recycled views may still carry another
        // row's colour.
        if (activeEpisodeId == episode.id) {
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.page_background)
            )
            if (animateHighlight) {
                val fromColor = ContextCompat.getColor(
                    holder.itemView.context, R.color.primary_transparent
                )
                val toColor = ContextCompat.getColor(
                    holder.itemView.context, R.color.page_background
                )
                fadeBackground(holder.itemView, fromColor, toColor)
            }
        } else {
            // The fade is cancelled only when it targets this very view, meaning the view came
            // from the active row. Otherwise the animation would keep repainting an unrelated
            // episode.
            if (highlightAnimator?.target === holder.itemView) highlightAnimator?.cancel()
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.page_background)
            )
        }
    }

    override fun onBindGroupViewHolder(
        holder: HeaderViewHolder, flatPosition: Int,
        group: ExpandableGroup<*>
    ) {
        val header = holder.itemView.findViewById(R.id.tvTitle) as TextView
        header.text = group.title
    }

    fun setCurrentEpisodeId(episodeId: Int) {
        currentEpisodeId = episodeId
        // A full rebind is used because both the previously current row and the new one change.
        notifyDataSetChanged()
    }

    fun markPlayed(episodeId: Int) {
        this.withEpisodeById(episodeId) { episode, flatPosition ->
            if (!episode.isPlayed) {
                episode.isPlayed = true
                // A position of -1 means the group is collapsed. The flag is still stored and
                // shows when the group expands.
                if (flatPosition >= 0) notifyItemChanged(flatPosition)
            }
        }
    }

    fun markCached(episodeId: Int) {
        this.withEpisodeById(episodeId) { episode, flatPosition ->
            if (!episode.isCached) {
                episode.isCached = true
                if (flatPosition >= 0) notifyItemChanged(flatPosition)
            }
        }
    }

    fun markDownloaded(episodeId: Int, existingFileLength: Long, contentLength: Long) {
        this.withEpisodeById(episodeId) { episode, flatPosition ->
            if (existingFileLength == contentLength) {
                episode.isDownloaded = true
                episode.isCached = true
                if (flatPosition >= 0) notifyItemChanged(flatPosition)
            }
        }
    }

    // Finds the episode across all groups and passes it with its flat adapter position (group headers included),
    // or -1 when its group is collapsed and it has no row
    private fun withEpisodeById(episodeId: Int, action: (Episode, Int) -> Unit) {
        // Counts rows before the current group, including headers. With group A expanded with 3
        // items, item 1 of group B gives 1+3, then 5 after B's header, then 5+1 = 6.
        var currentIndex = 0
        groups.forEach { set ->
            currentIndex++
            val finalIndex = set.items.indexOfFirst { (it as Episode).id == episodeId }
            val episode = set.items.firstOrNull { (it as Episode).id == episodeId } as Episode?
            if (finalIndex >= 0 && episode != null) {
                action.invoke(episode, if (isGroupExpanded(set)) currentIndex + finalIndex else -1)
                // Stopping at the first match means a duplicate id in a later group is never
                // touched.
                return
            }
            // Only an expanded group has rows for its episodes.
            if (isGroupExpanded(set)) currentIndex += set.items.size
        }
    }

    /**
     * Copies only the cached and played flags. Ids not in the adapter are skipped, and one full
     * notify follows the whole loop.
     */
    fun refreshEpisodes(newEpisodes: List<Episode>) {
        newEpisodes.forEach { newEpisode ->
            withEpisodeById(newEpisode.id) { episode, _ ->
                episode.isCached = newEpisode.isCached
                episode.isPlayed = newEpisode.isPlayed
            }
        }
        notifyDataSetChanged()
    }

    private fun fadeBackground(view: View, from: Int, to: Int) {
        val anim = ObjectAnimator
            .ofObject(view, "backgroundColor", ArgbEvaluator(), from, to)
            .apply {
                // Fades from primary_transparent to page_background over ten seconds.
                // ObjectAnimator reaches the colour through the view's setBackgroundColor.
                duration = 10000L
            }
        anim.start()
        highlightAnimator = anim
        // Later rebinds of the active row then get a plain background.
        animateHighlight = false
    }

    class HeaderViewHolder(itemView: View) : GroupViewHolder(itemView) {

        /**
         * The arrow gets the same 300L duration with 0f when expanded and 180f when collapsed.
         */
        override fun expand() {
            itemView.findViewById<View>(R.id.ivExpandArrow).rotateX(300L, 0f)
        }

        override fun collapse() {
            itemView.findViewById<View>(R.id.ivExpandArrow).rotateX(300L, 180f)
        }
    }

    /**
     * It is inner so the handlers can read the adapter's groups. The indices stay -1 until the
     * first bind.
     */
    inner class ItemViewHolder(
        itemView: View, onChildClickedListener: (Episode) -> Unit,
        onChildLongClicked: ((Episode) -> Unit)?, onMoreSelectedListener: (Episode) -> Unit
    ) :
        ChildViewHolder(itemView) {

        var groupIndex: Int = -1
        var childIndex: Int = -1

        /**
         * Listeners are attached once per holder and look up the episode when clicked, so a
         * recycled holder acts on the episode it was last bound to.
         */
        init {
            itemView.setOnClickListener {
                onChildClickedListener.invoke(groups[groupIndex].items[childIndex] as Episode)
            }
            itemView.setOnLongClickListener {
                onChildLongClicked?.invoke(groups[groupIndex].items[childIndex] as Episode)
                // Returning true consumes the long press even when no long-click callback was
                // given.
                true
            }
            // The safe call skips the listener when the layout has no btnMore view.
            itemView.findInView<View>(R.id.btnMore)?.setOnClickListener {
                onMoreSelectedListener.invoke(groups[groupIndex].items[childIndex] as Episode)
            }
        }
    }
}
