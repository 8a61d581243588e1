/*
 * Starts an OTP request either by phone number and type or by access token, then routes to success
 * or shows an error when it ends. Both start methods share one pending request, so while either is
 * in flight the other does nothing. onPause and onResume dispose and renew the subscription to the
 * same Single, while cancel drops it. navigateWithOtp passes the facade's provider and messages to
 * the router.
 */
package app.auth.login

import app.auth.account.OtpFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class OtpPresenter(private val facade: OtpFacade) : BasePresenter {

    private lateinit var view: OtpView
    private lateinit var router: OtpRouter

    // Cached pending request, re-subscribed on resume
    private var request: Single<Any>? = null
    private var disposable: Disposable? = null

    /**
     * No doOnSubscribe hook here, so starting a request shows no loading state.
     */
    private fun requestOtp(accessToken: String?, msisdn: String?, otpType: Int?) =
        facade.requestOtp(accessToken, msisdn, otpType)
            .cacheOnMainThread()

    private fun observeOtp() = request?.subscribeTuned(
        {
            request = null
            router.navigateToSuccess()
        },
        {
            request = null
            view.showError()
        })

    /**
     * The phone path passes a null access token, and otpType may itself be null.
     */
    fun startOtp(msisdn: String, otpType: Int?) {
        if (request == null) {
            request = requestOtp(null, msisdn, otpType)
            disposable = observeOtp()
        }
    }

    fun navigateToNext() = router.navigateBack()

    fun showResendInfo() = view.hideProgress()

    /**
     * The token path passes a null phone number and a null type.
     */
    fun startAccessTokenOtp(accessToken: String) {
        if (request == null) {
            request = requestOtp(accessToken, null, null)
            disposable = observeOtp()
        }
    }

    fun attach(view: OtpView, router: OtpRouter) {
        this.view = view
        this.router = router
    }

    fun navigateWithOtp() {
        router.navigateWithProvider(facade.otpProvider, facade.getLocalisedMessages())
    }

    fun showResend() {
        view.showResendMessage()
    }

    interface OtpView {
        fun showError()
        fun showResendMessage()
        fun hideProgress()
    }

    interface OtpRouter {
        fun navigateWithProvider(otpProvider: String?, localisedStrings: List<LocalisedString>)
        fun navigateBack()
        fun navigateToSuccess()
    }

    fun cancel() {
        request = null
        disposable?.dispose()
    }

    override fun onPause() {
        disposable?.dispose()
    }

    override fun onResume() {
        disposable = observeOtp()
    }
}
