/*
 * Drives OTP sign-in. startWithMsisdn or startWithToken fires a facade call, and success opens
 * home. On failure, certain error codes chain into a second call (resend or otp) that ends on the
 * code screen. Each flow keeps a Single field and a Disposable field. A non-null Single means the
 * call is still pending, so a second start is ignored, and each callback nulls its Single before
 * acting. onPause disposes only the subscriptions, and onResume subscribes again to whichever
 * Singles are still set, so results that arrive across a pause still reach the view.
 */
package app.auth.login

import app.auth.account.OtpVerificationFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.getOAuthError
import com.galraro.common.util.subscribeTuned
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class OtpVerificationPresenter(
    private val facade: OtpVerificationFacade
) : BasePresenter {
    /**
     * Stays non-null from startWithMsisdn until one of its callbacks or release nulls it, and
     * onResume resubscribes to it while it is set.
     */
    private var msisdnRequest: Single<Any>? = null
    private var msisdnSubscription: Disposable? = null

    private var tokenRequest: Single<Any>? = null
    private var tokenSubscription: Disposable? = null

    private var resendRequest: Single<Any>? = null
    private var resendSubscription: Disposable? = null

    private var otpRequest: Single<Any>? = null
    private var otpSubscription: Disposable? = null

    /**
     * Holds the pair from whichever start call ran last, either (msisdn, token) or (accessToken,
     * secret). The retry branches reuse it as the arguments of the follow-up request, so it is
     * kept until the flow can no longer chain.
     */
    private var credentials: Pair<String, String>? = null

    /**
     * Both lateinit fields are read only inside callbacks and showOtpScreen/hideLoading, so attach
     * must run before any of those fire or the access throws.
     */
    private lateinit var view: OtpView
    private lateinit var router: OtpRouter

    private fun requestMsisdn(msisdn: String, token: String): Single<Any> =
        facade.confirmOtp(msisdn, token).cacheOnMainThread()

    private fun subscribeMsisdn() = msisdnRequest?.subscribeTuned(
        next = {
            msisdnRequest = null
            router.openHome()
            credentials = null
        },
        error = { throwable ->
            msisdnRequest = null
            val error = throwable.getOAuthError()
            if (error != null) {
                // A missing or non-numeric errorCode gives null and falls into the else branch.
                // For example "604" becomes 604 and triggers the resend, while "abc" shows the
                // error and clears the credentials.
                val code = error.errorCode?.toIntOrNull()
                // For 604 the follow-up runs only when credentials is set; if it is null, nothing
                // starts and no error is shown.
                when (code) {
                    // Retry through the resend request, keeping the credentials
                    604 -> credentials?.let { (msisdn, token) ->
                        resendRequest = requestResend(msisdn, token)
                        resendSubscription = subscribeResend()
                    }
                    // Show an error but keep the credentials
                    603,
                    600 ->
                        view.showError()
                    else -> {
                        // Any other code, like an error that is not an OAuth error, ends the flow
                        // by dropping the credentials.
                        view.showError()
                        credentials = null
                    }
                }
            } else {
                view.showError()
                credentials = null
            }
        }
    )

    private fun requestToken(token: String, secret: String): Single<Any> =
        facade.verifyOtp(token, secret).cacheOnMainThread()

    private fun subscribeToken() = tokenRequest?.subscribeTuned(
        next = {
            tokenRequest = null
            router.openHome()
            credentials = null
        },
        error = {
            tokenRequest = null
            if (it is HttpException && it.code() == 404) {
                // Only HTTP 404 falls back to requestOtp with the stored pair, whose first and
                // second values bind to token and name. As with 604, a null credentials skips the
                // fallback without showing an error.
                credentials?.let { (token, name) ->
                    otpRequest = requestOtp(token, name)
                    otpSubscription = subscribeOtp()
                }
            } else {
                view.showError()
                credentials = null
            }
        }
    )

    private fun requestResend(msisdn: String, token: String): Single<Any> =
        facade.submitOtp(msisdn, token).cacheOnMainThread()

    private fun subscribeResend() = resendRequest?.subscribeTuned(
        next = {
            resendRequest = null
            router.openCodeScreen()
            credentials = null
        },
        error = {
            resendRequest = null
            view.showError()
            credentials = null
        }
    )

    private fun requestOtp(token: String, secret: String): Single<Any> =
        facade.resendOtp(token, secret).cacheOnMainThread()

    private fun subscribeOtp() = otpRequest?.subscribeTuned(
        next = {
            otpRequest = null
            router.openCodeScreen()
            credentials = null
        },
        error = {
            otpRequest = null
            view.showError()
            credentials = null
        }
    )

    fun attach(view: OtpView, router: OtpRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Ignored while a token request is pending. The credentials are stored before subscribing so
     * the 404 fallback can read them.
     */
    fun startWithToken(accessToken: String, secret: String) {
        if (tokenRequest == null) {
            credentials = accessToken to secret
            tokenRequest = requestToken(accessToken, secret)
            tokenSubscription = subscribeToken()
        }
    }

    fun startWithMsisdn(msisdn: String, token: String) {
        if (msisdnRequest == null) {
            credentials = msisdn to token
            msisdnRequest = requestMsisdn(msisdn, token)
            msisdnSubscription = subscribeMsisdn()
        }
    }

    fun showOtpScreen() {
        router.openOtpScreen(facade.otpProvider, facade.getLocalisedStrings())
    }

    fun hideLoading() = view.hideLoading()

    /**
     * The Singles are nulled first so that a later onResume finds nothing to resubscribe to, and
     * disposing stops pending callbacks from reaching the view or router.
     */
    fun release() {
        credentials = null
        msisdnRequest = null
        tokenRequest = null
        resendRequest = null
        otpRequest = null

        msisdnSubscription?.dispose()
        tokenSubscription?.dispose()
        resendSubscription?.dispose()
        otpSubscription?.dispose()
    }

    override fun onPause() {
        msisdnSubscription?.dispose()
        tokenSubscription?.dispose()
        resendSubscription?.dispose()
        otpSubscription?.dispose()
    }

    /**
     * Each subscribe helper returns null when its Single is null, so only pending flows are
     * resubscribed and the other Disposable fields become null.
     */
    override fun onResume() {
        msisdnSubscription = subscribeMsisdn()
        tokenSubscription = subscribeToken()
        resendSubscription = subscribeResend()
        otpSubscription = subscribeOtp()
    }

    interface OtpView {
        fun hideLoading()
        fun showError()
    }

    interface OtpRouter {
        fun openHome()
        fun openCodeScreen()
        fun openOtpScreen(provider: String, localisedStrings: List<LocalisedString>)
    }
}
