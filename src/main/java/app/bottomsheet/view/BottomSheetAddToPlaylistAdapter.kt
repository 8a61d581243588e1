/*
 * Builds the rows of a playlist picker in a bottom sheet, where each row shows a playlist's cover,
 * its name and a count label, and an optional trailing row shows a loading indicator. Callers
 * replace `playlists` to refresh the list. Binding the loading row calls `onLoadMore`, and callers
 * toggle `loadingVisible` to show or hide that row. Tapping a playlist row passes that playlist to
 * `onClickListener`.
 */
package app.bottomsheet.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.application.config.AppConfig
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hideBackground
import com.galraro.common.util.inflate
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.playlist.model.Playlist
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_grid_playlist.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class BottomSheetAddToPlaylistAdapter(
    private val imageManager: ImageManager,
    private val config: AppConfig,
    private val onClickListener: (Playlist) -> Unit,
    private val onLoadMore: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is fixed at construction, so without a load-more callback the loading row never
     * appears, whatever `loadingVisible` says.
     */
    private val hasLoadMore = onLoadMore != null

    /**
     * Setting this does not notify the adapter, so the loading row appears or disappears only at
     * the next refresh.
     */
    var loadingVisible: Boolean = false

    /**
     * The setter copies the new items into the same backing mutable list and then redraws every
     * row.
     */
    var playlists: List<Playlist> = mutableListOf()
        set(value) {
            (field as MutableList<Playlist>).clear()
            (field as MutableList<Playlist>).addAll(value)

            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types 1 (playlist) and 2 (loading) must match the values returned by
        // `getItemViewType`.
        return when (viewType) {
            1 -> PlaylistViewHolder(parent.inflate(R.layout.item_grid_playlist, false), onClickListener)
            2 -> LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
            else -> throw IllegalArgumentException("invalid type")
        }
    }

    /**
     * For example, 10 playlists with a load-more callback and `loadingVisible` true give 11 rows,
     * and the extra one is the loading row.
     */
    override fun getItemCount(): Int = playlists.size + if (hasLoadMore && loadingVisible) 1 else 0

    /**
     * The index equal to `playlists.size` exists only when the loading row is counted, so with 10
     * playlists position 10 is type 2.
     */
    override fun getItemViewType(position: Int): Int = if (position == playlists.size) 2 else 1

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            // Showing the loading row is what asks for the next page, and this happens again each
            // time that row is bound.
            onLoadMore?.invoke()
            return
        }

        val playlist = playlists[position]

        with(holder.itemView) {
            val coverImageUrl: String? = playlist.coverImage.valueForSystemLanguage(context)

            // Rows are recycled, so the placeholder and background are reset first; otherwise a
            // playlist without a cover could show the previous row's image.
            playlistImage.imageResource = R.drawable.placeholder_playlist
            playlistImage.backgroundResource = R.drawable.bg_rect_product_item
            if (coverImageUrl != null) {
                // This gives half the window width after three 16dp gaps: at 1080px wide and
                // density 3, 1080 - 48*3 = 936, and 936 / 2 = 468px.
                val imageSize = (context.getWindowWidth() - context.resources.dpToPx(16) * 3) / 2;
                // The same shared `imageManager` gets attach, URL, size and target calls in this
                // order for each bound row.
                imageManager.attachTo(this)
                imageManager.setUrl(coverImageUrl)
                imageManager.resize(imageSize)
                imageManager.into(playlistImage)
            }

            btnMore.hideBackground()

            this.textViewPlaylistName.text = playlist.name.valueForSystemLanguage(context)
            textViewPlaylistName.textColor = ContextCompat.getColor(context, R.color.text_color_dialog)

            val isVideo = playlist.isVideo
            // A video playlist uses the video plural even in podcast mode, because `isVideo` is
            // checked first.
            val quantityStringRes = when {
                // Video Mode type
                isVideo -> R.plurals.playlist_number_of_videos
                // Podcast Mode type
                config.isPodcastMode() -> {
                    R.plurals.playlist_number_of_episodes
                }
                else -> {
                    R.plurals.playlist_number_of_tracks
                }
            }
            // `trackCount` both picks the plural form and fills the number into the text.
            textViewPlaylistNumTracks.text =
                resources.getQuantityString(
                    quantityStringRes,
                    playlist.trackCount,
                    playlist.trackCount
                )
            textViewPlaylistNumTracks.textColor = ContextCompat.getColor(context, R.color.text_color_dialog)
        }
    }

    /**
     * This is inner so the click can read `playlists`, and `adapterPosition` is read at click time
     * so it reflects where the row is now.
     */
    inner class PlaylistViewHolder(itemView: View, onItemClickListener: (Playlist) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick { onItemClickListener(playlists[adapterPosition]) }
        }
    }

    /**
     * The inflated loading row is forced to full width and wrap-content height before layout.
     */
    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.layoutParams.width = MATCH_PARENT
            itemView.layoutParams.height = WRAP_CONTENT
            itemView.requestLayout()
        }
    }
}
