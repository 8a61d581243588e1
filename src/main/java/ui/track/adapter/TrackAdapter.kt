/*
 * Shows a list of tracks in a RecyclerView, which can include disc header rows and a trailing
 * loading row for paging. setItems accepts only Track objects. When numberByDisc is set and an
 * unpaged list has a track with volumeNumber above 1, it inserts header title strings, so items
 * holds both Track and String. getItemViewType picks the row kind from the entry type. Binding the
 * loading row calls onLoadMore. setCurrentTrackId refreshes the affected rows itself. setHasMore
 * and highlightTrack only change state that later binds read.
 */
package ui.track.adapter

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.config.AppConfig
import com.galraro.common.util.dpToPx
import com.galraro.common.util.findInView
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.show
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShowWith
import com.galraro.data.track.model.Track
import io.deedo.deedomusic.R
import java.util.WeakHashMap
import kotlinx.android.synthetic.main.item_disk_header.view.tvTitle
import kotlinx.android.synthetic.main.item_track.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

/**
 * Adapter for list of tracks
 */
class TrackAdapter(
    private val context: Context,
    private val config: AppConfig,
    private val limit: Int? = null,
    private val numberByDisc: Boolean = false,
    private val onClickListener: (track: Track, index: Int) -> Unit,
    private val onLongClickListener: ((track: Track) -> Unit)? = null,
    private val onMoreSelectedListener: (track: Track) -> Unit,
    private val onLoadMore: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //------------//
    // Properties //
    //------------//

    private var hasMore = false
    /**
     * Paging is on exactly when onLoadMore is given. Disc headers are never inserted into a paged
     * list.
     */
    private val paged = onLoadMore != null
    /**
     * After setItems this holds Track entries and, possibly, String disc titles. Indices here are
     * the adapter positions.
     */
    private var items: MutableList<Any> = mutableListOf()
    private var discHeadersShown = false
    /**
     * Starts at -1, so no row shows the current-track indicator unless a track actually has id -1.
     */
    private var currentTrackId = -1
    private var highlightedTrackId = 0
    /**
     * While true, the next bind of the highlighted track starts the fade. animateBackground clears
     * it, so each highlightTrack call fades at most one bind.
     */
    private var highlightPending = true
    /**
     * Keyed by row view so a recycled view's running fade can be found and cancelled. Weak keys
     * let the entries go once the views are collected.
     */
    private val backgroundAnimators = WeakHashMap<View, ObjectAnimator>()

    init {
        // A limit clamps the count, which could cut off the loading row, so the two options are
        // rejected together at construction.
        if (onLoadMore != null && limit != null) {
            throw IllegalStateException("cannot have paging and limit display together")
        }
    }

    //--------------------//
    // Overridden methods //
    //--------------------//

    override fun getItemCount() = with(items.size + if (hasMore && paged) 1 else 0) {
        if (limit != null && this > limit) {
            limit
        } else {
            this
        }
    }

    override fun getItemViewType(position: Int) = when {
        // Only the extra loading row can sit at items.size, because every other position indexes
        // into items.
        position == items.size -> VIEW_TYPE_LOADING
        items[position] is Track -> VIEW_TYPE_TRACK
        else -> VIEW_TYPE_DISC_HEADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_DISC_HEADER -> DiskHeaderViewHolder(
            parent.inflate(R.layout.item_disk_header, false)
        )
        VIEW_TYPE_LOADING -> LoadingViewHolder(
            parent.inflate(R.layout.item_loading, false)
        )
        else -> TrackViewHolder(
            parent.inflate(R.layout.item_track, false),
            onClickListener,
            onLongClickListener,
            onMoreSelectedListener
        )
    }

    /**
     * Loading is requested whenever the spinner row is bound, that is, when it is laid out at the
     * end of the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LoadingViewHolder -> onLoadMore?.invoke()
            is TrackViewHolder -> bindTrack(holder, items[position] as Track, position)
            is DiskHeaderViewHolder -> bindDiscHeader(holder, items[position] as String, position)
        }
    }

    //------------------//
    // Private methods //
    //------------------//

    private fun bindTrack(
        holder: RecyclerView.ViewHolder,
        track: Track,
        position: Int
    ) = with(holder.itemView) {

        // Tracks that cannot be streamed are dimmed. The click handlers show a toast for them
        // instead of calling the listeners.
        alpha = if (track.allowStream) {
            1f
        } else {
            0.5f
        }

        // With headers inserted, the number restarts within each disc. Without them items holds
        // only tracks, so position + 1 is the list number.
        textViewIndex.text = if (discHeadersShown && numberByDisc) {
            trackNumberInDisc(position).toString()
        } else {
            (position + 1).toString()
        }

        textViewName.text = track.getDisplayName(context)
        textViewSingleName.text = track.getDisplayName(context)
        textViewDuration.text =
            track.duration.formatDurationLong(context, true)

        with(holder as TrackViewHolder) {
            hideOptionalViews()

            textViewArtist.text = track.getArtistString(context)

            imageViewExplicit.viewShowWith(track.isExplicit)
            imageViewOffline.viewShowWith(track.isCached)
            // The current track swaps its number for the indicator icon. Both are set on every
            // bind, so recycled rows do not keep a stale state.
            textViewIndex.viewShowWith(track.id != currentTrackId)
            ivCurrentTrack.viewShowWith(track.id == currentTrackId)

            val hasVideo = track.video != null || track.isVideo

            imageViewLyrics.viewShowWith(track.hasLyrics)
            imageViewVideo.viewShowWith(hasVideo)
            (imageViewVideo.layoutParams as FrameLayout.LayoutParams).marginEnd = 0

            // The name's end margin leaves room for the icons: 32dp when both lyrics and video
            // icons show, 16dp for one. The video icon moves 16dp inward when the lyrics icon is
            // also shown. Every branch sets the margin because views are reused.
            if (track.hasLyrics && hasVideo) {
                (textViewName.layoutParams as FrameLayout.LayoutParams).marginEnd =
                    context.resources.dpToPx(32)

                (imageViewVideo.layoutParams as FrameLayout.LayoutParams).marginEnd =
                    context.resources.dpToPx(16)
            } else if (track.hasLyrics || hasVideo) {
                (textViewName.layoutParams as FrameLayout.LayoutParams).marginEnd =
                    context.resources.dpToPx(16)
            } else {
                (textViewName.layoutParams as FrameLayout.LayoutParams).marginEnd = 0
            }
        }

        // Any fade still running on this recycled view is cancelled first. Otherwise a fade
        // started for another track would continue on this row.
        backgroundAnimators.remove(this)?.cancel()
        if (highlightedTrackId == track.id) {
            // The final color is set first. If a fade is started below, it begins from the
            // transparent primary color and ends at this same color.
            this.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    io.deedo.deedomusic.R.color.page_background
                )
            )

            // Only the first bind after highlightTrack fades. Later rebinds of the same track show
            // the plain background.
            if (highlightPending) {
                val startColor = ContextCompat.getColor(
                    this.context,
                    io.deedo.deedomusic.R.color.primary_transparent
                )

                val endColor = ContextCompat.getColor(
                    this.context,
                    io.deedo.deedomusic.R.color.page_background
                )

                animateBackground(this, startColor, endColor)
            }
        } else {
            this.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    io.deedo.deedomusic.R.color.page_background
                )
            )
        }
    }

    /**
     * Animates the backgroundColor property, with ArgbEvaluator blending each color channel
     * between the two values over 10 seconds.
     */
    private fun animateBackground(view: View, startColor: Int, endColor: Int) {
        val colorAnim: ObjectAnimator = ObjectAnimator.ofObject(
            view, "backgroundColor",
            ArgbEvaluator(), startColor, endColor
        )

        colorAnim.duration = 10000L
        // put returns any animator already stored for this view, and that one is cancelled so two
        // fades never compete.
        backgroundAnimators.put(view, colorAnim)?.cancel()
        colorAnim.start()
        highlightPending = false
    }

    private fun bindDiscHeader(
        holder: RecyclerView.ViewHolder,
        title: String,
        position: Int
    ) = with(holder.itemView) {
        val columnLayoutParam = tvTitle.layoutParams as LinearLayout.LayoutParams

        // The first row gets no top spacing. Headers further down are separated by the configured
        // heading spacing.
        columnLayoutParam.topMargin = if (position == 0) {
            0
        } else {
            context.dimen(R.dimen.dynamic_content_heading_top_spacing)
        }

        tvTitle.layoutParams = columnLayoutParam

        tvTitle.text = title
    }

    /**
     * Walks back from position until it reaches a String header, and the distance is the track's
     * number within its disc. For items [H1,T,T,H2,T,T], position 5 checks items[4] (a Track),
     * then items[3] (a header), and returns 2. With no header found the loop stops when the count
     * passes position, giving position + 1.
     */
    private fun trackNumberInDisc(position: Int): Int {
        var trackNumberInDisc = 1

        do {
            if (items[position - trackNumberInDisc] is String) break
            trackNumberInDisc++
        } while (position >= trackNumberInDisc)

        return trackNumberInDisc
    }

    //--------------------//
    // Properties methods //
    //--------------------//

    /**
     * Sets if paging display to show spinner
     */
    fun setHasMore(value: Boolean) {
        // Does not notify the adapter. The caller has to refresh the list so the loading row
        // appears or disappears.
        hasMore = value
    }

    /**
     * Gets the items, if there's a limit, this might be higher than [itemCount]
     */
    fun getItems() = items

    /**
     * Get index of track by id or -1 if the track isn't found
     */
    fun indexOfTrack(trackId: Int): Int {
        // The returned index counts header entries too, so it is directly usable as an adapter
        // position.
        var index = 0
        for (item in items) {
            if (item is Track && item.id == trackId) {
                // we found the track with current index
                return index
            }
            index++
        }

        // if we haven't found the track, we return -1
        return -1
    }

    /**
     * Both the old and the new rows are refreshed so the indicator moves and the number returns on
     * the old row. Ids not in the list return -1 and are skipped.
     */
    fun setCurrentTrackId(trackId: Int) {
        val oldIndex = indexOfTrack(currentTrackId)

        // set new current track id
        currentTrackId = trackId
        val newIndex = indexOfTrack(trackId)

        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }

        if (newIndex >= 0) {
            notifyItemChanged(newIndex)
        }
    }

    /**
     * Set items on this adapter.
     *
     * Only tracks are accepted; disc headers are inserted by the adapter itself.
     */
    fun setItems(value: List<Any>) {
        // Reset so the flag reflects only the new list.
        discHeadersShown = false
        for (item in value) {
            // An exact class match is required, so String headers from getItems() or Track
            // subclasses are rejected. The exception is thrown before items is cleared, so the old
            // contents stay.
            if (item.javaClass != Track::class.java) {
                throw ClassCastException("items must be of type List<Track> when set externally")
            }

            // disc headers are only shown for lists that aren't paged
            if ((item as Track).volumeNumber > 1 && !paged) {
                discHeadersShown = true
            }
        }

        this.items.clear()
        this.items.addAll(value)

        // Inserts a header before each change of volume. Volumes [1,1,2] become [H1,T,T,H2,T],
        // because currentVolume starts at 0 and the first track always gets a header.
        if (discHeadersShown && numberByDisc) {
            var currentVolume = 0
            var itemIndex = 0
            while (itemIndex < this.items.size) {
                val track = items[itemIndex] as Track

                // insert a disc header where the volume number changes
                if (track.volumeNumber != currentVolume) {
                    currentVolume = track.volumeNumber
                    val discNumber = context.getString(R.string.disc_title, track.volumeNumber)
                    items.add(itemIndex, discNumber)
                    // Steps past the inserted header, so the next increment moves beyond the track
                    // that triggered it.
                    itemIndex++
                }

                itemIndex++
            }
        }

        notifyDataSetChanged()
    }

    /**
     * position must point at a Track entry, otherwise the cast fails. Only a finished transfer,
     * where current equals total, marks the track downloaded and cached and refreshes its row.
     */
    fun onCacheProgress(position: Int, current: Long, total: Long) =
        (items[position] as Track).let { track ->
            if (current == total) {
                track.isDownloaded = true
                track.isCached = true
                notifyItemChanged(position)
            }
        }

    fun isDiscHeadersShown() = discHeadersShown

    fun getConfig() = config

    /**
     * Nothing is redrawn here. The fade runs the next time that track's row is bound.
     */
    fun highlightTrack(trackId: Int) {
        this.highlightedTrackId = trackId
        highlightPending = true
    }

    //----------------//
    // View holders //
    //----------------//

    inner class TrackViewHolder(
        itemView: View,
        onClickListener: (track: Track, index: Int) -> Unit,
        onLongClickListener: ((track: Track) -> Unit)?,
        onMoreSelectedListener: (track: Track) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            // Each handler reads the entry at click time, not at creation. NO_POSITION, meaning
            // the row is no longer placed in the adapter, is ignored.
            itemView.onClick {
                if (adapterPosition == RecyclerView.NO_POSITION) return@onClick
                val track = items[adapterPosition] as Track

                if (track.allowStream) {
                    onClickListener(track, adapterPosition)
                } else {
                    itemView.context.toast(R.string.track_not_available_message)
                }
            }

            // Whether the menu is enabled is read once per holder at creation. When disabled,
            // there is no long-press handler, and the more button is narrowed to 8dp and hidden.
            if (config.isTrackMenuEnabled()) {
                // returnValue = true consumes the long press, so no click follows it.
                itemView.onLongClick(returnValue = true) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return@onLongClick
                    val track = items[adapterPosition] as Track

                    if (track.allowStream) {
                        onLongClickListener?.invoke(track)
                    } else {
                        itemView.context.toast(R.string.track_not_available_message)
                    }
                }

                itemView.findInView<View>(io.deedo.deedomusic.R.id.btnMore)?.apply {
                    onClick {
                        if (adapterPosition == RecyclerView.NO_POSITION) return@onClick
                        val track = items[adapterPosition] as Track

                        if (track.allowStream) {
                            onMoreSelectedListener(track)
                        } else {
                            itemView.context.toast(R.string.track_not_available_message)
                        }
                    }
                }
            } else {
                itemView.findInView<View>(io.deedo.deedomusic.R.id.btnMore)?.apply {
                    layoutParams?.width = itemView.context.resources.dpToPx(8)

                    viewHide()
                }
            }
        }

        /**
         * Resets the views that vary between tracks before bindTrack applies the per-track state,
         * since holders are reused.
         */
        fun hideOptionalViews() = with(itemView) {
            imageViewExplicit.hide()
            imageViewOffline.hide()
            layoutDetailsContainer.show()
            textViewSingleName.hide()
            textViewArtist.show()
        }
    }

    inner class DiskHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The loading row's height is set to wrap its content rather than the height in its
            // inflated layout.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.requestLayout()
        }
    }

    //----------//
    // Constants //
    //----------//

    companion object Values {
        /**
         * The numeric values only need to differ from each other. The disc header type is 0.
         */
        const val VIEW_TYPE_TRACK = 1
        const val VIEW_TYPE_DISC_HEADER = 0
        const val VIEW_TYPE_LOADING = 2
    }
}
