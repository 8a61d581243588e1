/*
 * Loads one reward message for a detail screen, marks it read when it arrives unread, and can
 * fetch its status again on demand. Each request is held as a Single until its callback clears it,
 * beside a Disposable for the current subscription. onPause disposes only the subscriptions, and
 * onResume resubscribes every pending Single. attach must run before onResume, since the callbacks
 * use the view and router.
 */
package app.di.repository

import android.os.Bundle
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeBy
import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import app.base.BasePresenter
import reward.facade.RewardFacade

class MessageDetailPresenter(
    private val facade: RewardFacade,
    val configuration: AppConfig,
    val analytics: Analytics
) : BasePresenter {

    interface MessageDetailRouter {
        fun routeResult(statusChanged: Boolean, messageId: Int?, status: RewardMessage.Status?)
    }

    interface MessageDetailView {
        fun showMessage(message: RewardMessage)
        fun showLoadError()
        fun showStatusError()
        fun showLoading()
        fun onStatusChanged()
        fun updateToolbar()
    }

    private lateinit var view: MessageDetailView
    private lateinit var router: MessageDetailRouter

    /**
     * A non-null Single means that request is still pending.
     */
    private var loadSingle: Single<RewardMessage>? = null
    private var loadDisposable: Disposable? = null

    private var markReadSingle: Single<RewardMessage.Status>? = null
    private var markReadDisposable: Disposable? = null

    private var fetchStatusSingle: Single<RewardMessage.Status>? = null
    private var fetchStatusDisposable: Disposable? = null

    private var message: RewardMessage? = null
    /**
     * Set once a mark-read or a status fetch succeeds, and passed on by routeBack.
     */
    private var statusChanged = false

    /**
     * A null bundle leaves nothing to load, and a missing key gives id 0, the Bundle.getInt
     * default. The request only starts when onResume subscribes.
     */
    override fun restoreState(bundle: Bundle?) {
        bundle?.let {
            loadSingle = loadMessage(it.getInt("message_id"))
        }
    }

    private fun loadMessage(messageId: Int): Single<RewardMessage> {
        return facade.getMessage(messageId)
            .doOnSubscribe { view.showLoading() }
            .cacheOnMainThread()
    }

    private fun subscribeLoad(): Disposable? {
        return loadSingle?.subscribeBy({
            loadSingle = null
            message = it
            view.showMessage(it)
            // Opening an unread message marks it as read.
            if (it.status == RewardMessage.Status.UNREAD) {
                markReadSingle = updateStatus(RewardMessage.Status.READ)
                markReadDisposable = subscribeMarkRead()
            }
        }, {
            loadSingle = null
            view.showLoadError()
        })
    }

    private fun fetchStatus(): Single<RewardMessage.Status> {
        // Needs a loaded message: while message is null, the !! throws NullPointerException.
        return facade.fetchStatus(message!!).cacheOnMainThread()
    }

    private fun subscribeFetchStatus(): Disposable? {
        return fetchStatusSingle?.subscribeBy({
            fetchStatusSingle = null
            message!!.status = it
            statusChanged = true
            // Without the flag, the stored message still takes the new status, but the view only
            // gets onStatusChanged.
            if (configuration.isMessageRefreshEnabled()) {
                view.showMessage(message!!)
            }
            view.onStatusChanged()
            analytics.trackStatusFetched()
        }, {
            fetchStatusSingle = null
            view.showStatusError()
        })
    }

    private fun updateStatus(status: RewardMessage.Status) =
        facade.updateStatus(message!!, status)
            .cacheOnMainThread()

    private fun subscribeMarkRead(): Disposable? {
        return markReadSingle?.subscribeBy({
            markReadSingle = null
            message!!.status = it
            statusChanged = true
            analytics.trackMarkRead()
        }, {
            markReadSingle = null
        })
    }

    override fun onPause() {
        loadDisposable?.dispose()
        markReadDisposable?.dispose()
        fetchStatusDisposable?.dispose()
    }

    override fun onResume() {
        loadDisposable = subscribeLoad()
        markReadDisposable = subscribeMarkRead()
        fetchStatusDisposable = subscribeFetchStatus()
    }

    fun routeBack() {
        // If no message has loaded, id and status are sent as null.
        router.routeResult(statusChanged, message?.messageId, message?.status)
    }

    fun attach(view: MessageDetailView, router: MessageDetailRouter) {
        this.view = view
        this.router = router
    }

    fun reloadStatus() {
        // Only one status fetch runs at a time, and calls made while one is pending are ignored.
        if (fetchStatusSingle == null) {
            fetchStatusSingle = fetchStatus()
            fetchStatusDisposable = subscribeFetchStatus()
        }
    }

    fun refreshToolbar() {
        view.updateToolbar()
    }
}
