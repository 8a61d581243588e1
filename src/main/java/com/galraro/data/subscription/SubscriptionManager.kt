/*
 * Keeps a user id and product code in preferences and re-sends a purchase for that code when asked
 * about the same id. setFavouriteNote writes both keys, isFavourited reads them and calls
 * addFavourite to post the code, and clearFavourites removes both.
 */
package com.galraro.data.subscription

import android.content.Context
import app.data.repository.FavouriteStore
import com.galraro.data.subscription.model.request.ProductCode
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import secureprefs.SecurePreferencesFactory

class SubscriptionManager(context: Context, servicesRetrofit: Retrofit) : FavouriteStore {

    /**
     * Private API for Subscription actions
     */
    private interface SubscriptionServicesApi {
        /**
         * Purchase a subscription
         */
        @POST("subscription/new/in-app-purchase")
        fun purchaseSubscription(@Body productCode: ProductCode): Single<Any>
    }

    private val preferences = SecurePreferencesFactory(context).create("_subscription_preferences")
    private val servicesApi = servicesRetrofit.create(SubscriptionServicesApi::class.java)

    override fun addFavourite(productCode: String): Single<Any> = servicesApi.purchaseSubscription(ProductCode(productCode))

    override fun isFavourited(id: Int): Single<Boolean> {
        val userIdStr = preferences.getString(KEY_USER_ID)
        // toInt throws if the stored text is not a whole number; ids written by setFavouriteNote,
        // such as 42 stored as "42", parse back.
        val preferredUserId = userIdStr?.toInt()
        return if (preferredUserId != null && id == preferredUserId) {
            val productCode = preferences.getString(KEY_PRODUCT_CODE)
            // Any successful response maps to true, and a failed request reaches the subscriber as
            // an error; the !! throws if the product code is missing.
            return addFavourite(productCode!!).map(ConstantTrueMapper.instance)
        } else {
            // No stored id, or a different id, answers false without a network call.
            Single.just(false)
        }
    }

    override fun setFavouriteNote(id: Int, productCode: String) {
        with(preferences) {
            putString(KEY_USER_ID, "$id")
            putString(KEY_PRODUCT_CODE, productCode)
        }
    }

    override fun clearFavourites() {
        with(preferences) {
            remove(KEY_USER_ID)
            remove(KEY_PRODUCT_CODE)
        }
    }

    companion object {
        private const val KEY_USER_ID = "restore_user_id"
        private const val KEY_PRODUCT_CODE = "restore_product_code"
    }
}
