/*
 * Runs purchases and checks trial eligibility and subscription status; reset and setTrialActive
 * act synchronously.
 */
package app.billing.api

import io.reactivex.rxjava3.core.Single

interface SubscriptionFacade {
    fun reset()

    fun purchase(productCode: String): Single<Any>

    fun checkTrialEligible(): Single<Boolean>

    fun checkSubscription(): Single<Boolean>

    fun setTrialActive(active: Boolean)
}
