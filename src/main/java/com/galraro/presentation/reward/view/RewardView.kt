/*
 * Shows a paged, refreshable list of reward messages and serves as both view and router for an
 * injected MessageListPresenter. Construction inflates the layout, injects the presenter (it must
 * exist before attach), sizes pages to the screen, attaches the presenter, and routes refresh,
 * retry and adapter events back to it. The presenter then calls the show methods, which switch
 * between the list, the progress bar, the error layout and the empty layout. Status changes go out
 * through the presenter and come back through onMessageStatusChanged.
 */
package com.galraro.presentation.reward.view

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.galraro.application.TunedApplication
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.hide
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.putExtra
import com.galraro.common.util.show
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivityForResult
import com.galraro.data.reward.model.RewardMessage
import com.galraro.presentation.common.DividerItemDecoration

import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.di.repository.MessageListPresenter

import io.deedo.deedomusic.R

import javax.inject.Inject

import kotlin.math.ceil

import kotlinx.android.synthetic.main.view_reward.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LifecycleFrameLayout(context, attrs), MessageListPresenter.MessageListView, MessageListPresenter.MessageListRouter {

  @Inject
  lateinit var presenter: MessageListPresenter

  init {
    inflateLayout(R.layout.view_reward)

    (context.applicationContext as TunedApplication)
            .buildInstanceComponent()
            .inject(this)

    // Number of message items needed to fill the visible screen height
    val height = Resources.getSystem().displayMetrics.heightPixels - context.getStatusBarHeight() - context.getActionBarHeight()
    // Integer height divided by the float dimension gives a float, which is rounded up so a partly
    // visible row still counts. For example, 1920 − 72 − 168 = 1680 px over a 100 px minimum gives
    // 16.8, so the page size is 17.
    val pageSize = ceil(height.div(resources.getDimension(R.dimen.reward_message_item_min_height)).toDouble()).toInt()
    this.presenter.attach(this, this
            , pageSize)

    lifecycleComponents += PresenterLifecycle(presenter)

    btnRetry.onClick {
      this@RewardView.presenter.refresh()
    }

    srlMessages.setProgressBackgroundColorSchemeResource(R.color.primary)
    srlMessages.setColorSchemeResources(R.color.icon_tint)
    srlMessages.setOnRefreshListener {
      this@RewardView.presenter.refresh()
    }

    (DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
      setDrawable(ContextCompat.getDrawable(context, R.drawable.separator)!!)
    }).let { itemDecoration ->
      this@RewardView.rvMessages.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      this@RewardView.rvMessages.addItemDecoration(itemDecoration)
    }

    // The adapter takes three callbacks in order: a clicked message opens by its id, a reported
    // position goes to loadPosition, and reaching the end requests the next page.
    this.rvMessages.adapter = MessageAdapter({
              this@RewardView.presenter.openMessage(it.messageId)
            }
            , { pos ->
              this@RewardView.presenter.loadPosition(pos)
            }
            , {
              this@RewardView.presenter.loadNextPage()
            })
  }

  /**
   * Stops the swipe spinner and shows only the list. A null loading flag leaves the adapter's
   * footer state unchanged.
   */
  override fun showMessages(messages: List<RewardMessage>, loading: Boolean?) {

    this.srlMessages.isRefreshing = false
    this.progressBar.hide()

    this.rvMessages.show()
    this.layoutLoadingError.hide()
    this.layoutRewardEmpty.hide()

    val adapter = this.rvMessages.adapter as MessageAdapter
    adapter.setMessages(messages)
    if (loading != null) adapter.setLoading(loading)
  }

  override fun showMessageDetail(messageId: Int) {
    (this.context as Activity).startActivityForResult(MessageActivity::class, 10000) {
      putExtra("message_id" to messageId)
    }
  }

  override fun showError() {
    this.srlMessages.isRefreshing = false
    this.progressBar.hide()

    this.rvMessages.hide()
    this.layoutLoadingError.show()
    this.layoutRewardEmpty.hide()
  }

  /**
   * Unlike the other states, this one leaves the swipe-refresh indicator untouched.
   */
  override fun showLoading() {
    this.progressBar.show()

    this.rvMessages.hide()
    this.layoutLoadingError.hide()
    this.layoutRewardEmpty.hide()
  }

  override fun showEmpty() {
    this.srlMessages.isRefreshing = false
    this.progressBar.hide()

    this.rvMessages.hide()
    this.layoutLoadingError.hide()
    this.layoutRewardEmpty.show()
  }

  override fun showPosition(position: Int) {
    val adapter = rvMessages.adapter as MessageAdapter
    // Matches the message id against the given value, then removes that entry in place from the
    // adapter's own list and animates only that row.
    val index = adapter.getMessages().indexOfFirst { it.messageId == position }

    (adapter.getMessages() as MutableList<RewardMessage>).removeAt(index)
    adapter.notifyItemRemoved(index)
  }

  /**
   * Entry point for outside callers. The presenter reports the outcome back through
   * onMessageStatusChanged.
   */
  fun changeMessageStatus(messageId: Int, status: RewardMessage.Status){
    presenter.updateMessageStatus(messageId, status)
  }

  override fun onMessageStatusChanged(messageId: Int, status: RewardMessage.Status) {

    val adapter = rvMessages.adapter as MessageAdapter
    val position = adapter.getMessages().indexOfFirst { it.messageId == messageId }

    // A result of -1 means the message is no longer in the list, so nothing changes.
    if (position != -1){
      adapter.getMessages()[position].status = status
      adapter.notifyItemChanged(position)
    }
  }

  override fun showRetry() {
    // Retry feedback is only a toast carrying the delete-error text.
    context.showToast(R.string.delete_message_error)
  }

}
