/*
 * Displays user profiles in a RecyclerView, each row with a name, an optional follower count, an
 * avatar and a follow button, plus an optional trailing loading row that requests more data. A
 * row's follow state comes from followedUserIds, not from the profile; follow and unfollow change
 * that set and refresh only the matching row. Tapping the button shows a spinner and passes the
 * profile and the wanted state to onFollowClickListener. The row gets its normal button back only
 * when it is bound again, for example after follow or unfollow. AppConfig flags decide which
 * optional views each row shows.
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
import com.galraro.common.util.hideLoading
import com.galraro.common.util.inflate
import com.galraro.common.util.showLoading
import com.galraro.common.util.viewShowWith
import com.galraro.data.profile.model.Profile
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_followed_user.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class FollowUserAdapter(
    val context: Context,
    private val imageManager: ImageManager,
    private val config: AppConfig,
    private val onItemClickListener: (profile: Profile) -> Unit,
    private val onItemLongClickListener: ((profile: Profile) -> Unit)? = null,
    val onFollowClickListener: (profile: Profile, isFollow: Boolean) -> Unit,
    private val loadMoreAction: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_VIEW_TYPE = 1
        private const val LOADING_VIEW_TYPE = 0
    }

    /**
     * Fixed when the adapter is built: without a loadMoreAction no loading row is ever counted,
     * whatever isLoadMoreVisible says.
     */
    private var hasLoadMore: Boolean = loadMoreAction != null

    /**
     * Setting this does not notify the adapter, so the loading row appears or disappears only at
     * the next notify call.
     */
    var isLoadMoreVisible: Boolean = false

    /**
     * The setter refills the same backing list instead of replacing it, and the cast holds because
     * the initial value is a mutableListOf.
     */
    var profiles: List<Profile> = mutableListOf()
        set(value) {
            (field as MutableList<Profile>).clear()
            (field as MutableList<Profile>).addAll(value)
            notifyDataSetChanged()
        }

    var followedUserIds: MutableSet<Int> = mutableSetOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any view type other than ITEM_VIEW_TYPE gets the loading row, which matches the two
            // values getItemViewType returns.
            ITEM_VIEW_TYPE -> SuggestedUserViewHolder(parent.inflate(R.layout.item_followed_user, false),
                onItemClickListener, onItemLongClickListener)
            else -> LoadingViewHolder(parent.inflate(R.layout.item_loading, false))
        }
    }

    fun follow(profileId: Int) {
        // The guard skips the set and the refresh when the id is already followed.
        if (!followedUserIds.contains(profileId)) {
            followedUserIds.add(profileId)
            // indexOfFirst returns -1 for an id that is not in the list, and takeIf drops it so
            // nothing is notified; with ids [5, 9], follow(9) refreshes position 1.
            profiles.indexOfFirst { it.id == profileId }.takeIf { it != -1 }?.let {
                notifyItemChanged(it)
            }
        }
    }

    fun unfollow(profileId: Int) {
        // The row is refreshed even if the id was not in the set, as long as the profile is
        // listed.
        followedUserIds.remove(profileId)
        profiles.indexOfFirst { it.id == profileId }.takeIf { it != -1 }?.let {
            notifyItemChanged(it)
        }
    }

    // One extra row for the loading indicator when more items can be loaded
    override fun getItemCount(): Int = profiles.size + if (isLoadMoreVisible && hasLoadMore) 1 else 0

    /**
     * Only the extra counted row can reach position profiles.size; with 3 profiles and the loading
     * row, positions 0 to 2 are profiles and 3 is loading.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == profiles.size) LOADING_VIEW_TYPE else ITEM_VIEW_TYPE

    /**
     * Binding the loading row calls loadMoreAction, so a page is requested each time that row is
     * bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SuggestedUserViewHolder -> {
                val profile = profiles[position]

                holder.itemView.textViewName.text = profile.name
                holder.itemView.textViewFollowerCount.viewShowWith(config.showFollowerCount()) {
                    holder.itemView.textViewFollowerCount.text = context.getString(R.string.follower_count_title,
                        profile.followerCountString)
                }

                // A recycled holder may still show the spinner from an earlier tap, so it is
                // hidden on every bind.
                holder.itemView.loadingProgress.hideLoading()

                holder.itemView.buttonFollow.isSelected = followedUserIds.contains(profile.id)
                holder.itemView.ivLeftBracket.viewShowWith(config.showBrackets())
                holder.itemView.ivRightBracket.viewShowWith(config.showBrackets())
                if (holder.itemView.buttonFollow.isSelected) {
                    holder.itemView.buttonFollow.setText(R.string.unfollow_title)
                    if (config.showBrackets()) {
                        holder.itemView.ivLeftBracket.setImageResource(R.drawable.ic_left_bracket_selected)
                        holder.itemView.ivRightBracket.setImageResource(R.drawable.ic_right_bracket_selected)
                    }
                } else {
                    holder.itemView.buttonFollow.setText(R.string.follow_title)
                    if (config.showBrackets()) {
                        holder.itemView.ivLeftBracket.setImageResource(R.drawable.ic_left_bracket_unselected)
                        holder.itemView.ivRightBracket.setImageResource(R.drawable.ic_right_bracket_unselected)
                    }
                }

                // The handler removes itself to block repeated taps until the next bind. It
                // colours the spinner by the current state, blanks the text and asks for the
                // opposite state: a followed row (isSelected true) sends isFollow false.
                holder.itemView.buttonFollow.onClick {
                    holder.itemView.buttonFollow.setOnClickListener(null)
                    holder.itemView.loadingProgress.showLoading()
                    val color = ContextCompat.getColor(context,
                        if (holder.itemView.buttonFollow.isSelected) R.color.button_toggle_selected_text else R.color.button_toggle_unselected_text)
                    holder.itemView.loadingProgress.setIndicatorColor(color)
                    holder.itemView.buttonFollow.text = ""
                    onFollowClickListener(profile, !holder.itemView.buttonFollow.isSelected)
                }

                // Each block below assigns its own view, so imageView ends as the view from
                // whichever block ran last, or null if neither ran.
                var imageView: ImageView? = null
                holder.itemView.octagonImageContainer.viewShowWith(config.useOctagonImage()) {
                    holder.itemView.octagonImageView.setBackgroundResource(R.color.placeholder_background)
                    imageView = holder.itemView.octagonImageView
                }
                holder.itemView.roundImageView.viewShowWith(!config.useOctagonImage()) {
                    holder.itemView.roundImageView.setCircleBackgroundColorResource(R.color.placeholder_background)
                    imageView = holder.itemView.roundImageView
                }
                holder.itemView.ivProfileTick.viewShowWith(config.showProfileTick())

                // The placeholder is set first so a recycled row never keeps an earlier bitmap; a
                // profile without an image keeps it.
                imageView?.setImageResource(R.drawable.placeholder_profile)

                profile.image?.let { url ->
                    val imageSize = context.dimen(R.dimen.suggested_user_image_size)
                    with(imageManager) {
                        clear(holder.itemView)
                        load(url)
                        resize(imageSize)
                        // When the bitmap arrives, the placeholder background is cleared and the
                        // bitmap is set on the chosen view.
                        intoBitmap(imageView) { bitmap ->
                            imageView?.clearBackground()
                            imageView?.setImageBitmap(bitmap)
                        }
                    }
                }
            }
            else -> loadMoreAction?.invoke()
        }
    }

    /**
     * Listeners read adapterPosition at click time, not the bound position, so they match the
     * current list; NO_POSITION is ignored. The long click always returns true, so it consumes the
     * event even without a long-click listener.
     */
    inner class SuggestedUserViewHolder(
        itemView: View,
        onItemClickListener: (articleItem: Profile) -> Unit,
        onItemLongClickListener: ((profile: Profile) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.onClick { adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onItemClickListener(profiles[it]) } }
            itemView.onLongClick(returnValue = true) {
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onItemLongClickListener?.invoke(profiles[it]) }
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Replaces the inflated width so the loading row only takes the width of its content.
            itemView.layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT
        }
    }
}
