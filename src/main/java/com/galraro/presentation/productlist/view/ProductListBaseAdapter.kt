/*
 * Feeds a RecyclerView with a mixed list of products. Each product's runtime type maps to a
 * numeric view type, and binding is handed to abstract per-type bind methods that subclasses
 * implement. A builder lambda, run in init, sets the listeners and flags; whether a load-more
 * listener and a create-playlist listener were set then fixes two flags for the adapter's life.
 * With a create-playlist listener, adapter position 0 is reserved for that row and every product
 * index shifts by one, a shift repeated in the view holder, getItemViewType and onBindViewHolder.
 * The swipe library base class supplies swipe-to-delete rows, and opening one closes the others.
 */
package com.galraro.presentation.productlist.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.daimajia.swipe.SwipeLayout
import com.galraro.application.config.AppConfig
import com.galraro.common.util.dpToPx
import com.galraro.common.util.findInView
import com.galraro.common.util.getShelfItemWidth
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.data.track.model.Track
import com.galraro.presentation.contents.view.ContentCardStyle
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

/**
 * View type for Tags whose tagType is USERS; bindViewByType routes it to bindUserTag.
 */
@Suppress("MemberVisibilityCanBePrivate")
private const val ITEM_TAG_USERS_TYPE = 15

/**
 * The builder runs before canLoadMore and hasCreatePlaylist are computed, so the load-more and
 * create-playlist listeners must be set inside it for their rows to exist.
 */
