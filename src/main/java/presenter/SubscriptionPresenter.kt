/*
 * Loads the subscription groups when the presenter is created, then hands them to the view or
 * shows an error if the load fails. The view must be attached before onCreate, since both
 * callbacks read the lateinit view.
 */
package presenter

import android.os.Bundle
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import facade.SubscriptionFacade
import facade.SubscriptionGroup

class SubscriptionPresenter(private val subscriptionFacade: SubscriptionFacade) : BasePresenter {

    interface SubscriptionView {
        fun showSubscriptions(list: List<SubscriptionGroup>)
        fun showError()
    }

    private lateinit var view: SubscriptionView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The error callback ignores the throwable and always shows the same generic error state.
        cacheOnMainThread(subscriptionFacade.getSubscriptions()).subscribeTuned(
                { view.showSubscriptions(it) },
                { view.showError() }
        )
    }

    fun attach(view: SubscriptionView) {
        this.view = view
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
