/*
 * Turns a mixed list of search results and category headings into RecyclerView rows, and leaves
 * the drawing of each kind to subclasses through the abstract bind methods. getItemViewType and
 * onBindViewHolder both branch on the runtime class of each entry in items. An optional footer row
 * sits one position past the last item. The row holders look up their item by its current adapter
 * position when tapped. They answer disabled albums, artists, songs and videos with a toast, and
 * otherwise hand the item to the click, play or more callbacks given to the constructor, while
 * AppConfig decides whether the long-press and more-button actions are wired at all.
 */
package com.galraro.presentation.search.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.config.AppConfig
import com.galraro.common.util.dpToPx
import com.galraro.common.util.findViewOrNull
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.ArtistSearchResult
import com.galraro.data.search.model.AuthorSearchResult
import com.galraro.data.search.model.EpisodeSearchResult
import com.galraro.data.search.model.LiveChannelSearchResult
import com.galraro.data.search.model.LiveShowSearchResult
import com.galraro.data.search.model.PlaylistSearchResult
import com.galraro.data.search.model.PodcastSearchResult
import com.galraro.data.search.model.ProfileSearchResult
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchCategory
import com.galraro.data.search.model.SongSearchResult
import com.galraro.data.search.model.StationSearchResult
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.search.model.VideoSearchResult
import io.deedo.deedomusic.R

