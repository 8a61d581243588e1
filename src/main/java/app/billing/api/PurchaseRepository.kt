/*
 * Fetches a purchase cost, which also needs an email, and validates a purchase; both take the same
 * code, index and flag.
 */
package app.billing.api

import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single

interface PurchaseRepository {

    fun fetchPurchaseCost(code: String, index: Int, flag: Boolean, email: String): Single<PurchaseCost>

    fun validatePurchase(code: String, index: Int, flag: Boolean): Single<Any>

}
