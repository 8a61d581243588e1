/*
 * Loads offerings from the shared RevenueCat Purchases instance, shows their packages sorted, and
 * runs purchases through BillingFacade. attach must be called before onCreate, because onCreate
 * calls loadOfferings at once, and that uses the lateinit view. An offering id restored from the
 * saved state selects which offering to show; without one, the current offering is used. Offering
 * errors map to a string resource where the code is known and fall back to the error code's
 * description otherwise. A successful purchase moves on through the router; a failed one leaves
 * the paywall showing a purchase error.
 */
package app.di.subscription

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import app.billing.api.BillingFacade
import app.base.BasePresenter
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener
import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithCallbacks
import io.deedo.deedomusic.R

class PaywallPresenter(private val inAppBillingFacade: BillingFacade, config: AppConfig) : BasePresenter {
    private lateinit var view: PaywallView

    private lateinit var router: PaywallRouter

    /**
     * Null means the current offering is shown; it is set only in onCreate from the "offering_id"
     * key.
     */
    private var offeringId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null on a first launch, which leaves offeringId null.
        offeringId = savedInstanceState?.getString("offering_id")
        loadOfferings()
    }

     /**
      * Shows progress and then asks RevenueCat for offerings; the listener either reports an error
      * or, after a 200 ms delay, shows packages or an empty state.
      */
     fun loadOfferings(){
        view.showProgress()
        Purchases.sharedInstance.getOfferings(object: ReceiveOfferingsListener{
            override fun onError(error: PurchasesError) {
                view.hideProgress()
                // Each listed code maps to its own resource, e.g. NetworkError to
                // rc_network_error; any other code yields null, so the run block shows
                // error.code.description instead.
                when (error.code) {
                    PurchasesErrorCode.UnknownError -> R.string.rc_unknown_error
                    PurchasesErrorCode.PurchaseCancelledError                -> R.string.rc_purchase_cancelled_error
                    PurchasesErrorCode.StoreProblemError                     -> R.string.rc_store_problem_error
                    PurchasesErrorCode.PurchaseNotAllowedError               -> R.string.rc_purchase_not_allowed_error
                    PurchasesErrorCode.PurchaseInvalidError                  -> R.string.rc_purchase_invalid_error
                    PurchasesErrorCode.ProductNotAvailableForPurchaseError   -> R.string.rc_product_not_available_for_purchase_error
                    PurchasesErrorCode.ProductAlreadyPurchasedError          -> R.string.rc_product_already_purchased_error
                    PurchasesErrorCode.NetworkError                          -> R.string.rc_network_error
                    else                                                     -> null
                }?.let {
                    view.showErrorMessage(it)
                } ?: run{
                    view.showErrorText(error.code.description)
                }
            }

            override fun onReceived(offerings: Offerings) {
                // Posting to the main looper runs the view calls on the UI thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    val packages = if (offeringId != null) {
                        // An id that matches no offering gives null, which leads to the empty
                        // state; it does not fall back to the current offering.
                        offerings.get(offeringId!!)?.availablePackages
                    } else {
                        offerings.current?.availablePackages
                    }
                    // Covers both a missing offering (null) and an offering with no packages.
                    if (packages.isNullOrEmpty()) {
                        view.showEmptyState()
                    } else {
                        // The descending sort is stable, so packages tied on the subscription period
                        // keep their ascending price order from the first sort.
                        view.showPackages(packages.sortedBy {
                            // Example: A (period X, 9.99), B (X, 4.99), C (Y, 2.99), where Y
                            // compares greater than X, ends up ordered C, B, A.
                            it.product.priceAmountMicros
                        }.sortedByDescending {
                            it.product.subscriptionPeriod
                        })
                    }

                }, 200)
            }

        })

    }

    /**
     * Must run before onCreate and purchase, because both use the lateinit view and router.
     */
    fun attach(view: PaywallView, router: PaywallRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Both outcomes hide loading first; success continues through the router, and failure keeps
     * the user here with a purchase error.
     */
    fun purchase(productCode: String) {
        subscribeWithCallbacks(
                inAppBillingFacade.purchase(productCode).cacheOnMainThread(),
                { _ ->
                    view.hideLoading()
                    router.navigateToNext()
                },
                { _ ->
                    view.hideLoading()
                    view.showPurchaseError()
                })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The presenter uses progress while loading offerings and loading while purchasing.
     */
    interface PaywallView {
        fun hideProgress()
        fun showProgress()

        fun hideLoading()

        /**
         * Receives a resource id from the error mapping; showErrorText receives raw text for codes
         * that are not mapped.
         */
        fun showErrorMessage(@StringRes messageRes: Int)

        fun showEmptyState()

        fun showPackages(packages: List<Package>)

        fun showPurchaseError()

        fun showErrorText(text: String)
    }

    interface PaywallRouter {

        /**
         * Called only after a successful purchase.
         */
        fun navigateToNext()
    }


}
