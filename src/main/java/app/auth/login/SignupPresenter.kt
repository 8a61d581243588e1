/*
 * Runs a two-step credential submission. startLogin sends submitSignup through SignupFacade, and a
 * 404 from it falls back to validateSignup with the same stored credentials; success at either
 * step closes the screen through the router. Requests are stored as Single fields that their
 * handlers clear, so onPause disposes the subscriptions and onResume subscribes again to whatever
 * is still pending. attach must run before any handler fires, since view and router are lateinit.
 */
package app.auth.login

import android.os.Bundle
import app.auth.account.SignupFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithHandlers
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class SignupPresenter(val facade: SignupFacade) : BasePresenter {

    private lateinit var view: OtpView
    private lateinit var router: OtpRouter
    private var loginRequest: Single<Any>? = null
    private var loginSubscription: Disposable? = null
    private var otpRequest: Single<Any>? = null
    private var otpSubscription: Disposable? = null
    /**
     * Kept while a submission is pending so the 404 fallback can reuse them. They are cleared on
     * every success or final failure, and by reset.
     */
    private var credentials: Pair<String, String>? = null
    /**
     * Set by startLogin and cleared by onPause or the next onResume. While it is set, onResume
     * skips subscribing, because startLogin has already subscribed.
     */
    private var restoring: Boolean = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    interface OtpView {
        fun showLoginError()
        fun showLoading()
    }

    interface OtpRouter {
        fun close()
        fun navigateToSignup()
        fun navigateToOtp(provider: String?, localisedStrings: List<LocalisedString>)
        fun navigateToHome(accessToken: String)
        fun navigateBack()
    }

    private fun createLoginRequest(token: String, pass: String): Single<Any> {
        return cacheOnMainThread(facade.submitSignup(token, pass))
    }

    private fun createLoginSubscription(): Disposable? {
        return loginRequest?.subscribeWithHandlers(onNext = {
            loginRequest = null
            router.close()
            credentials = null
        }, onError = { error ->
            loginRequest = null

            // A 404 falls back to the second request with the same credentials
            if (error is HttpException && error.code() == 404) {
                // If credentials are already null, the 404 ends the flow without showing an error.
                credentials?.let { (token, pass) ->
                    otpRequest = createOtpRequest(token, pass)
                    otpSubscription = createOtpSubscription()
                }
            } else {
                view.showLoginError()
                facade.cancel()
                credentials = null
            }
        })
    }

    private fun createOtpRequest(token: String, pass: String): Single<Any> {
        return cacheOnMainThread(facade.validateSignup(token, pass))
    }

    private fun createOtpSubscription(): Disposable? {
        // A failed fallback shows the same login error as a failed first step, but it does not
        // call facade.cancel.
        return otpRequest?.subscribeWithHandlers(onNext = {
            otpRequest = null
            router.close()
            credentials = null
        }, onError = {
            otpRequest = null
            view.showLoginError()
            credentials = null
        })
    }

    override fun onPause() {
        // Because restoring is cleared here, a pause after startLogin means the next onResume
        // resubscribes as usual.
        restoring = false
        loginSubscription?.dispose()
        otpSubscription?.dispose()
    }

    override fun onResume() {
        if (!restoring) {
            loginSubscription = createLoginSubscription()
            otpSubscription = createOtpSubscription()
        } else {
            restoring = false
        }
    }

    fun navigateToSignup() {
        router.navigateToSignup()
    }

    fun navigateBack() {
        router.navigateBack()
    }

    fun showProgress() {
        view.showLoading()
    }

    fun startLogin(token: String, secret: String) {
        // A second call while a submission is pending is ignored, and its credentials are not
        // stored.
        if (loginRequest == null) {
            credentials = token to secret
            loginRequest = createLoginRequest(token, secret)
            loginSubscription = createLoginSubscription()
            // Already subscribed here, so the next onResume must not subscribe again
            restoring = true
        }
    }

    fun submitOtp(msisdn: String, token: String) {
        facade.selectChannel(msisdn)
        router.navigateToHome(token)
    }

    fun openOtpScreen() {
        router.navigateToOtp(facade.getOtpProvider(), facade.getLocalisedStrings())
    }

    fun attach(view: OtpView, router: OtpRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Nulls both requests and disposes their subscriptions. A later onResume then has nothing to
     * resubscribe, and startLogin can run again.
     */
    fun reset() {
        credentials = null
        loginRequest = null
        otpRequest = null
        loginSubscription?.dispose()
        otpSubscription?.dispose()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
