/*
 * Fetches a status code once per screen creation and shows one of three view states chosen by
 * flags from the creation bundle. The request is built in onCreate and subscribed in onResume, and
 * onPause disposes the subscription. Because the callbacks clear the request, later resumes show
 * nothing new once a result has arrived.
 */
package app.account.presenter

import android.os.Bundle
import app.account.facade.DeedoWebViewFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class DeedoWebViewPresenter(private val deedoWebViewFacade: DeedoWebViewFacade) : BasePresenter {

    private lateinit var view: View
    private lateinit var router: Router

    private var statusRequest: Single<Int>? = null
    private var statusDisposable: Disposable? = null

    private var isManageSubscription = false
    private var isGoPremium = false

    override fun onCreate(bundle: Bundle?) {
        // With a null bundle no request is made, so onResume never updates the view.
        bundle?.let { bundle ->
            isManageSubscription = bundle.getBoolean("is_manage_subscription")
            isGoPremium = bundle.getBoolean("is_go_premium")
            statusRequest = loadStatus()
        }
    }

    override fun onResume() {
        statusDisposable = subscribeStatus()
    }

    override fun onPause() {
        statusDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun attach(view: View, router: Router) {
        this.view = view
        this.router = router
    }

    private fun loadStatus(): Single<Int> {
        return deedoWebViewFacade.getStatusCode().cacheOnMainThread()
    }

    private fun subscribeStatus(): Disposable? {
        return statusRequest?.subscribeTuned({
            statusRequest = null
            // Manage-subscription takes precedence when both flags are set; with neither,
            // showDefault ignores the code.
            when {
                isManageSubscription -> view.showManageSubscription(it)
                isGoPremium -> view.showGoPremium(it)
                else -> view.showDefault()
            }
        }, {
            // On error the same screen is chosen, but with a null status code.
            statusRequest = null
            when {
                isManageSubscription -> view.showManageSubscription(null)
                isGoPremium -> view.showGoPremium(null)
                else -> view.showDefault()
            }
        })
    }

    interface Router

    interface View {
        fun showManageSubscription(statusCode: Int?)
        fun showDefault()
        fun showGoPremium(statusCode: Int?)
    }
}
