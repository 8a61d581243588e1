/*
 * Starts a purchase for a product code and reports the outcome through a Single.
 */
package app.billing.api

import io.reactivex.rxjava3.core.Single

interface BillingFacade {
    fun purchase(productCode: String): Single<Any>
}
