/*
 * Shows albums as items two-thirds of the window wide, followed by an optional loading item whose
 * binding asks for the next page. Assigning albums replaces the whole backing list and refreshes
 * every row. The loading item appears only while showLoading is true and onLoadMore was given, and
 * maxCount can cut off the tail. Clicks look up the album by the holder's current position in that
 * same list.
 */
package com.galraro.presentation.album.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.inflate3
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.windowWidth
import com.galraro.data.album.model.Album
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_horizontal_grid_album.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class AlbumHorizontalGridAdapter(
        private val imageManager: ImageManager,
        private val maxCount: Int?,
        private val onClickListener: (Album) -> Unit,
        private val onLongClickListener: ((Album) -> Unit)?,
        private val onLoadMore: (() -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes; onCreateViewHolder builds a loading holder for any code other than ALBUM.
     */
    private companion object {
        private const val ALBUM = 1
        private const val END_OF_LIST = 0
    }

    private val albumList = mutableListOf<Album>()

    /**
     * Fixed at construction: without an onLoadMore callback the loading row never appears.
     */
    private var hasLoadMore = onLoadMore != null

    /**
     * Changing this triggers no refresh, so the change shows only after the caller notifies the
     * adapter.
     */
    var showLoading = false

    var albums: List<Album>
        get() = albumList
        set(value) {
            albumList.clear()
            albumList.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ALBUM)
            AlbumViewHolder(
                    parent.inflate3(R.layout.item_horizontal_grid_album, false),
                    onClickListener, onLongClickListener)
        else
            LoadingViewHolder(parent.inflate3(R.layout.item_loading, false))
    }

    override fun getItemCount(): Int {
        // Example: 5 albums with loading on gives 6; a maxCount of 4 then cuts this to 4, dropping
        // the loading row and the last album.
        val count = albums.size + if (showLoading && hasLoadMore) 1 else 0
        return maxCount?.takeIf { count > it } ?: count
    }

    /**
     * The loading row is the only position equal to the album count, one past the last album.
     */
    override fun getItemViewType(position: Int): Int = if (position == albums.size) END_OF_LIST else ALBUM

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AlbumViewHolder) {
            val album = albums[position]
            with(holder.itemView) {

                // Multiplication runs before the integer division, so a 1080-pixel window gives
                // 720.
                rootView.layoutParams.width = context.windowWidth * 2/3

                with(imageManager) {
                    // The placeholder is set first so a recycled row does not keep the previous
                    // album's image while the new one loads.
                    albumImage.setImageResource(R.drawable.placeholder_album)

                    albumImage.setBackgroundResource(R.drawable.bg_rect_product_item)
                    val albumImageSize = context.dimen(R.dimen.album_horizontal_image_size)
                    // These four calls run in sequence on imageManager: view, image source, size,
                    // then target.
                    with(holder.itemView)
                    load(album.primaryRelease.image)
                    resize(albumImageSize)
                    into(albumImage)
                }

                albumName.text = album.primaryRelease.name
                artistName.text = album.primaryRelease.getArtistString(context)

                ivAlbumExplicit.viewShowWith(album.primaryRelease.isExplicit)
                albumTrackNum.text = resources.getQuantityString(
                        R.plurals.playlist_number_of_tracks,
                        album.primaryRelease.trackIds.size,
                        album.primaryRelease.trackIds.size
                )

                // A null year sets null text, clearing whatever a recycled row showed before.
                textViewReleaseYear.text = album.primaryRelease.releaseYear()?.toString()
            }
        } else {
            // The loading row became visible: ask for the next page
            onLoadMore?.invoke()
        }
    }

    inner class AlbumViewHolder(
            itemView: View,
            onClickListener: (Album) -> Unit,
            onLongClickListener: ((Album) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        init {
            // Holders that are no longer bound report NO_POSITION, and those clicks are ignored.
            itemView.onClick { if (adapterPosition != RecyclerView.NO_POSITION) onClickListener(albums[adapterPosition]) }
            // The long click counts as handled even when no long-click listener was given.
            itemView.onLongClick(returnValue = true) { if (adapterPosition != RecyclerView.NO_POSITION) onLongClickListener?.invoke(albums[adapterPosition]) }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Uses the album item width so the loading row lines up with the album rows.
            itemView.layoutParams.width = itemView.context.windowWidth * 2/3
            itemView.requestLayout()
        }
    }
}
