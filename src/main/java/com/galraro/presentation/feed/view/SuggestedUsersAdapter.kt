/*
 * A RecyclerView adapter that shows suggested profiles, each with a follow toggle, and can add one
 * trailing loading row. Assigning profiles copies the list, clears the followed ids and redraws
 * everything. markFollowed and clearFollowed update the followed ids and redraw the matching row.
 * A follow tap swaps the button text for a progress indicator and reports the wanted state; the
 * row shows a button again only when it is rebound. Binding the loading row calls the load-more
 * callback.
 */
package com.galraro.presentation.feed.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.application.config.AppConfig
import com.galraro.common.util.clearBackground
import com.galraro.common.util.dpToPx
import com.galraro.common.util.hideIndicator
import com.galraro.common.util.inflate
import com.galraro.common.util.showIndicator
import com.galraro.common.util.viewShowWith
import com.galraro.data.profile.model.Profile
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_suggested_user.view.*
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import org.jetbrains.anko.textResource

class SuggestedUsersAdapter(
        val context: Context,
        private val imageManager: ImageManager,
        private val config: AppConfig,
        private val onImageClickListener: (Profile) -> Unit,
        private val onProfileLongClickListener: ((Profile) -> Unit)? = null,
        val onFollowClickListener: (Profile, Boolean) -> Unit,
        private val onLoadMoreListener: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed at construction: without a load-more callback the loading row never appears, whatever
     * isLoading says.
     */
    private val hasLoadMore = onLoadMoreListener != null

    /**
     * Read by getItemCount only; this adapter sends no notify call when it changes.
     */
    var isLoading = false

    /**
     * The setter casts the backing field to MutableList, which relies on the initial
     * mutableListOf, and copies the given items into it rather than keeping the caller's list.
     */
    var profiles: List<Profile> = mutableListOf()
        set(value) {
            (field as MutableList<Profile>).clear()
            (field as MutableList<Profile>).addAll(value)
            // Follow state does not survive a list replacement, so every row binds as not followed
            // until it is marked again.
            followedProfileIds.clear()
            notifyDataSetChanged()
        }

    private val followedProfileIds = mutableSetOf<Int>()

    fun markFollowed(id: Int) {
        // An id that is already marked causes no redraw, so repeated calls are cheap.
        if (!followedProfileIds.contains(id)) {
            followedProfileIds.add(id)
            // indexOfFirst returns -1 when no loaded profile has this id; the id is still recorded
            // and applies if such a profile is bound later.
            val position = profiles.indexOfFirst { id == it.id }
            if (position != -1) {
                notifyItemChanged(position)
            }
        }
    }

    fun clearFollowed(id: Int) {
        // Unlike markFollowed, this redraws the row even if the id was not marked, which also
        // restores a button left showing its progress indicator.
        followedProfileIds.remove(id)
        val position = profiles.indexOfFirst { id == it.id }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        // For example, 10 profiles with isLoading true and a callback give 11 items; with either
        // condition false they give 10.
        return profiles.size + if (isLoading && hasLoadMore) {
            1
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position just past the last profile is type 0, the loading row; with 10
        // profiles that is position 10.
        return if (position == profiles.size) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SuggestedUserViewHolder) {
            val profile = profiles[position]
            holder.itemView.textViewName.text = profile.name
            holder.itemView.textViewFollowerCount.viewShowWith(config.showFollowerCount()) {
                holder.itemView.textViewFollowerCount.text = context.getString(R.string.follower_count_title, profile.followerCountString)
            }
            // Holders are reused, so an indicator left on by an earlier follow tap is hidden on
            // every bind.
            holder.itemView.loadingProgress.hideIndicator()
            // The selected state comes only from followedProfileIds, and it drives the button text
            // and the bracket images below.
            holder.itemView.buttonFollow.isSelected = followedProfileIds.contains(profile.id)
            holder.itemView.ivLeftBracket.viewShowWith(config.showBrackets())
            holder.itemView.ivRightBracket.viewShowWith(config.showBrackets())
            if (holder.itemView.buttonFollow.isSelected) {
                holder.itemView.buttonFollow.textResource = R.string.unfollow_title
                if (config.showBrackets()) {
                    holder.itemView.ivLeftBracket.imageResource = R.drawable.ic_left_bracket_selected
                    holder.itemView.ivRightBracket.imageResource = R.drawable.ic_right_bracket_selected
                }
            } else {
                holder.itemView.buttonFollow.textResource = R.string.follow_title
                if (config.showBrackets()) {
                    holder.itemView.ivLeftBracket.imageResource = R.drawable.ic_left_bracket_unselected
                    holder.itemView.ivRightBracket.imageResource = R.drawable.ic_right_bracket_unselected
                }
            }
            // The handler removes its own click listener first, so further taps do nothing until
            // the row is rebound and this handler is set again.
            holder.itemView.buttonFollow.onClick {
                holder.itemView.buttonFollow.setOnClickListener(null)
                holder.itemView.loadingProgress.showIndicator()
                // The indicator colour follows the current state, selected or unselected, so it
                // matches the button it covers.
                holder.itemView.loadingProgress.setIndicatorColor(ContextCompat.getColor(context, if (holder.itemView.buttonFollow.isSelected) {
                    R.color.button_toggle_selected_text
                } else {
                    R.color.button_toggle_unselected_text
                }))
                holder.itemView.buttonFollow.text = ""
                // Passes the inverse of the current selection, so true means the user asked to
                // follow.
                onFollowClickListener(profile, !holder.itemView.buttonFollow.isSelected)
            }
            // Either the octagon or the round image view is shown; the visible one receives the image
            var imageView: ImageView? = null
            holder.itemView.octagonImageContainer.viewShowWith(config.useOctagonImages()) {
                holder.itemView.octagonImageView.backgroundColorResource = R.color.placeholder_background
                imageView = holder.itemView.octagonImageView
            }
            holder.itemView.roundImageView.viewShowWith(config.useOctagonImages().not()) {
                holder.itemView.roundImageView.setCircleBackgroundColorResource(R.color.placeholder_background)
                imageView = holder.itemView.roundImageView
            }
            holder.itemView.ivProfileTick.viewShowWith(config.showVerifiedTick())
            // The placeholder is set before any load starts, so a reused row does not keep the
            // previous profile's picture while the new one loads.
            imageView?.imageResource = R.drawable.placeholder_profile
            profile.image?.let {
                val size = context.dimen(R.dimen.suggested_user_image_size)
                with(imageManager) {
                    attach(holder.itemView)
                    load(it)
                    resize(size)
                    intoBitmap(imageView) {
                        // The placeholder background is cleared only once a bitmap arrives, so
                        // profiles without an image keep it.
                        imageView?.clearBackground()
                        imageView?.imageBitmap = it
                    }
                }
            }
        } else {
            // This runs every time the loading row is bound, not once per page.
            onLoadMoreListener?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SuggestedUserViewHolder(
                    parent.inflate(R.layout.item_suggested_user, false),
                    onImageClickListener,
                    onProfileLongClickListener)
            else -> LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
        }
    }

    inner class SuggestedUserViewHolder(
            itemView: View,
            onImageClickListener: (Profile) -> Unit,
            onProfileLongClickListener: ((Profile) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // getOrNull yields null for positions outside the list, such as NO_POSITION (-1)
                // during a layout change, so no listener is called for them.
                this@SuggestedUsersAdapter.profiles.getOrNull(adapterPosition)?.let { onImageClickListener(it) }
            }
            itemView.onLongClick(returnValue = true) {
                this@SuggestedUsersAdapter.profiles.getOrNull(adapterPosition)?.let { onProfileLongClickListener?.invoke(it) }
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Converts a fixed 170 dp to pixels for the row width, then asks for a new layout so
            // the width takes effect.
            itemView.layoutParams.width = itemView.resources.dpToPx(170)
            itemView.requestLayout()
        }
    }

}
