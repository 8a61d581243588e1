/*
 * Covers package syncing, currency, costs, settings, purchasing and consent gateways, each
 * delivered as an RxJava Single except the subscription check.
 */
package app.billing.api

import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.packages.model.response.PackageSetting
import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

interface PackageRepository {

    fun syncPackages(): Single<Any>

    fun getCurrency(): Single<String>

    /**
     * Unlike the other members, this returns a plain Boolean without going through a Single.
     */
    fun isSubscribed(): Boolean

    fun getPackageCosts(code: String): Single<List<PackageCost>>

    fun getPackageSetting(): Single<PackageSetting>

    /**
     * Keeps the whole Retrofit Response, so callers can read the HTTP status and headers as well
     * as the PurchaseCost body.
     */
    fun purchasePackage(code: String, index: Int, flag: Boolean): Single<Response<PurchaseCost>>

    fun getConsentGateway(index: Int): Single<ConsentGateway>
}
