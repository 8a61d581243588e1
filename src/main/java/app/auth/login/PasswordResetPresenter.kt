/*
 * Drives the password reset OTP screen. It reads the email address from the creation bundle, asks
 * the facade for a new reset code on request, and submits the entered PIN with that address,
 * routing on success. Resend and verify each keep a pending Single in a field, null when idle,
 * plus a Disposable that onPause drops and onResume renews from the same Single. Without an email
 * from the bundle, startResend and verifyOtp do nothing.
 */
package app.auth.login

import app.auth.account.PasswordResetFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.getOAuthError
import com.galraro.common.util.subscribeTuned
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import android.os.Bundle

class PasswordResetPresenter(private val facade: PasswordResetFacade):
    BasePresenter{

    interface OtpView {
        fun showVerifyOtpLoading()
        fun showVerifyError(error: String?)
        fun showResendSuccess()
        fun showResendError()
        fun showResendLoading()
        fun showTooManyAttempts()
    }

    interface OtpRouter {
        fun onOtpVerified(email: String)
    }

    private lateinit var view: OtpView
    private lateinit var router: OtpRouter

    private var resendSubscription: Single<Any>? = null
    private var resendDisposable: Disposable? = null

    private var verifySubscription: Single<Any>? = null
    private var verifyDisposable: Disposable? = null
    /**
     * Set only in onCreate. It stays null if the bundle or its "email_address" entry is missing.
     */
    private var email: String? = null

    override fun onCreate(data: Bundle?) {
        if (data != null) {
            email = data.getString("email_address")
        }
    }

    fun attach(view: OtpView, router: OtpRouter) {
        this.view = view
        this.router = router
    }

    private fun requestResendOtp(email: String): Single<Any> {
        return facade.requestReset(email)
            .doOnSubscribe { view.showResendLoading() }
            .cacheOnMainThread()
    }

    private fun subscribeResendStatus(): Disposable? {
        // Returns null when no resend is pending. Both handlers clear the field so startResend can
        // run again.
        return resendSubscription?.subscribeTuned(
            onNext = {
                resendSubscription = null
                view.showResendSuccess()
            },
            onError = {
                resendSubscription = null
                view.showResendError()
            })
    }

    private fun requestOtpVerification(email: String, pin: String): Single<Any> {
        return facade.resetPassword(email, pin)
            .doOnSubscribe { view.showVerifyOtpLoading() }
            .cacheOnMainThread()
    }

    private fun subscribeVerifyStatus(): Disposable? {
        return verifySubscription?.subscribeTuned(
            onNext = {
                verifySubscription = null
                email?.let {router.onOtpVerified(it) }
            },
            onError = {
                verifySubscription = null
                val oAuthError = it.getOAuthError()
                when (oAuthError?.errorCode?.toIntOrNull()) {
                    TOO_MANY_ATTEMPTS -> view.showTooManyAttempts()
                    else -> view.showVerifyError(oAuthError?.errorDescription)
                }
            })
    }

    fun startResend() {
        email?.let {
            if (resendSubscription == null) {
                resendSubscription = requestResendOtp(it)
                resendDisposable = subscribeResendStatus()
            }
        }
    }

    fun verifyOtp(pin: String) {
        email?.let {
            // A PIN entered while a check is pending is dropped rather than queued.
            if (verifySubscription == null) {
                verifySubscription = requestOtpVerification(it, pin)
                verifyDisposable = subscribeVerifyStatus()
            }
        }
    }

    fun cancelVerify() {
        // The field is cleared before disposing so onResume will not resubscribe to the cancelled
        // check. A pending resend keeps running.
        verifySubscription = null
        verifyDisposable?.dispose()
    }

    override fun onPause() {
        resendDisposable?.dispose()
        verifyDisposable?.dispose()
    }

    override fun onResume() {
        resendDisposable = subscribeResendStatus()
        verifyDisposable = subscribeVerifyStatus()
    }

    companion object {
        private const val TOO_MANY_ATTEMPTS = 610
    }
}
