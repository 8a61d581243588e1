// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases). There is no app store
// here: the store offers no products, so the offerings are empty, and every purchase fails with a
// store problem. Nothing is ever granted. It records the settings it is given.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener

class Purchases private constructor(val apiKey: String) {

    var allowSharingPlayStoreAccount: Boolean = false

    /** The app's user id, once identified. */
    var appUserId: String? = null
        private set

    private val attributes = mutableMapOf<String, String>()

    fun identify(newAppUserID: String) {
        appUserId = newAppUserID
    }

    fun setAttributes(attributes: Map<String, String>) {
        this.attributes.putAll(attributes)
    }

    /** Forgets the identified user and the attributes (log-out). */
    fun reset() {
        appUserId = null
        attributes.clear()
    }

    fun getOfferings(listener: ReceiveOfferingsListener) {
        listener.onReceived(Offerings(null, emptyMap()))
    }

    fun purchasePackage(activity: Activity, packageToPurchase: Package, listener: MakePurchaseListener) {
        listener.onError(
            PurchasesError(PurchasesErrorCode.StoreProblemError, "The store is not available"),
            false
        )
    }

    companion object {
        @JvmStatic
        var debugLogsEnabled: Boolean = false

        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance
                ?: throw UninitializedPropertyAccessException("Purchases has not been configured")

        @JvmStatic
        fun configure(context: Context, apiKey: String): Purchases =
            Purchases(apiKey).also { instance = it }
    }
}
