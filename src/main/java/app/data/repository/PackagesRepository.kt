/*
 * Declares package activation, subscription checks, cost listing, consent gateway lookup,
 * settings, terms links and purchases, each as a Single.
 */
package app.data.repository

import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.packages.model.response.PackageSetting
import com.galraro.data.packages.model.response.PurchaseCost
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

interface PackagesRepository {
    fun activatePackage(): Single<Any>
    fun checkSubscriptionStatus(code: String): Single<Any>
    fun getAllCosts(paymentType: String, applicationId: String): Single<List<PackageCost>>
    fun getConsentGateway(id: Int): Single<ConsentGateway>
    fun getSettings(): Single<PackageSetting>
    fun getTermsLink(): Single<List<LocalisedString>>
    /**
     * commission is an optional String that defaults to null.
     */
    fun purchaseCost(code: String, paymentType: Int, costId: Int, credit: Boolean, commission: String? = null): Single<PurchaseCost>
    /**
     * Wraps the result in a Retrofit Response, so the caller can read the HTTP status code. Here
     * commission is a required Int, unlike in purchaseCost.
     */
    fun purchaseCostWithResponseCode(code: String, commission: Int, paymentType: Int, credit: Boolean): Single<Response<PurchaseCost>>
}
