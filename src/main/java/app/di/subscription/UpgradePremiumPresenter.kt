/*
 * Fetches a retry count and opens the subscription page with it, or without a count when the
 * request fails; attachRouter must run before loadUpgradeOptions.
 */
package app.di.subscription

import app.base.BasePresenter
import app.billing.api.PollingRepository
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned

class UpgradePremiumPresenter(private val upgradePremiumFacade: PollingRepository) : BasePresenter {
    interface UpgradePremiumRouter {
        fun navigateToSubPage(retryCount: Int? = null)
    }

    private lateinit var router: UpgradePremiumRouter

    fun loadUpgradeOptions() {
        cacheOnMainThread(upgradePremiumFacade.getRetryCount()).subscribeTuned(onNext = {
            router.navigateToSubPage(retryCount = it.toInt())
        }, onError = {
            router.navigateToSubPage()
        })
    }

    fun isPremiumUser() = upgradePremiumFacade.isReady()

    fun attachRouter(router: UpgradePremiumRouter) {
        this.router = router
    }

}
