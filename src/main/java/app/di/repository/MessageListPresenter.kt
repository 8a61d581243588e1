/*
 * Pages through reward messages from RewardListFacade into one local list, which is handed to the
 * view whole after each change. Loading, refresh and position lookup each keep a pending Single
 * beside a Disposable. onPause disposes only the subscriptions and onResume resubscribes, so a
 * result that arrives later is still applied. attach must run before onResume, because the view,
 * router and page size it sets are used there.
 */
package app.di.repository

import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeBy
import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import app.base.BasePresenter
import reward.facade.RewardListFacade
import retrofit2.HttpException

class MessageListPresenter(
    private val facade: RewardListFacade,
    private val analytics: Analytics
) : BasePresenter {

    interface MessageListRouter {
        fun showMessageDetail(messageId: Int)
    }

    interface MessageListView {
        fun showMessages(messages: List<RewardMessage>, hasMore: Boolean? = null)
        fun showPosition(position: Int)
        fun showRetry()
        fun showEmpty()
        fun onMessageStatusChanged(messageId: Int, status: RewardMessage.Status)
        fun showError()
        fun showLoading()
    }

    private lateinit var view: MessageListView
    private lateinit var router: MessageListRouter

    private var loadSingle: Single<List<RewardMessage>>? = null
    private var loadDisposable: Disposable? = null

    private var positionSingle: Single<Int>? = null
    private var positionDisposable: Disposable? = null

    /**
     * Zero until attach sets it; it is both the requested page size and the bar for hasMore.
     */
    private var pageSize: Int = 0
    private var page: Int = 1
    /**
     * Holds every loaded page, and showMessages always receives this whole list.
     */
    private var messages: MutableList<RewardMessage> = ArrayList()

    private fun requestPosition(message: RewardMessage): Single<Int> {
        return facade.getMessagePosition(message).cacheOnMainThread()
    }

    private fun subscribePosition(): Disposable? {
        return positionSingle?.subscribeBy({
            positionSingle = null
            messages.removeAll { message -> message.messageId == it }
        }, {
            positionSingle = null
            // On failure, the current list is shown again together with a retry control.
            view.showMessages(messages)
            view.showRetry()
        })
    }

    private fun requestMessages(): Single<List<RewardMessage>> {
        return facade.getMessages(page, pageSize).cacheOnMainThread()
    }

    private fun subscribeLoad(): Disposable? {
        return loadSingle?.subscribeBy({
            loadSingle = null
            messages.addAll(it)
            // hasMore is true only for a full page: with pageSize 20, 20 items give true and 7
            // give false.
            view.showMessages(messages, it.size >= pageSize)
        }, {
            loadSingle = null
            // A 404 means there are no (more) messages to load.
            if (it is HttpException && it.code() == 404) {
                // With nothing loaded, the empty state shows; otherwise the list stays and hasMore
                // false stops paging.
                if (messages.isEmpty()) {
                    view.showEmpty()
                } else {
                    view.showMessages(messages, false)
                }
            } else view.showError()
        })
    }

    fun attach(view: MessageListView, router: MessageListRouter, pageSize: Int) {
        this.view = view
        this.router = router
        this.pageSize = pageSize
    }

    fun loadNextPage() {
        // Skipped while a load is pending, so repeated calls send one request.
        if (loadSingle == null) {
            // The paging value advances by a whole page size.
            page += pageSize
            loadSingle = requestMessages()
            loadDisposable = subscribeLoad()
        }
    }

    fun openMessage(messageId: Int) {
        router.showMessageDetail(messageId)
    }

    fun loadPosition(message: RewardMessage) {
        if (positionSingle == null) {
            view.showPosition(message.messageId)
            positionSingle = requestPosition(message)
            positionDisposable = subscribePosition()
        }
    }

    fun refresh() {
        if (loadSingle == null) {
            // Paging restarts at 1, and old items are dropped before the first page is requested
            // again.
            page = 1
            messages.clear()
            view.showLoading()
            loadSingle = requestMessages()
            loadDisposable = subscribeLoad()
        }
    }

    fun updateMessageStatus(messageId: Int, status: RewardMessage.Status) {
        // first throws NoSuchElementException if no loaded message has this id, for example after
        // a refresh cleared the list.
        messages.first { it.messageId == messageId }.apply {
            this.status = status
            view.onMessageStatusChanged(messageId, status)
        }
    }

    override fun onPause() {
        loadDisposable?.dispose()
        positionDisposable?.dispose()
    }

    override fun onResume() {
        // Only an empty list starts a new load; otherwise a load left pending by onPause is just
        // resubscribed.
        if (messages.isEmpty()) {
            loadSingle = requestMessages()
            view.showLoading()
        }
        loadDisposable = subscribeLoad()
        positionDisposable = subscribePosition()
        analytics.trackListViewed()
    }
}
