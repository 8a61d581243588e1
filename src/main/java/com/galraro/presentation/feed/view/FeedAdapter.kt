/*
 * Renders an activity feed in a RecyclerView, with an optional "see all" row after the last item.
 * setItems replaces the whole list. getItemCount adds one extra position only when
 * setShowSeeAll(true) has been called and a see-all callback was supplied. getItemViewType maps
 * that extra position to type 1, and onCreateViewHolder turns type 1 into the see-all holder. Each
 * feed row binds a title, a relative time, clickable action text, a message and images fetched
 * through the shared ImageManager, and reports taps as FeedItem.Target values through
 * onClickListener.
 */
package com.galraro.presentation.feed.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galraro.application.config.AppConfig
import com.galraro.common.FontManager
import com.galraro.common.util.clearBackground
import com.galraro.common.util.getStringByName
import com.galraro.common.util.inflate
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.viewShowWith
import com.galraro.data.feed.model.FeedItem

import app.core.common.image.ImageManager

import io.deedo.deedomusic.R

import kotlinx.android.synthetic.main.item_feed_item.view.message
import kotlinx.android.synthetic.main.item_feed_item.view.targetImageRound
import kotlinx.android.synthetic.main.item_feed_item.view.targetImageSquare
import kotlinx.android.synthetic.main.item_feed_item.view.tvAction
import kotlinx.android.synthetic.main.item_feed_item.view.tvTime
import kotlinx.android.synthetic.main.item_feed_item.view.tvTitle
import kotlinx.android.synthetic.main.item_feed_item.view.userImage
import kotlinx.android.synthetic.main.item_see_all.view.tvSeeAll

import org.jetbrains.anko.append
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Passing a null onSeeAllClick turns off the see-all row for the adapter's whole lifetime.
 * showImages only controls whether the time label is shown.
 */
