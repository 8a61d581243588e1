package app.billing.api

import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.packages.model.response.PackageSetting
import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single as x
import retrofit2.Response

interface PackageRepository {

    fun syncPackages(): x<Any>

    fun getCurrency(): x<String>

    /**
     * Unlike the other members, this returns a plain Boolean without going through x.
     */
    fun isSubscribed(): Boolean

    fun getPackageCosts(code: String): x<List<PackageCost>>

    fun getPackageSetting(): x<PackageSetting>

    /**
     * Takes the same code, index and flag triple as PurchaseRepository.validatePurchase.
     */
    fun purchasePackage(code: String, index: Int, flag: Boolean): x<Response<PurchaseCost>>

    fun getConsentGateway(index: Int): x<ConsentGateway>
}
