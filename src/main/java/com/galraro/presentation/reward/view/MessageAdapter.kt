/*
 * Binds reward messages into swipeable rows, plus an optional trailing loading row, and sends row
 * clicks and deletes to the constructor callbacks. The adapter and its inner view holders share
 * the messages list, which is read by position. The loading flag only adds the footer when a
 * load-more listener exists. setLoading does not notify, so a changed flag shows after the next
 * notify, such as setMessages. Binding the footer invokes the load-more callback.
 */
package com.galraro.presentation.reward.view

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.galraro.common.util.hide
import com.galraro.common.util.inflate3
import com.galraro.common.util.parseHtml
import com.galraro.common.util.show
import com.galraro.common.util.showWith
import com.galraro.data.reward.model.RewardMessage
import com.galraro.data.reward.model.RewardMessage.Status
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit.DAYS
import java.util.concurrent.TimeUnit.MILLISECONDS

class MessageAdapter(
  /**
   * Listener fires when an item in the list is clicked.
   */
  private val onClickListener: (RewardMessage) -> Unit,
  private val onRemoveListener: (RewardMessage) -> Unit,
  private val loadMoreListener: (() -> Unit)?
) : com.daimajia.swipe.adapters.RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {

  /**
   * Fixed at construction: with a null listener the footer is never counted, even while loading is
   * true.
   */
  private val canLoadMore = loadMoreListener != null

  private var loading = false
  /**
   * Owned by the adapter; setMessages copies entries into it instead of keeping the caller's list.
   */
  private var messages: MutableList<RewardMessage> = mutableListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Type 1 is a message row; any other value, which is 0 from getItemViewType, gets the loading
    // row.
    return when (viewType) {
      1 -> MessageViewHolder(
        parent.inflate3(R.layout.item_message, false),
        onClickListener,
        onRemoveListener
      )
      else -> LoadingViewHolder(parent.inflate3(R.layout.item_loading, false))
    }
  }

  /**
   * Returns the live internal list as read-only, so its contents change on the next setMessages.
   */
  fun getMessages(): List<RewardMessage> = messages

  fun setMessages(value: List<RewardMessage>) {
    messages.clear()
    messages.addAll(value)
    // A full refresh is also what makes a changed loading flag visible.
    notifyDataSetChanged()
  }

  fun setLoading(value: Boolean) {
    loading = value
  }

  /**
   * With 10 messages, loading true and a listener, the count is 11 and the footer sits at position
   * 10.
   */
  override fun getItemCount(): Int = messages.size + if (loading && canLoadMore) 1 else 0

  override fun getItemViewType(position: Int): Int {
    // Position messages.size exists only when the footer is counted, so every other position is a
    // message row.
    return if (position == messages.size) {
      0 // LOADING
    } else {
      1
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is MessageViewHolder) {
      val message = messages[position]
      with(holder.itemView) {
        findViewById<TextView>(R.id.tvTitle).text = message.title
        // Cleared first because a recycled row may still carry the white filter set in the
        // expired-and-unread branch.
        findViewById<ImageView>(R.id.ivReadStatus).clearColorFilter()
        findViewById<TextView>(R.id.tvBodyPreview).text = message.content.parseHtml()
        findViewById<FrameLayout>(R.id.flRedeemed).showWith(message.status == Status.REDEEMED)
        findViewById<FrameLayout>(R.id.flExpired).showWith(
          message.isExpired && message.status != Status.REDEEMED
        )
        // Branch order matters: redeemed outranks expired. Expired unread rows keep a white-tinted
        // read indicator. Redeemed and expired rows are dimmed to 0.4 alpha.
        if (message.status == Status.REDEEMED) {
          findViewById<ImageView>(R.id.ivReadStatus).hide()
          findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
          findViewById<RelativeLayout>(R.id.rlContent).alpha = 0.4f
        } else if (message.isExpired && message.status == Status.UNREAD) {
          findViewById<ImageView>(R.id.ivReadStatus).show()
          findViewById<ImageView>(R.id.ivReadStatus).setColorFilter(0xFFFFFFFF.toInt())
          findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
          findViewById<TextView>(R.id.tvBodyPreview).setTypeface(null, Typeface.NORMAL)
          findViewById<RelativeLayout>(R.id.rlContent).alpha = 0.4f
        } else if (message.isExpired) {
          findViewById<ImageView>(R.id.ivReadStatus).hide()
          findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
          findViewById<RelativeLayout>(R.id.rlContent).alpha = 0.4f
        } else if (message.status == Status.UNREAD) {
          findViewById<ImageView>(R.id.ivReadStatus).show()
          findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
          findViewById<TextView>(R.id.tvBodyPreview).setTypeface(null, Typeface.NORMAL)
          findViewById<RelativeLayout>(R.id.rlContent).alpha = 1.0f
        } else {
          findViewById<ImageView>(R.id.ivReadStatus).hide()
          findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
          findViewById<RelativeLayout>(R.id.rlContent).alpha = 1.0f
        }
        val calDate = Calendar.getInstance()
        calDate.time = message.dateCreated
        val dateNow = Calendar.getInstance()
        // A creation time of day later than the current time of day means the message is from an earlier calendar day.
        val is24Hour = millisOfDay(dateNow) < millisOfDay(calDate)
        // Whole elapsed days, plus one when the creation time of day is later than the current time of day.
        // Created at 22:00 the day before and now 09:00 gives 11 h, so 0 days + 1 = 1,
        // "Yesterday". Created at 08:00 the day before and now 09:00 gives 25 h, so 1 day with no
        // bump.
        val dateDiff =
          DAYS.convert(dateNow.timeInMillis - calDate.timeInMillis, MILLISECONDS)
            .toInt() + if (is24Hour) 1 else 0
        // Beyond 0 or 1 days, the date shows as day/month/two-digit year without leading zeros, in
        // the English locale.
        val time = when (dateDiff) {
          0 -> context.getString(R.string.today).capitalize()
          1 -> context.getString(R.string.yesterday).capitalize()
          else -> SimpleDateFormat("d/M/yy", Locale.ENGLISH).format(message.dateCreated.time)
        }
        findViewById<TextView>(R.id.tvDate).text = time
      }
      // Registers the row with the swipe item manager so its open or closed state follows the
      // position across recycling.
      mItemManger.bindView(holder.itemView, position)
    } else {
      // Runs every time the footer is bound; the loading flag is left unchanged here.
      loadMoreListener?.invoke()
    }
  }

  /**
   * Id of the SwipeLayout inside item_message that the swipe item manager tracks.
   */
  override fun getSwipeLayoutResourceId(position: Int): Int {
    return R.id.slMessageRoot
  }

  /**
   * Milliseconds since local midnight; 09:00:00.000 gives 32,400,000.
   */
  private fun millisOfDay(cal: Calendar): Int =
    ((cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60 +
      cal.get(Calendar.SECOND)) * 1000 + cal.get(Calendar.MILLISECOND)

  inner class MessageViewHolder(
    itemView: View,
    onClickListener: (RewardMessage) -> Unit,
    onRemoveListener: (RewardMessage) -> Unit
  ) : RecyclerView.ViewHolder(itemView) {
    init {
      with(itemView) {
        findViewById<SwipeLayout>(R.id.slMessageRoot).setClickToClose(true)
        findViewById<FrameLayout>(R.id.flMessageRow).onClick {
          // After a removal adapterPosition can be -1; getOrNull then yields null and the click is
          // ignored.
          val message = messages.getOrNull(adapterPosition)
          if (
            message != null
            && (message.status == Status.UNREAD || message.status == Status.READ)
            && message.isExpired.not()
          ) {
            // Only read or unread messages that are not expired reach the callback; other rows
            // just close swipes.
            onClickListener(message)
          }
          // Runs for every tap, so any open swiped row closes even when the callback is skipped.
          closeAllItems()
        }

        findViewById<ImageView>(R.id.ivDelete)
          .onClick {
            val messageToDelete = messages.getOrNull(adapterPosition)
            // Only reports the delete; the list itself changes when the caller passes new data to
            // setMessages.
            if (messageToDelete != null) onRemoveListener(messageToDelete)
          }

        findViewById<SwipeLayout>(R.id.slMessageRoot)
          .addSwipeListener(object : com.daimajia.swipe.SimpleSwipeListener() {
            override fun onStartOpen(layout: SwipeLayout?) {
              // Closes other open rows as this one starts opening, so at most one row is opened by
              // swiping.
              closeAllExcept(layout)

            }
          })
      }
    }
  }

  inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
      // Replaces the inflated height with wrap-content; requestLayout makes the new height take
      // effect.
      itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      itemView.requestLayout()
    }
  }
}
