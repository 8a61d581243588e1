/*
 * Shows product artwork as square tiles in a RecyclerView and reports clicks on a tile's product.
 * Callers set the tile size, overlay type, selected id and looping flag through setters that only
 * store the value; only setProducts triggers a rebind. When looping, the item count repeats the
 * product list many times, and getRealPosition gives a position in the middle copy so scrolling
 * can run far either way. Every bind and click maps an adapter position back to a product by
 * taking it modulo the list size. For each bind, ImageManager is called in the order clear, load,
 * resize, into.
 */
package com.galraro.presentation.player.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.common.util.hideView
import com.galraro.common.util.inflate3
import com.galraro.common.util.showView
import com.galraro.common.util.viewVisibilityWith
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.product.model.Product
import com.galraro.data.product.model.TrackProduct
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import io.deedo.deedomusic.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Adapter for player images
 */
class PlayerImageAdapter(
    private val imageManager: ImageManager,
    private val onProductClick: ((Product) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Width and height in pixels given to every tile and used for image resizing; 0 until
     * setItemSize is called.
     */
    private var itemSize = 0
    private val products = mutableListOf<Product>()
    private var overlayType: MetadataSourceType? = null
    /**
     * Release or album id whose tile hides the play icon.
     */
    private var selectedId = -1
    private var looping = false

    /** Number of times the product list is repeated when looping */
    private fun getRepeatCount() = if (products.isNotEmpty()) Integer.MAX_VALUE / products.size else 0

    /**
     * Maps a product position to an adapter position, shifted to the middle of the loop when looping
     *
     * @param position product position
     * @return adapter position
     */
    fun getRealPosition(position: Int): Int {
        // With 3 products the repeat count is 715827882, so when looping, position 1 maps to 3 ×
        // 357913941 + 1 = 1073741824. Products must be non-empty, since position is taken modulo
        // its size.
        val count = if (looping) getRepeatCount() / 2 else 0
        return products.size * count + position.rem(products.size)
    }

    fun getProducts() = products

    fun getOverlayType() = overlayType

    fun getItemSize() = itemSize

    fun setItemSize(itemSize: Int) {
        this.itemSize = itemSize
    }

    fun setProducts(value: List<Product>) {
        products.clear()
        products += value
        notifyDataSetChanged()
    }

    fun setOverlayType(type: MetadataSourceType?) {
        overlayType = type
    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }

    fun setLooping(value: Boolean) {
        this.looping = value
    }

    /**
     * Looping gives size × (Int.MAX_VALUE / size), the largest multiple of size that fits in an
     * Int, e.g. 2147483646 for 3 products.
     */
    override fun getItemCount() = if (looping) products.size * getRepeatCount() else products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlayerImageViewHolder(parent.inflate3(R.layout.item_expanded_player_image, false), onProductClick)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Album tiles use their primary release; any other product type throws.
        when (val product = products[position.rem(products.size)]) {
            is TrackProduct -> bindTrackView(holder.itemView, product)
            is Album -> bindReleaseView(holder.itemView, product.primaryRelease)
            is Release -> bindReleaseView(holder.itemView, product)
            else -> throw IllegalArgumentException("This product type is not supported")
        }
    }

    private fun bindReleaseView(view: View, release: Release) {
        view.layoutParams.height = itemSize
        view.layoutParams.width = itemSize

        //load image
        view.findViewById<ImageView>(R.id.ivPlayerImage).imageResource = R.drawable.placeholder_album
        view.findViewById<ImageView>(R.id.ivPlayerImage).backgroundResource = R.drawable.bg_rect_product_item

        imageManager.clear(view)
        imageManager.load(release.image)
        imageManager.resize(itemSize)
        imageManager.into(view.findViewById<ImageView>(R.id.ivPlayerImage))

        // The play icon is shown unless selectedId equals the release id or its album id. The
        // block sizes the icon to a third of itemSize, e.g. 100 for 300.
        viewVisibilityWith(
            view.findViewById<ImageView>(R.id.ivPlay),
            selectedId != release.id && selectedId != release.albumId
        ) {
            view.findViewById<ImageView>(R.id.ivPlay).layoutParams.height = itemSize / 3
            view.findViewById<ImageView>(R.id.ivPlay).layoutParams.width = itemSize / 3
        }
    }

    private fun bindTrackView(view: View, product: TrackProduct) {
        view.layoutParams.height = itemSize
        view.layoutParams.width = itemSize

        //load image
        view.findViewById<ImageView>(R.id.ivPlayerImage).imageResource = R.drawable.placeholder_song
        view.findViewById<ImageView>(R.id.ivPlayerImage).backgroundResource = R.drawable.bg_rect_product_item

        imageManager.clear(view)
        imageManager.load(product.image)
        imageManager.resize(itemSize)
        imageManager.into(view.findViewById<ImageView>(R.id.ivPlayerImage))

        // Only the two artist source types show an overlay; every other type, including null,
        // hides it, so a recycled tile drops an earlier overlay.
        when (overlayType) {
            MetadataSourceType.SINGLE_ARTIST -> {
                view.findViewById<ImageView>(R.id.coverImageOverlay).setImageDrawable(
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.overlay_expanded_artist_shuffle
                    )
                )
                view.findViewById<ImageView>(R.id.coverImageOverlay).showView()
            }
            MetadataSourceType.ARTIST -> {
                view.findViewById<ImageView>(R.id.coverImageOverlay).setImageDrawable(
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.overlay_expanded_artist_and_similar
                    )
                )
                view.findViewById<ImageView>(R.id.coverImageOverlay).showView()
            }
            MetadataSourceType.ALBUM,
            MetadataSourceType.PLAYLIST,
            MetadataSourceType.ARTIST_SHUFFLE -> {
                view.findViewById<ImageView>(R.id.coverImageOverlay).hideView()
            }
            else -> {
                view.findViewById<ImageView>(R.id.coverImageOverlay).hideView()
            }

        }

        // Track tiles never show the play icon.
        view.findViewById<ImageView>(R.id.ivPlay).hideView()
    }

    inner class PlayerImageViewHolder(
        itemView: View,
        onClick: ((Product) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // Clicks while no adapter position exists are ignored; otherwise the position is
                // reduced modulo the list size to find the product.
                if (adapterPosition != RecyclerView.NO_POSITION)
                    onClick?.invoke(getProducts()[adapterPosition.rem(products.size)])

            }
        }
    }
}