abstract class SearchBaseAdapter(
    val configuration: AppConfig,
    val onItemClickListener: (Any) -> Unit,
    val onMoreClickListener: ((Any) -> Unit)? = null,
    val onPlayClickListener: ((Any) -> Unit)? = null,
    private val onFooterClickListener: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the contents through setItems keeps the RecyclerView in step, since that method
     * notifies it after copying.
     */
    val items = mutableListOf<Any>()

    /**
     * Counts only together with hasFooter, and getItemCount reads it on every call.
     */
    var isFooterVisible = false

    /**
     * Fixed at construction, so a footer row can exist only when a footer listener was passed.
     */
    private val hasFooter = onFooterClickListener != null

    /**
     * Copies value into items rather than keeping the caller's list, so later changes to that list
     * do not reach the adapter; an empty list leaves only the footer, if one is counted.
     */
    fun setItems(value: List<Any>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Example: with 5 items, isFooterVisible true and a footer listener, the count is 6; without
     * the listener it stays 5 whatever isFooterVisible says.
     */
    override fun getItemCount() =
        items.size + when {
            isFooterVisible && hasFooter -> 1
            else -> 0
        }

    override fun getItemViewType(position: Int) = when (position) {
        // The position just past the last item is asked about only when the footer is counted, so
        // it marks the footer row; item classes not listed below fall back to the category type.
        items.size -> VIEW_TYPE_FOOTER
        else -> when (items[position]) {
            is SearchCategory -> VIEW_TYPE_CATEGORY
            is StationSearchResult -> VIEW_TYPE_STATION
            is ArtistSearchResult -> VIEW_TYPE_ARTIST
            is ProfileSearchResult -> VIEW_TYPE_PROFILE
            is AlbumSearchResult -> VIEW_TYPE_ALBUM
            is PlaylistSearchResult -> VIEW_TYPE_PLAYLIST
            is SongSearchResult -> VIEW_TYPE_SONG
            is VideoSearchResult -> VIEW_TYPE_VIDEO
            is PodcastSearchResult -> VIEW_TYPE_PODCAST
            is EpisodeSearchResult -> VIEW_TYPE_EPISODE
            is AuthorSearchResult -> VIEW_TYPE_AUTHOR
            is LiveChannelSearchResult -> VIEW_TYPE_LIVECHANNEL
            is LiveShowSearchResult -> VIEW_TYPE_LIVESHOWS
            is RecentSearchResult -> VIEW_TYPE_RECENT_SEARCHES
            is TrendingTermsSearchResult -> VIEW_TYPE_TRENDING_TERMS
            else -> VIEW_TYPE_CATEGORY
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row is told apart by its holder class rather than by its position, and an
        // item whose class matches none of the branches gets no bind call.
        when (holder) {
            is LayoutViewHolder -> {
                // Binding the footer row fires the footer callback
                onFooterClickListener?.invoke()
            }
            else -> when (val item = items[position]) {
                is SearchCategory -> bindCategory(holder.itemView, item)
                is StationSearchResult -> bindStation(holder.itemView, item)
                is ArtistSearchResult -> bindArtist(holder.itemView, item)
                is ProfileSearchResult -> bindProfile(holder.itemView, item)
                is AlbumSearchResult -> bindAlbum(holder.itemView, item)
                is SongSearchResult -> bindSong(holder.itemView, item)
                is PlaylistSearchResult -> bindPlaylist(holder.itemView, item)
                is VideoSearchResult -> bindVideo(holder.itemView, item)
                is PodcastSearchResult -> bindPodcast(holder.itemView, item)
                is EpisodeSearchResult -> bindEpisode(holder.itemView, item)
                is AuthorSearchResult -> bindAuthor(holder.itemView, item)
                is LiveChannelSearchResult -> bindLiveChannel(holder.itemView, item)
                is LiveShowSearchResult -> bindLiveShow(holder.itemView, item)
                is RecentSearchResult -> bindRecent(holder.itemView, item)
                is TrendingTermsSearchResult -> bindTrendingTerms(holder.itemView, item)

            }
        }
    }

    /**
     * One hook per result kind; each receives the row's itemView and the item already narrowed to
     * its class.
     */
    abstract fun bindCategory(view: View, category: SearchCategory)
    abstract fun bindStation(view: View, station: StationSearchResult)
    abstract fun bindArtist(view: View, artist: ArtistSearchResult)
    abstract fun bindProfile(view: View, profile: ProfileSearchResult)
    abstract fun bindAlbum(view: View, album: AlbumSearchResult)
    abstract fun bindSong(view: View, song: SongSearchResult)
    abstract fun bindPlaylist(view: View, playlist: PlaylistSearchResult)
    abstract fun bindVideo(view: View, video: VideoSearchResult)
    abstract fun bindPodcast(view: View, podcast: PodcastSearchResult)
    abstract fun bindEpisode(view: View, episode: EpisodeSearchResult)
    abstract fun bindAuthor(view: View, author: AuthorSearchResult)
    abstract fun bindLiveChannel(view: View, channel: LiveChannelSearchResult)
    abstract fun bindLiveShow(view: View, show: LiveShowSearchResult)
    abstract fun bindRecent(view: View, recent: RecentSearchResult)
    abstract fun bindTrendingTerms(view: View, terms: TrendingTermsSearchResult)

    /**
     * Holder for the footer row: matchParent stretches the width to the parent, and both cases
     * force the height to wrap content. The itemView must already carry layout params, because the
     * init writes into them directly.
     */
    inner class LayoutViewHolder(itemView: View, matchParent: Boolean = false) :
        RecyclerView.ViewHolder(itemView) {
        init {
            if (matchParent) {
                itemView.layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
                itemView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            } else {
                itemView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            }
            itemView.requestLayout()
        }
    }

    inner class HeadingViewHolder(itemView: View, onClickListener: (Any) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // adapterPosition can be NO_POSITION (-1) during a layout change, and getOrNull turns
            // that, or any index past the list such as the footer's, into a no-op instead of a
            // crash.
            itemView.setOnClickListener { items.getOrNull(adapterPosition)?.let(onClickListener) }
        }
    }

    /**
     * Row holder for results; inside this class the listener constructor parameters shadow the
     * adapter's properties of the same names.
     */
    inner class SearchResultViewHolder(
        itemView: View,
        onClickListener: (Any) -> Unit,
        onPlayClickListener: ((Any) -> Unit)? = null,
        onMoreClickListener: ((Any) -> Unit)? = null
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                val item = items.getOrNull(adapterPosition) ?: return@setOnClickListener
                // Only AlbumSearchResult, ArtistSearchResult, SongSearchResult and
                // VideoSearchResult are checked for enable here, and every other kind goes
                // straight to the listener. Example: a song with enable false shows the
                // not-available toast, and the listener is not called.
                when {
                    ((item is AlbumSearchResult && !item.enable)
                            || (item is ArtistSearchResult) && !item.enable
                            || (item is SongSearchResult) && !item.enable
                            || (item is VideoSearchResult && !item.enable)
                            ) -> itemView.context.toast(R.string.search_results_not_available)
                    else -> onClickListener(item)
                }
            }

            // Read once, when the holder is built, so a change in the configuration reaches only
            // holders created after it.
            if (configuration.isSearchResultActionsEnabled()) {
                // A long press goes to the play listener and consumes the event
                itemView.setOnLongClickListener {
                    // A missing item still counts as handled.
                    val item = items.getOrNull(adapterPosition) ?: return@setOnLongClickListener true
                    when {
                        ((item is AlbumSearchResult && !item.enable)
                                || (item is ArtistSearchResult) && !item.enable
                                || (item is SongSearchResult) && !item.enable
                                || (item is VideoSearchResult && !item.enable)
                                ) -> itemView.context.toast(R.string.search_results_not_available)
                        else -> onPlayClickListener?.invoke(item)
                    }
                    true
                }
                // Rows whose layout has no btnMore get no more action.
                itemView.findViewOrNull(R.id.btnMore)?.let { view ->
                    view.setOnClickListener {
                        val item = items.getOrNull(adapterPosition) ?: return@setOnClickListener
                        when {
                            ((item is AlbumSearchResult && !item.enable)
                                    || (item is ArtistSearchResult) && !item.enable
                                    || (item is SongSearchResult) && !item.enable
                                    || (item is VideoSearchResult && !item.enable)
                                    ) -> itemView.context.toast(R.string.search_results_not_available)
                            else -> onMoreClickListener?.invoke(item)
                        }
                    }
                }
            } else {
                // Without the actions the more button is shrunk and hidden
                itemView.findViewOrNull(R.id.btnMore)?.let {
                    // Narrows the button to dpToPx(8) in width before hiding it; if the button has
                    // no layout params, only the hide applies.
                    it.layoutParams?.let {
                        it.width = itemView.context.resources.dpToPx(8)
                    }
                    it.viewHide()
                }
            }
        }
    }

    /**
     * View type ids: 0 to 12 cover the result kinds and headings and are private, 31 and 32 are
     * public, and 33 marks the footer. The ids must stay distinct, because each one selects a
     * separate row kind.
     */
    companion object {
        private const val VIEW_TYPE_CATEGORY = 0
        private const val VIEW_TYPE_STATION = 1
        private const val VIEW_TYPE_ARTIST = 2
        private const val VIEW_TYPE_PROFILE = 3
        private const val VIEW_TYPE_ALBUM = 4
        private const val VIEW_TYPE_SONG = 5
        private const val VIEW_TYPE_PLAYLIST = 6
        private const val VIEW_TYPE_VIDEO = 7
        private const val VIEW_TYPE_PODCAST = 8
        private const val VIEW_TYPE_EPISODE = 9
        private const val VIEW_TYPE_AUTHOR = 10
        private const val VIEW_TYPE_LIVECHANNEL = 11
        private const val VIEW_TYPE_LIVESHOWS = 12
        const val VIEW_TYPE_RECENT_SEARCHES = 31
        const val VIEW_TYPE_TRENDING_TERMS=32

        private const val VIEW_TYPE_FOOTER = 33
    }
}
