/*
 * Shows artist profiles in a RecyclerView as a header row at position 0, then one row per profile,
 * then an optional loading row. The loading row exists only while expanded is true and an
 * onLoadMore callback was given; binding that row calls the callback. Because of the header,
 * adapter position p maps to profiles[p - 1] in both binding and click handling. Each artist row
 * shows a localized name, country and genre tags, and a placeholder until its image loads.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.core.common.image.ImageManager

import com.galraro.common.util.hideView
import com.galraro.common.util.inflate
import com.galraro.common.util.showView
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.tag.model.TagType

import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_artist_by_set_tag.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick

class ArtistBySetTagAdapter(
    private val imageManager: ImageManager,
    private val onClickListener: (ArtistProfile) -> Unit,
    private val onLoadMore: (() -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed at construction, so without a callback the loading row never appears, whatever
     * expanded is set to.
     */
    private val hasLoadMore = onLoadMore != null

    var expanded = false

    /**
     * The setter copies the given items into the adapter's own list, so later changes to the
     * caller's list are not seen here.
     */
    var profiles = mutableListOf<ArtistProfile>()
        set(value) {
            field.apply {
                clear()
                addAll(value)
            }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_ITEM -> ArtistViewHolder(parent.inflate(R.layout.item_artist_by_set_tag, false), onClickListener)
        VIEW_TYPE_HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_artist_by_set_tag_header, false))
        else -> LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
    }

    /**
     * Example: with 3 profiles, expanded true and a load-more callback, the count is 5: header 0,
     * artists 1 to 3, loading row 4.
     */
    override fun getItemCount() = profiles.size + 1 + if (expanded && hasLoadMore) ITEM_PROFILE_BITS else 0

    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_HEADER
        // Reaches the loading type only when getItemCount added the extra row; otherwise the
        // position is out of range.
        profiles.size + 1 -> VIEW_TYPE_LOADING
        else -> VIEW_TYPE_ITEM
    }

    /**
     * Header rows need no binding. The loading row asks for more data each time it is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ArtistViewHolder -> holder.itemView.bindArtist(position - 1)
            is LoadingViewHolder -> onLoadMore?.invoke()
        }
    }

    private fun View.bindArtist(position: Int) {
        val artistProfile = profiles[position]
        tvArtistName.text = artistProfile.translations
            ?.let { translation -> translation.valueForSystemLanguage(context) ?: artistProfile.identity.name }
            ?: artistProfile.identity.name
        tvCountry.text = artistProfile.tags
            ?.filter { it.type == TagType.COUNTRY }
            ?.joinToString(", ") { it.displayName.valueForSystemLanguage(context) ?: " " }
        tvGenre.text = artistProfile.tags
            ?.filter { it.type == TagType.GENRE }
            ?.joinToString(", ") { it.displayName.valueForSystemLanguage(context) ?: " " }
        // Rows are recycled, so the placeholder state is reset before each load; otherwise an old
        // image could stay visible.
        ivPlaceholderImage.showView()
        ivArtistImage.hideView()
        flArtistImage.setBackgroundResource(R.drawable.bg_rect_product_item)
        val artistImageSize = context.dimen(R.dimen.artist_by_set_tag_artist_image_size)
        // These calls go to the one imageManager that every row shares.
        imageManager.apply {
            with(this@bindArtist)
            load(artistProfile.image)
            resize(artistImageSize)
            into(
                image = ivArtistImage,
                onLoadFinished = { success ->
                    if (success) {
                        ivPlaceholderImage.hideView()
                        ivArtistImage.showView()
                        flArtistImage.background = null
                    }
                }
            )
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ArtistViewHolder(itemView: View, onClickListener: (ArtistProfile) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                val position = adapterPosition
                // NO_POSITION is skipped because the row may be mid-removal; the position is
                // shifted by one for the header.
                if (position != RecyclerView.NO_POSITION) onClickListener(profiles[position - 1])
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Height is set to wrap content, whatever height the inflated layout gave the loading
            // row.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.requestLayout()
        }

    }

    companion object {
        /**
         * Added to the item count while the loading row is shown.
         */
        private const val ITEM_PROFILE_BITS = 1
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_LOADING = 0
    }
}