abstract class ProductListBaseAdapter(
        val imageManager: ImageManager,
        val configuration: AppConfig,
        builder: ProductListBaseAdapter.() -> Unit
) : com.daimajia.swipe.adapters.RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {

    /**
     * Listeners are constructor arguments, so a holder keeps the ones it was built with, while the
     * product is looked up from productList at event time.
     */
    inner class ProductListViewHolder(
            itemView: View,
            onClickListener: (Product) -> Unit,
            onLongClickListener: ((Product) -> Unit)? = null,
            onMoreClickListener: ((Product) -> Unit)? = null,
            onDeleteListener: ((Product) -> Unit)? = null
    ) : RecyclerView.ViewHolder(itemView) {
        // Position in the product list, skipping the create-playlist row
        private val dataPosition get() = adapterPosition - if (hasCreatePlaylist) 1 else 0

        init {
            (itemView.findInView<View>(R.id.surfaceViewHolder) ?: itemView).apply {
                onClick {
                    val product = productList[dataPosition]
                    // Tracks that cannot be streamed show a message instead of reaching the
                    // listener. closeAllItems() still runs either way.
                    if (product is Track && !product.allowStream) {
                        itemView.context.toast(R.string.track_not_available_message)
                    } else {
                        onClickListener(product)
                    }
                    // Every tap also closes any open swipe row.
                    closeAllItems()
                }
            }

            // ivDelete exists only in layouts that have it; the click deletes the product at the
            // holder's current position.
            itemView.findInView<ImageView>(R.id.ivDelete)?.onClick {
                onDeleteListener?.invoke(productList[dataPosition])
                closeAllItems()
            }

            // Swiping is allowed only when a delete listener was given.
            itemView.findInView<SwipeLayout>(R.id.swipeView)?.setSwipeEnabled(onDeleteListener != null)
            itemView.findInView<SwipeLayout>(R.id.swipeView)?.setClickToClose(true)
            // Starting to open one row closes all others, so at most one row shows its delete
            // action.
            itemView.findInView<SwipeLayout>(R.id.swipeView)?.addSwipeListener(object : com.daimajia.swipe.SimpleSwipeListener() {
                override fun onStartOpen(layout: SwipeLayout) {
                    closeAllExcept(layout)
                }
            })

            // Long-click and more-button handlers are installed when the config enables product
            // menus or either hide flag is set.
            if (configuration.isProductMenuEnabled() || hideMoreButton || hideActions) {
                (itemView.findInView<View>(R.id.surfaceViewHolder) ?: itemView).apply {
                    // returnValue = true marks the long press as consumed, so it does not also
                    // fire the click handler.
                    onLongClick(returnValue = true) {
                        val product = productList[dataPosition]
                        if (product is Track && !product.allowStream) {
                            itemView.context.toast(R.string.track_not_available_message)
                        } else {
                            onLongClickListener?.invoke(product)
                        }
                        closeAllItems()
                    }
                }

                itemView.findInView<View>(R.id.btnMore)?.onClick {
                    val product = productList[dataPosition]
                    if (product is Track && !product.allowStream) {
                        itemView.context.toast(R.string.track_not_available_message)
                    } else {
                        onMoreClickListener?.invoke(product)
                    }
                    closeAllItems()
                }
            } else {
                // Without menu support, no long-click handler is set and the more button is
                // narrowed to 8 dp and hidden.
                itemView.findInView<View>(R.id.btnMore)?.run {
                    layoutParams?.width = dpToPx(itemView.context.resources, 8)
                    viewHide()
                }
            }
        }
    }

    /**
     * forceLayout wins over isFill when both are true.
     */
    inner class SizedViewHolder(itemView: View,
                                isFill: Boolean = false,
                                forceLayout: Boolean = false)
        : RecyclerView.ViewHolder(itemView) {
        init {
            when {
                forceLayout -> {
                    // The shelf width depends only on whether the last product is a Tag (an empty
                    // shelf, e.g. only its create tile, counts as no Tag).
                    val isTag = productList.lastOrNull() is Tag
                    itemView.layoutParams.width = itemView.context.getShelfItemWidth(layoutType, isTag)
                }
                isFill -> {
                    // Fill rows span the parent width and wrap their height.
                    itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                else -> {
                    // Default rows keep their inflated width and only wrap their height.
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // Needed so the changed layout params take effect on the already inflated view.
            itemView.requestLayout()
        }
    }

    inner class AddPlaylistViewHolder(itemView: View, onCreatePlaylistListener: (() -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        init {
            // The layout must contain flCreate; with a null listener the tap does nothing.
            itemView.findViewById<FrameLayout>(R.id.flCreate).onClick { onCreatePlaylistListener?.invoke() }
        }
    }

    /**
     * Both flags are set once in init; assigning the listeners later does not change them.
     */
    private var canLoadMore = false
    private var hasCreatePlaylist = false

    /**
     * True until products are first assigned and again after clearProducts; while clearable and
     * fresh, getItemCount adds one row and suppresses the footer, and onBindViewHolder skips
     * loading more.
     */
    private var fresh = true
    /**
     * The products setter copies into this list rather than keeping the caller's list.
     */
    private var productList : MutableList<Product> = mutableListOf()

    var products: List<Product>
        get() = productList
        set(value) {
            // Any assignment, even an empty list, ends the fresh state, so the extra row
            // disappears and the footer can show again.
            fresh = false

            productList.clear()
            productList.addAll(value)

            notifyDataSetChanged()
        }

    fun clearProducts() {
        // Does nothing on non-clearable adapters.
        if (clearable) {
            productList.clear()

            fresh = true

            notifyDataSetChanged()
        }
    }

    var layoutType = ContentCardStyle.SQUARE
    /**
     * Caps the row count; the create-playlist row is not counted against it.
     */
    var maxCount: Int? = null
    var hasLoadMore: Boolean = false
    var clearable = false

    var onClickListener : ((Product) -> Unit)? = null
    var onLongClickListener : ((Product) -> Unit)? = null
    var onLoadMoreListener: (() -> Unit)? = null
    var onMoreClickListener: ((Product) -> Unit)? = null
    var onCreatePlaylistListener : (() -> Unit)? = null
    var productAction: (Product) -> Unit = {}
    var showFooter = false

    var itemsEnabled = true

    var hideMoreButton = false
    var hideActions = false

    init {
        builder(this)
        canLoadMore = onLoadMoreListener != null
        hasCreatePlaylist = onCreatePlaylistListener != null
    }

    // Products plus the optional fresh row, load-more footer and create-playlist row, capped by maxCount
    override fun getItemCount(): Int {
        // Example: 5 products, create-playlist row, footer enabled, load-more listener, not fresh
        // gives 5 + 0 + 1 + 1 = 7 rows; with maxCount 4 that becomes 4 + 1 = 5, so the footer and
        // the last products are cut.
        val showFresh = if (clearable && fresh) 1 else 0
        val showCreatePlaylist = if (hasCreatePlaylist) 1 else 0
        val showFooter = if (this.showFooter && canLoadMore && showFresh == 0) 1 else 0

        var count = productList.size + showFresh + showFooter + showCreatePlaylist

        maxCount?.let {
            if (count > it) count = it + showCreatePlaylist
        }
        return count
    }

    // 14 is the create-playlist row, 0 the row after the last product
    override fun getItemViewType(position: Int) =
        if (position == 0 && hasCreatePlaylist) {
            14
        } else if (position == productList.size && !hasCreatePlaylist || position == productList.size + 1 && hasCreatePlaylist) {
            0
        } else {
            // Subtracts the create-playlist row to get the product index; the Tag and Track
            // branches below repeat that lookup for their casts.
            when (productList[position - if (hasCreatePlaylist) 1 else 0]) {
                is Artist -> 2
                is Album -> 3
                is Release -> 4
                is Playlist -> 5
                is Station -> 6
                is Tag -> if ((productList[position - if (hasCreatePlaylist) 1 else 0] as Tag).tagType == TagType.USERS) {
                    ITEM_TAG_USERS_TYPE
                } else {
                    8
                }
                is DmPlaylist -> 9
                is DmVideo -> 10
                is Profile -> 11
                is Podcast -> 12
                is Episode -> 13

                is Track ->
                    if ((productList[position - if (hasCreatePlaylist) 1 else 0] as Track).isVideo) {
                        7
                    } else {
                        1
                    }
                else -> throw IllegalArgumentException("Invalid product type")
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProductListViewHolder -> {
                // The view type is recomputed here and the adapter position turned into a product
                // index before binding.
                val type = getItemViewType(position)
                bindViewByType(type, holder.itemView, position - if (hasCreatePlaylist) 1 else 0)
            }
            is AddPlaylistViewHolder -> bindAddPlaylistView(holder.itemView)
            else -> if (!clearable || !fresh) {
                onLoadMoreListener?.invoke()
            }
        }
    }

    /**
     * Every row uses the same swipeView id, so the swipe manager finds the swipe layout the same
     * way for all types.
     */
    override fun getSwipeLayoutResourceId(position: Int) = R.id.swipeView

    private fun bindViewByType(type: Int, view: View, position: Int) {
        // Type 0 and unknown types bind nothing; Release rows (4) reach bindAlbum with a null
        // product.
        return when (type) {
            1 -> this.bindTrack(view, position)
            2 -> this.bindArtist(view, position)
            3 -> this.bindAlbumItem(view, position)
            4 -> this.bindAlbum(view, position, null)
            5 -> this.bindPlaylist(view, position)
            6 -> this.bindStation(view, position)
            8 -> this.bindTag(view, position)
            9 -> this.bindDmPlaylist(view, position)
            10 -> this.bindDmVideo(view, position)
            11 -> this.bindProfile(view, position)
            12 -> this.bindPodcast(view, position)
            13 -> this.bindEpisode(view, position)
            7 -> this.bindVideoTrack(view, position)
            ITEM_TAG_USERS_TYPE -> this.bindUserTag(view, position)
            else -> {}
        }
    }

    /**
     * position is already a product index here, so products is read without the create-playlist
     * shift.
     */
    private fun bindAlbumItem(view: View, position: Int) = bindAlbum(view, position, products[position] as Album)

    abstract fun bindAddPlaylistView(view: View)

    abstract fun bindArtist(view: View, position: Int)

    /**
     * product is non-null only for Album rows; Release rows pass null.
     */
    abstract fun bindAlbum(view: View, position: Int, product: Album?)

    abstract fun bindDmPlaylist(view: View, position: Int)

    abstract fun bindDmVideo(view: View, position: Int)

    abstract fun bindEpisode(view: View, position: Int)

    abstract fun bindPlaylist(view: View, position: Int)

    abstract fun bindPodcast(view: View, position: Int)

    abstract fun bindStation(view: View, position: Int)

    abstract fun bindProfile(view: View, position: Int)

    abstract fun bindTag(view: View, position: Int)

    abstract fun bindTrack(view: View, position: Int)

    abstract fun bindUserTag(view: View, position: Int)

    abstract fun bindVideoTrack(view: View, position: Int)
}
