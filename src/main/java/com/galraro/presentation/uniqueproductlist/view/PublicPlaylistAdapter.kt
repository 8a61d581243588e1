/*
 * Shows public playlists in a RecyclerView, optionally followed by one loading row that asks for
 * more data. setPlaylists replaces the backing list and refreshes the whole view. setLoading only
 * flips the flag that getItemCount reads; it does not notify, so the extra row appears or
 * disappears on the next refresh. Binding a playlist row fills its text, sizes the cover container
 * and loads the cover through the shared ImageManager, while binding the loading row calls
 * onLoadMore.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.show
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.tag.model.TagType
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_public_playlist.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class PublicPlaylistAdapter(
        private val imageManager: ImageManager,
        private val smallImages: Boolean = false,
        private val onClickListener: (Playlist) -> Unit,
        private val onLongClickListener: ((Playlist) -> Unit)? = null,
        private val onMoreSelectedListener: (Playlist) -> Unit,
        private val onLoadMore: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var playlists = mutableListOf<Playlist>()
    private var loading: Boolean = false
    /**
     * Set once in init: true only when an onLoadMore callback was given, so without one the
     * loading row is never counted.
     */
    private var canLoadMore: Boolean

    init {
        canLoadMore = onLoadMore != null
    }

    // View type 1 is a playlist item, anything else is the loading row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 ->
                PlaylistViewHolder(parent.inflate(R.layout.item_public_playlist, false), onClickListener, onLongClickListener, onMoreSelectedListener)

            else -> {
                LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: 10 playlists with loading true and onLoadMore set gives 11 items, and position
        // 10 is the loading row.
        return playlists.size + (if (loading && canLoadMore) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Only the position one past the last playlist maps to type 0, and that position
            // exists only when getItemCount added the extra row.
            position == playlists.size -> 0
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PlaylistViewHolder -> {
                // Only positions below playlists.size get type 1, so this index is within the
                // list.
                val playlist = playlists[position]
                holder.itemView.tvPlaylistName.text = playlist.name.valueForSystemLanguage(holder.itemView.context)
                // Joins only COUNTRY tags, comma-separated; a null tag list leaves the text null,
                // and a missing translated name becomes a single space.
                holder.itemView.tvCountry.text = playlist.typedTags?.filter { it.type == TagType.COUNTRY }?.joinToString(", ") {
                    it.displayName.valueForSystemLanguage(holder.itemView.context) ?: " "
                }
                holder.itemView.tvArtistName.text = playlist.creatorName

                // Restores placeholder state first, because a recycled holder may still show the
                // previous playlist's cover.
                holder.itemView.ivPlaceholderImage.show()
                holder.itemView.ivPlaylistImage.hide()
                holder.itemView.flPlaylistImageContainer.setBackgroundResource(R.drawable.bg_rect_product_item)
                val imageSize = if (smallImages) R.dimen.public_playlist_small_image_size else R.dimen.public_playlist_image_size
                // dimen resolves the resource to pixels; the same value sizes the container and
                // the resized image.
                val imageSizeValue = holder.itemView.dimen(imageSize)
                holder.itemView.flPlaylistImageContainer.layoutParams.apply {
                    width = imageSizeValue
                    height = imageSizeValue
                }

                // With no cover URL for the system language, nothing loads and the placeholder
                // stays visible.
                playlist.coverImage.valueForSystemLanguage(holder.itemView.context)?.let { url ->
                    imageManager.with(holder.itemView)
                    imageManager.load(url)
                    imageManager.resize(imageSizeValue)
                    // The callback swaps the placeholder for the loaded image and drops the
                    // container background.
                    imageManager.into(holder.itemView.ivPlaylistImage) {
                        holder.itemView.ivPlaceholderImage.hide()
                        holder.itemView.ivPlaylistImage.show()
                        holder.itemView.flPlaylistImageContainer.background = null
                    }
                }
            }
            else -> {
                // Binding the loading row, usually as it scrolls into view, requests the next
                // page, and a rebind requests it again.
                onLoadMore?.invoke()
            }
        }
    }

    /**
     * Returns the adapter's own mutable list, not a copy.
     */
    fun getPlaylists(): List<Playlist> = this.playlists

    fun setPlaylists(playlists: List<Playlist>) {
        this.playlists.clear()
        this.playlists.addAll(playlists)
        notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            itemView.requestLayout()
        }

    }

    inner class PlaylistViewHolder(itemView: View, onClickListener: ((Playlist) -> Unit), onLongClickListener: ((Playlist) -> Unit)?, onMoreSelectedListener: ((Playlist) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        init {
            // Skips taps while the holder has no position, such as during a pending layout or
            // removal, and reads the playlist at the current position.
            itemView.onClick { if (adapterPosition != RecyclerView.NO_POSITION) onClickListener.invoke(playlists[adapterPosition]) }
            // Consumes the long press even when no long-click listener was given.
            itemView.onLongClick(returnValue = true) { if (adapterPosition != RecyclerView.NO_POSITION) onLongClickListener?.invoke(playlists[adapterPosition]) }
            itemView.btnMore.onClick { if (adapterPosition != RecyclerView.NO_POSITION) onMoreSelectedListener?.invoke(playlists[adapterPosition]) }
        }
    }
}
