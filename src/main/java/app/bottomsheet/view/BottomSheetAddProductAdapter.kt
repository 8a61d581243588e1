/*
 * Shows track and album search results in a bottom sheet list, each with either an add button or a
 * tick, and can end the list with a loading row. Callers replace searchResults, playlistTracks and
 * albumIds through setters, each of which redraws the whole list. A row shows the tick when its id
 * is found in playlistTracks or albumIds, and the add button otherwise. Tapping add hands the
 * result to onAddListener, while tapping the tick hands over the matching playlist track or album
 * id. Binding the loading row calls onLoadMore, so reaching the end of the list asks for more
 * results.
 */
package app.bottomsheet.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.inflate
import com.galraro.common.util.visibleIf
import com.galraro.data.playlist.model.PlaylistTrack
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.TrackSearchResult
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_bottom_sheet_add_product.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Both tick listeners are optional, and without them a tick tap does nothing; a null onLoadMore
 * means the loading row is never counted.
 */
class BottomSheetAddProductAdapter(private val imageManager: ImageManager,
                                   private val onAddListener: (SearchResult) -> Unit,
                                   private val onTrackTickListener: ((PlaylistTrack) -> Unit)? = null,
                                   private val onAlbumTickListener: ((Int) -> Unit)? = null,
                                   private val onLoadMore: (() -> Unit)?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed at construction, so the loading row cannot be enabled later by any setter.
     */
    private val hasLoadMore = onLoadMore != null

    /**
     * The setter copies into the one list created here instead of keeping the caller's list, which
     * is why the cast to MutableList holds: the field is never reassigned.
     */
    var searchResults: List<SearchResult> = mutableListOf()
        set(value) {
            (field as MutableList<SearchResult>).clear()
            (field as MutableList<SearchResult>).addAll(value)
            notifyDataSetChanged()
        }

    /**
     * Setting this triggers no redraw by itself; getItemCount only sees the change when the
     * adapter next recounts, for example after one of the setters calls notifyDataSetChanged.
     */
    var showLoading: Boolean = false

    var albumIds: List<Int> = mutableListOf()
        set(value) {
            (field as MutableList<Int>).clear()
            (field as MutableList<Int>).addAll(value)
            notifyDataSetChanged()
        }
    var playlistTracks: List<PlaylistTrack> = mutableListOf()
        set(value) {
            (field as MutableList<PlaylistTrack>).clear()
            (field as MutableList<PlaylistTrack>).addAll(value)
            notifyDataSetChanged()
        }


    /**
     * Track and album rows inflate the same layout and differ only in holder type and tick
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when(type) {
            TRACK -> {
                return SongSearchResultViewHolder(parent.inflate(R.layout.item_bottom_sheet_add_product, false), onAddListener, onTrackTickListener)
            }
            LOAD_MORE -> {
                return LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
            }
            ALBUM -> {
                return AlbumSearchResultViewHolder(parent.inflate(R.layout.item_bottom_sheet_add_product, false), onAddListener, onAlbumTickListener)
            }
        }
        throw IllegalArgumentException("invalid type")
    }

    override fun getItemCount(): Int {
        // With 10 results, showLoading true and onLoadMore given, this returns 11, and position 10
        // becomes the loading row.
        return searchResults.size + if(showLoading && hasLoadMore) 1 else 0
    }

    override fun getItemViewType(i: Int): Int {
        return when {
            // Checked first, because position size exists only as the loading row, and
            // searchResults[size] would be out of bounds.
            i == searchResults.size -> LOAD_MORE
            searchResults[i] is AlbumSearchResult -> ALBUM
            searchResults[i] is TrackSearchResult -> TRACK
            else -> throw IllegalArgumentException("invalid type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is SongSearchResultViewHolder -> {
                holder.itemView.bind(searchResults[position] as TrackSearchResult)
            }
            is LoadingViewHolder -> {
                // Runs every time the loading row is bound, which can happen more than once before
                // new results arrive.
                onLoadMore?.invoke()
            }
            is AlbumSearchResultViewHolder -> {
                holder.itemView.bind(searchResults[position] as AlbumSearchResult)
            }
        }
    }

    private fun View.bind(result: TrackSearchResult) {
        songName.text = result.name
        songArtistName.text = result.getArtistString(context)
        // The placeholder is set before loading, so a recycled view does not keep the previous
        // row's artwork while the new image loads.
        songImage.setImageResource(R.drawable.placeholder_song)
        songImage.setBackgroundResource(R.drawable.bg_rect_product_item)
        val size = context.dimen(R.dimen.horizontal_item_image_size)
        imageManager.apply {
            with(this@bind)
            load(result.image)
            resize(size)
            into(songImage)
        }

        // The tick shows for tracks already in the playlist, the add button for the rest
        flTick.visibleIf(
                condition = playlistTracks.any { it.trackId == result.id }
        )
        flAdd.visibleIf(
                condition = !playlistTracks.any { it.trackId == result.id }
        )
    }

    private fun View.bind(result: AlbumSearchResult) {
        songName.text = result.name
        songArtistName.text = result.getArtistString(context)
        songImage.setImageResource(R.drawable.placeholder_song)
        songImage.setBackgroundResource(R.drawable.bg_rect_product_item)
        val size = context.dimen(R.dimen.horizontal_item_image_size)
        imageManager.apply {
            with(this@bind)
            load(result.image)
            resize(size)
            into(songImage)
        }

        // The tick shows for albums already added, the add button for the rest
        flTick.visibleIf(
                condition = albumIds.any { it == result.id }
        )
        flAdd.visibleIf(
                condition = !albumIds.any { it == result.id }
        )
    }

    /**
     * Click handlers are attached once here and read adapterPosition at click time, so they follow
     * whichever result the recycled view currently shows.
     */
    inner class SongSearchResultViewHolder(itemView: View, onAddListener: (SearchResult) -> Unit, onTrackTick: ((PlaylistTrack) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.flAdd.onClick {
                // adapterPosition is NO_POSITION while the row is being removed or rebound, and
                // indexing with it would fail.
                if (adapterPosition != RecyclerView.NO_POSITION) onAddListener(searchResults[adapterPosition])
            }
            itemView.flTick.onClick {
                // getOrNull turns NO_POSITION (-1) into null, so no separate position check is
                // needed.
                val track = (searchResults.getOrNull(adapterPosition) as TrackSearchResult?)
                if(onTrackTick != null && track != null)
                    // first expects a match; the tick is only visible when playlistTracks holds
                    // one, as set in bind.
                    onTrackTick(playlistTracks.first { it.trackId == track.id })
            }
        }

    }

    inner class AlbumSearchResultViewHolder(
            itemView: View,
            onAddListener: (SearchResult) -> Unit,
            onAlbumTick: ((Int) -> Unit)?)
        : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.flAdd.onClick {
                if (adapterPosition != RecyclerView.NO_POSITION) onAddListener(searchResults[adapterPosition])
            }

            itemView.flTick.onClick {
                val album = (searchResults.getOrNull(adapterPosition) as AlbumSearchResult?)
                if(onAlbumTick != null && album != null)
                    // The value passed on is the matching id itself, equal to album.id.
                    onAlbumTick(albumIds.first { it == album.id })
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Lets the loading row take its content's height rather than whatever height the
            // inflated layout set.
            itemView.layoutParams.height = WRAP_CONTENT
            itemView.requestLayout()
        }
    }

    /**
     * View type ids returned by getItemViewType and read back in onCreateViewHolder.
     */
    companion object {
        private const val TRACK = 1
        private const val LOAD_MORE = 2
        private const val ALBUM = 3
    }
}
