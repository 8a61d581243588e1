package app.billing.api

import io.reactivex.rxjava3.core.Single as x

/**
 * Reset and setTrialActive(false) are always called together when SubscriptionPresenter leaves the
 * flow.
 */
interface SubscriptionFacade {
    fun reset()

    fun purchase(productCode: String): x<Any>

    fun checkTrialEligible(): x<Boolean>

    fun checkSubscription(): x<Boolean>

    fun setTrialActive(active: Boolean)
}
