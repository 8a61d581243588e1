/*
 * Drives phone verification and the guest path. startWithToken calls verifyPhone and opens sign-up
 * on success. An HTTP 404 chains into resendPhone with the same credentials and opens the welcome
 * screen, while other errors show an error and clear the facade's pending state. startAsGuest runs
 * skipVerification and never touches the credentials. A non-null Single marks a pending call,
 * onPause disposes subscriptions, and onResume resubscribes to pending Singles, with skipResume
 * suppressing one resubscription of the token and resend flows.
 */
package app.auth.login

import app.auth.account.PhoneVerificationFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class PhoneVerificationPresenter(
    val facade: PhoneVerificationFacade
) : BasePresenter {
    private var guestRequest: Single<Any>? = null
    private var guestSubscription: Disposable? = null

    private var tokenRequest: Single<Any>? = null
    private var tokenSubscription: Disposable? = null

    private var resendRequest: Single<Any>? = null
    private var resendSubscription: Disposable? = null

    private lateinit var view: LoginView
    private lateinit var router: LoginRouter

    private var credentials: Pair<String, String>? = null

    /**
     * Set by startWithToken so that the onResume that follows does not subscribe the token and
     * resend flows a second time. onPause and that onResume both reset it to false.
     */
    private var skipResume: Boolean = false

    private fun requestToken(token: String, secret: String): Single<Any> =
        facade.verifyPhone(token, secret).cacheOnMainThread()

    private fun subscribeToken() = tokenRequest?.subscribeTuned(
        next = {
            tokenRequest = null
            router.openSignUp()
            credentials = null
        },
        error = {
            tokenRequest = null
            if (it is HttpException && it.code() == 404) {
                // When credentials is null the 404 fallback is skipped without showing an error.
                credentials?.let { (token, name) ->
                    resendRequest = requestResend(token, name)
                    resendSubscription = subscribeResend()
                }
            } else {
                view.showError()
                // Only this failure path clears the facade's pending state; a failing resend does
                // not.
                facade.clearPending()
                credentials = null
            }
        }
    )

    private fun requestResend(token: String, secret: String): Single<Any> =
        facade.resendPhone(token, secret).cacheOnMainThread()

    private fun subscribeResend() = resendRequest?.subscribeTuned(
        next = {
            resendRequest = null
            router.openWelcome()
            credentials = null
        },
        error = {
            resendRequest = null
            view.showError()
            credentials = null
        }
    )

    // Shows the guest loading state as soon as the request is subscribed
    private fun requestGuest() = facade.skipVerification()
        .doOnSubscribe {
            view.showGuestLoading()
        }
        .cacheOnMainThread()

    private fun subscribeGuest() = guestRequest?.subscribeTuned(
        next = {
            guestRequest = null
            router.openWelcome()
        },
        error = {
            guestRequest = null
            view.showError()
        }
    )

    fun attach(view: LoginView, router: LoginRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Runs synchronously. It selects the provider for msisdn and navigates with token, without
     * touching any request or the credentials.
     */
    fun login(msisdn: String, token: String) {
        facade.selectProvider(msisdn)
        router.openHome(token)
    }

    fun startWithToken(token: String, secret: String) {
        if (tokenRequest == null) {
            credentials = token to secret
            tokenRequest = requestToken(token, secret)
            tokenSubscription = subscribeToken()
            // Set only after subscribing, so it affects just the next onResume.
            skipResume = true
        }
    }

    fun startAsGuest() {
        if (guestRequest == null) {
            guestRequest = requestGuest()
            guestSubscription = subscribeGuest()
        }
    }

    fun showOtpScreen() {
        router.openOtpScreen(facade.otpProvider, facade.getLocalisedStrings())
    }

    fun hideLoading() = view.hideLoading()

    /**
     * skipResume is left as it is. Because the Singles are nulled, a later onResume resubscribes
     * nothing anyway.
     */
    fun release() {
        credentials = null
        guestRequest = null
        tokenRequest = null
        resendRequest = null

        guestSubscription?.dispose()
        tokenSubscription?.dispose()
        resendSubscription?.dispose()
    }

    override fun onPause() {
        skipResume = false
        guestSubscription?.dispose()
        tokenSubscription?.dispose()
        resendSubscription?.dispose()
    }

    /**
     * The guest flow is always resubscribed. For example, startWithToken followed by onResume with
     * no onPause between them resubscribes only the guest flow and clears the flag, so the next
     * onResume resubscribes all three.
     */
    override fun onResume() {
        guestSubscription = subscribeGuest()
        if (!skipResume) {
            tokenSubscription = subscribeToken()
            resendSubscription = subscribeResend()
        } else {
            skipResume = false
        }
    }

    interface LoginView {
        fun showError()
        fun showGuestLoading()
        fun hideLoading()
    }

    interface LoginRouter {
        fun openWelcome()
        fun openHome(mno: String)
        fun openOtpScreen(provider: String, localisedStrings: List<LocalisedString>)
        fun openSignUp()
    }
}
