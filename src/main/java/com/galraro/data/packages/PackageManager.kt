/*
 * Backs the packages repository by handing each call to a Retrofit interface built from the given
 * Retrofit instance. Every method returns Retrofit's Single unchanged, so no request is sent until
 * it is subscribed, and failures reach the subscriber as errors. Path and query values go straight
 * into the request URL with no checks here. The two purchase methods post to the same endpoint:
 * one can add an optional otp, and the other wraps the body in a Response so callers can read the
 * HTTP status.
 */
package com.galraro.data.packages

import android.content.Context
import app.data.repository.PackagesRepository
import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.packages.model.response.PackageSetting
import com.galraro.data.packages.model.response.PurchaseCost
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class PackageManager(context: Context, authenticatedRetrofit: Retrofit) : PackagesRepository {

    /**
     * Created once per manager, so all requests share that Retrofit's base URL, client and
     * converters.
     */
    private val api: PackageServiceApi = authenticatedRetrofit.create(PackageServiceApi::class.java)

    override fun activatePackage(): Single<Any> = api.requestCancelSubscription()

    override fun checkSubscriptionStatus(transactionId: String): Single<Any> = api.checkSubscriptionStatus(transactionId)

    override fun getAllCosts(key: String, applicationId: String): Single<List<PackageCost>> = api.getAllCosts(key, applicationId)

    override fun getConsentGateway(costId: Int): Single<ConsentGateway> = api.getConsentGateway(costId)

    override fun getSettings(): Single<PackageSetting> = api.getSettings()

    override fun getTermsLink(): Single<List<LocalisedString>> = api.getTermsLink()

    /**
     * Retrofit leaves a null otp out of the query. For example, purchaseCost("k", 5, 12, true,
     * null) posts to packages/k/purchasecost/5?deviceId=12&singlePayment=true.
     */
    override fun purchaseCost(key: String, costId: Int, deviceId: Int, singlePayment: Boolean, otp: String?): Single<PurchaseCost> = api.purchaseCost(key, costId, deviceId, singlePayment, otp)

    /**
     * Because the result is a Response, a non-2xx status still reaches onSuccess, so callers must
     * check the status code themselves. Only transport or conversion problems end the Single with
     * an error.
     */
    override fun purchaseCostWithResponseCode(key: String, costId: Int, deviceId: Int, singlePayment: Boolean): Single<Response<PurchaseCost>> = api.purchaseCostWithResponseCode(key, costId, deviceId, singlePayment)

    private interface PackageServiceApi {

        @GET("packages/requestcancelsubscription")
        fun requestCancelSubscription(): Single<Any>

        @GET("packages/checksubscriptionstatus")
        fun checkSubscriptionStatus(@Query("transactionId") transactionId: String): Single<Any>

        // Retrofit URL-encodes the key before it puts it in the path. For example, key "basic"
        // with applicationId "7" requests packages/basic/costs?applicationId=7.
        @GET("packages/{key}/costs")
        fun getAllCosts(@Path("key") key: String, @Query("applicationId") applicationId: String): Single<List<PackageCost>>

        @GET("packages/consentgateway/{costId}")
        fun getConsentGateway(@Path("costId") costId: Int): Single<ConsentGateway>

        @GET("packages/settings")
        fun getSettings(): Single<PackageSetting>

        @GET("packages/terms")
        fun getTermsLink(): Single<List<LocalisedString>>

        @POST("packages/{key}/purchasecost/{costId}")
        fun purchaseCost(@Path("key") key: String, @Path("costId") costId: Int, @Query("deviceId") deviceId: Int, @Query("singlePayment") singlePayment: Boolean, @Query("otp") otp: String?): Single<PurchaseCost>

        // Same route as purchaseCost, but this one never sends an otp query parameter.
        @POST("packages/{key}/purchasecost/{costId}")
        fun purchaseCostWithResponseCode(@Path("key") key: String, @Path("costId") costId: Int, @Query("deviceId") deviceId: Int, @Query("singlePayment") singlePayment: Boolean): Single<Response<PurchaseCost>>
    }
}
