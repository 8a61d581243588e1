/*
 * Runs the one-time-code step of a purchase. It sends the entered code or a resend request through
 * the repository and reports results to the view and router. restoreState must supply the product
 * key and cost id before a request is built, and attach must supply the view and router. Each
 * pending request is kept as a Single in a field. onPause drops only the subscriptions, and
 * onResume subscribes again to whatever request is still stored.
 */
package app.di.subscription

import android.os.Bundle
import app.billing.api.PurchaseRepository
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class SubOtpPresenter(private val subOtpFacade: PurchaseRepository) : BasePresenter {

    private lateinit var view: SubOtpView
    private lateinit var router: SubOtpRouter
    /**
     * Stays null unless restoreState finds the key; the request builders unwrap it and costId with
     * !!, so submitting without them throws.
     */
    private var productKey: String? = null
    private var costId: Int? = null
    private var singlePayment: Boolean = false
    private var validateRequest: Single<PurchaseCost>? = null
    private var validateSubscription: Disposable? = null
    private var resendRequest: Single<Any>? = null
    private var resendSubscription: Disposable? = null

    override fun restoreState(bundle: Bundle?) {
        bundle?.apply {
            // Nullable since we need to know it to perform validateRequests
            if (containsKey("sub_product_key")) {
                productKey = getString("sub_product_key")
            }
            if (containsKey("sub_product_cost_id")) {
                costId = getInt("sub_product_cost_id")
            }
            if (containsKey("sub_product_is_single_payment")) {
                singlePayment = getBoolean("sub_product_is_single_payment")
            }
        }
    }

    fun attach(view: SubOtpView, router: SubOtpRouter) {
        this.view = view
        this.router = router
    }

    fun submitOtp(otp: String) {
        // A stored request means one is in flight, so repeated submits are ignored until a
        // callback clears the field.
        if (validateRequest == null) {
            validateRequest = requestValidateOtp(otp)
            validateSubscription = subscribeValidate()
        }
    }

    fun resendOtp() {
        if (resendRequest == null) {
            resendRequest = requestResendOtp()
            resendSubscription = subscribeResend()
        }
    }

    /**
     * The request fields stay set here, so a pending call survives the pause and onResume
     * reattaches to it.
     */
    override fun onPause() {
        validateSubscription?.dispose()
        resendSubscription?.dispose()
    }

    override fun onResume() {
        // With no stored request the subscribe helpers return null, leaving nothing to dispose
        // later.
        validateSubscription = subscribeValidate()
        resendSubscription = subscribeResend()
    }

    /**
     * Loading is shown from doOnSubscribe, not when the request is built.
     */
    private fun requestValidateOtp(otp: String): Single<PurchaseCost> = subOtpFacade.fetchPurchaseCost(productKey!!, costId!!, singlePayment, otp).doOnSubscribe {
        view.showSendOtpLoading()
    }.cacheOnMainThread()

    private fun requestResendOtp(): Single<Any> = subOtpFacade.validatePurchase(productKey!!, costId!!, singlePayment).doOnSubscribe {
        view.showResendLoading()
    }.cacheOnMainThread()

    private fun subscribeValidate(): Disposable? = validateRequest?.subscribeTuned({
        // Cleared before routing so another code can be submitted afterwards.
        validateRequest = null
        router.navigateToPurchaseSuccess(costId!!, it.transactionId)
    }, {
        validateRequest = null
        view.onValidateError()
    })

    private fun subscribeResend(): Disposable? = resendRequest?.subscribeTuned({
        resendRequest = null
        view.onResendSuccess()
    }, {
        resendRequest = null
        view.onResendError()
    })

    interface SubOtpView {

        fun showSendOtpLoading()

        fun onValidateError()

        fun showResendLoading()

        fun onResendSuccess()

        fun onResendError()
    }

    interface SubOtpRouter {
        fun navigateToPurchaseSuccess(costId: Int, transactionId: String)
    }
}