class FeedAdapter(val context: Context,
                  val imageManager: ImageManager,
                  private val config: AppConfig,
                  private var showImages: Boolean,
                  val onClickListener: (FeedItem.Target) -> Unit,
                  private val onSeeAllClick: (() -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<FeedItem>()
    /**
     * Fixed at construction, so a later setShowSeeAll(true) cannot add the row when no callback
     * was given.
     */
    private val hasSeeAllCallback = onSeeAllClick != null
    private var showSeeAll = false

    inner class FeedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * The click handler is attached once when the holder is created, so rebinding never adds it
     * again.
     */
    inner class SeeAllItemViewHolder(itemView: View, onSeeAllClick: (() -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick { onSeeAllClick?.invoke() }
        }
    }

    /**
     * Type 0 is a feed row; any other type gets the see-all layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> FeedItemViewHolder(parent.inflate(R.layout.item_feed_item, false))
        else -> SeeAllItemViewHolder(parent.inflate(R.layout.item_see_all, false), onSeeAllClick)
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * have no effect until setItems is called again.
     */
    fun setItems(value: List<FeedItem>) {
        items.clear()
        items += value
        this.notifyDataSetChanged()
    }

    /**
     * Only the flag changes here; the new count shows up on the next refresh, such as a setItems
     * call.
     */
    fun setShowSeeAll(value: Boolean) {
        this.showSeeAll = value
    }

    /**
     * For example, 5 items with showSeeAll true and a callback gives 6 rows, and position 5 is the
     * see-all row.
     */
    override fun getItemCount(): Int = items.size + if (showSeeAll && hasSeeAllCallback) 1 else 0

    /**
     * position equals items.size only when the extra row is counted, because feed rows occupy 0
     * until size minus 1.
     */
    override fun getItemViewType(position: Int) = if (position == items.size) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FeedItemViewHolder -> onBindFeedItem(holder.itemView, position)
            is SeeAllItemViewHolder -> bindSeeAll(holder.itemView)
        }
    }

    private fun onBindFeedItem(itemView: View, position: Int) {
        val item = items[position]
        // When the source and target share an id, the row is shown as the user's own status
        // update, and the action text and source avatar are hidden.
        val showAsUserStatus = item.source.id == item.target.id
        itemView.tvTitle.text = if (showAsUserStatus) {
            item.source.displayName + " " + context.getString(R.string.activity_feed_profile_update) + "."
        } else {
            item.target.displayName
        }
        itemView.tvTime.viewShowWith(showImages) {
            // Relative time since the item was posted
            val elapsed = Date().time - item.date.time
            val unit = TimeUnit.MILLISECONDS
            val minutes = unit.toMinutes(elapsed)
            val hours = unit.toHours(elapsed)
            // Thirty seconds gives 0 minutes, which shows "now", and so does any negative elapsed
            // time. Ninety minutes gives minutes 90 and hours 1, which takes the hours branch.
            val timeText = if (minutes <= 1) {
                context.getString(R.string.date_now)
            } else if (minutes < 60) {
                itemView.resources.getQuantityString(R.plurals.recent_feed_minutes_ago, minutes.toInt(), minutes.toInt())
            } else if (hours in 1 until 24) {
                itemView.resources.getQuantityString(R.plurals.recent_feed_hours_ago, hours.toInt(), hours.toInt())
            } else {
                val days = unit.toDays(elapsed)
                if (days < 365) {
                    itemView.resources.getQuantityString(R.plurals.recent_feed_days_ago, days.toInt(), days.toInt())
                } else {
                    // Integer division with no leap-year handling, so 800 days shows as 2 years.
                    val years = days / 365
                    itemView.resources.getQuantityString(R.plurals.recent_feed_years_ago, years.toInt(), years.toInt())
                }
            }
            itemView.tvTime.text = timeText
        }
        itemView.tvAction.viewShowWith(!showAsUserStatus) {
            val actionTextView = itemView.tvAction
            val builder = SpannableStringBuilder()
            // Looks up a string resource named activity_feed_ plus the lowercased action and falls
            // back to the lowercased action itself; the trailing space separates it from the name.
            builder.append("${getStringByName(context, "activity_feed_${item.action.toLowerCase(Locale.getDefault())}")
                    ?: item.action.toLowerCase(Locale.getDefault())} ")
            val targetText = item.source.displayName
            builder.append(targetText, ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary)))
            // The span covers just the source name appended in primary colour.
            val startPos = builder.length - targetText.length
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The source type is compared with the raw ARTIST value, while the Target
                    // built for the callback carries the enum type; any other source type is
                    // reported as a profile.
                    if (item.source.type == FeedItem.Target.TargetType.ARTIST.value) {
                        val artist = FeedItem.Target(item.source.id,
                                item.source.displayName,
                                FeedItem.Target.TargetType.ARTIST,
                                item.source.image)
                        onClickListener.invoke(artist)
                    } else {
                        val profile = FeedItem.Target(item.source.id,
                                item.source.displayName,
                                FeedItem.Target.TargetType.PROFILE,
                                item.source.image)
                        onClickListener.invoke(profile)
                    }
                }

                // Removes the default link underline and draws the name in the app font.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.typeface = FontManager.typeface()
                }
            }, startPos, startPos + targetText.length, 0)
            actionTextView.text = builder
        }
        // ClickableSpan receives taps only when the TextView uses a link movement method.
        itemView.tvAction.movementMethod = LinkMovementMethod.getInstance()
        itemView.message.viewShowWith(item.message != null) {
            itemView.message.text = item.message
        }
        itemView.userImage.viewShowWith(!showAsUserStatus) {
            val mUserIV = itemView.userImage
            // The placeholder is set first so a recycled row does not keep the previous avatar
            // while the new one loads.
            mUserIV.imageResource = R.drawable.placeholder_profile
            mUserIV.setCircleBackgroundColorResource(R.color.placeholder_background)
            item.source.image?.let {
                val size = itemView.context.dimen(R.dimen.activity_feed_user_image_size)
                // The manager is configured with input, url and size before request, the same
                // sequence used for the target image below.
                imageManager.input(itemView)
                imageManager.url(it)
                imageManager.size(size, crop = "smart")
                imageManager.request(mUserIV) {
                    mUserIV.clearBackground()
                    mUserIV.imageBitmap = it
                }
            }
        }
        // Artist and profile targets use the round image view, and every other target uses the
        // square one.
        val isArtist = item.target.type == FeedItem.Target.TargetType.ARTIST
        val isProfile = item.target.type == FeedItem.Target.TargetType.PROFILE
        val isArtistOrProfile = isArtist || isProfile
        itemView.targetImageRound.viewShowWith(isArtistOrProfile) {
            itemView.targetImageRound.imageResource = R.drawable.placeholder_profile
            itemView.targetImageRound.setCircleBackgroundColorResource(R.color.placeholder_background)
        }
        itemView.targetImageSquare.viewShowWith(!isArtistOrProfile) {
            itemView.targetImageSquare.imageResource = R.drawable.placeholder_station
            itemView.targetImageSquare.backgroundResource = R.drawable.bg_rect_product_item
        }
        item.target.image?.let {
            val size = itemView.context.dimen(R.dimen.activity_feed_image_size)
            imageManager.input(itemView)
            imageManager.url(it)
            imageManager.size(size, crop = "smart")
            // For round targets the callback clears the placeholder background before setting the
            // bitmap; square targets are loaded straight into the view with into.
            if (isArtist || item.target.type == FeedItem.Target.TargetType.PROFILE) {
                imageManager.request(itemView.targetImageRound) {
                    itemView.targetImageRound.clearBackground()
                    itemView.targetImageRound.imageBitmap = it
                }
            } else {
                imageManager.into(itemView.targetImageSquare)
            }
        }
        // A tap on the row reports the item's target.
        itemView.onClick {
            val target = item.target
            onClickListener.invoke(target)
        }
        // A tap on the avatar always reports the source as a PROFILE, even when the action-text
        // span would report it as an ARTIST.
        itemView.userImage.onClick {
            val target = FeedItem.Target(item.source.id,
                    item.source.displayName,
                    FeedItem.Target.TargetType.PROFILE,
                    item.source.image)
            onClickListener.invoke(target)
        }
    }

    /**
     * The see-all label text depends on AppConfig through setSeeAllText.
     */
    private fun bindSeeAll(view: View) {
        view.tvSeeAll.setSeeAllText(config)
    }
}
