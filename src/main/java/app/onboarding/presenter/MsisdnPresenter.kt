/*
 * Submits a phone number to request an OTP and routes by the result: success goes to the OTP
 * screen, two OAuth error codes go to sign-up, and any other failure shows an error on the field.
 * The pending Single is kept in request so that onPause can drop its subscription and onResume can
 * subscribe again. A success, an error or cancelRequest clears it, which lets submitMsisdn send a
 * new request.
 */
package app.onboarding.presenter

import app.base.BasePresenter
import app.onboarding.facade.OtpRequestFacade
import com.galraro.application.config.CountryLoader
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.getOAuthError
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class MsisdnPresenter(private val facade: OtpRequestFacade) : BasePresenter {

    private lateinit var view: MsisdnView
    private lateinit var router: MsisdnRouter

    private var request: Single<Any>? = null
    private var disposable: Disposable? = null

    // Request OTP

    private fun requestOtp(msisdn: String): Single<Any> {
        return facade.requestOTP(msisdn)
            .doOnSubscribe { view.showLoading() }
            .cacheOnMainThread()
    }

    private fun observeRequest(): Disposable? {
        return request?.subscribeTuned(
            {
                request = null
                router.navigateToOtp()
            },
            {
                request = null
                val oAuthError = it.getOAuthError()
                if (oAuthError != null) {
                    // A missing or non-numeric errorCode becomes null and falls to the else
                    // branch, which shows the description.
                    when (oAuthError.errorCode?.toIntOrNull()) {
                        603, 600
                        -> {
                            router.navigateToSignUp()
                        }
                        else -> {
                            view.showMSISDNError(oAuthError.errorDescription)
                        }
                    }
                } else {
                    // Errors without OAuth details show the view's default message, since
                    // errorMessage defaults to null.
                    view.showMSISDNError()
                }
            }
        )
    }

    // Lifecycle

    override fun onPause() {
        disposable?.dispose()
    }

    override fun onResume() {
        disposable = observeRequest()
    }

    // Interaction

    fun onCountrySelected(country: CountryLoader.Country) {
        view.showSelectedCountry(country)
    }

    fun attach(
            view: MsisdnView,
            router: MsisdnRouter) {

        this.view = view
        this.router = router
    }

    fun submitMsisdn(msisdn: String) {
        // While a request is pending, further submits are ignored, even when they carry a
        // different number.
        if (request == null) {
            request = requestOtp(msisdn)
            disposable = observeRequest()
        }
    }

    fun requestFocus() {
        view.focusMsisdnField()
    }

    fun cancelRequest() {
        // Clearing before disposing means a later onResume finds nothing to observe, and the next
        // submit starts a fresh request.
        request = null
        disposable?.dispose()
    }

    // Public types

    interface MsisdnView {
        fun showLoading()

        fun showMSISDNError(errorMessage: String? = null)

        fun focusMsisdnField()
        fun showSelectedCountry(country: CountryLoader.Country)
    }

    interface MsisdnRouter {
        fun navigateToOtp()
        fun navigateToSignUp()
    }
}
