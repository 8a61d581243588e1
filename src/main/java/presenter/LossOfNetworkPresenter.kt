/*
 * Drives the loss-of-network screen. On creation it asks the facade whether the network is lost
 * and then shows or hides the no-connection state. On retry it either retries and navigates
 * onward, or shows the content when no retry is available. Because view and router are lateinit,
 * attach must run before onCreate or onRetry.
 */
package presenter

import android.os.Bundle
import app.base.BasePresenter
import facade.LossOfNetworkFacade

class LossOfNetworkPresenter(
    private val lossOfNetworkFacade: LossOfNetworkFacade
) : BasePresenter {

    interface LossOfNetworkView {
        fun showNoConnection()
        fun showContent()
        fun hideNoConnection()
    }

    interface LossOfNetworkRouter {
        fun navigateNext()
    }

    private lateinit var view: LossOfNetworkView
    private lateinit var router: LossOfNetworkRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (lossOfNetworkFacade.isNetworkLost()) {
            view.showNoConnection()
        } else {
            view.hideNoConnection()
        }
    }

    fun onRetry() {
        if (lossOfNetworkFacade.isRetryAvailable()) {
            // Because retry returns nothing, navigation follows straight away without checking
            // whether the retry succeeded.
            lossOfNetworkFacade.retry()
            router.navigateNext()
        } else {
            view.showContent()
        }
    }

    fun attach(view: LossOfNetworkView, router: LossOfNetworkRouter) {
        this.view = view
        this.router = router
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
