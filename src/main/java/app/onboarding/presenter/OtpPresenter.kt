/*
 * Verifies an OTP pin and resends the OTP for a phone number restored from the Bundle, using two
 * independent requests that can be pending at the same time. Each request has its own field and
 * disposable: onPause drops both subscriptions, onResume subscribes again to whichever is still
 * pending, and each outcome clears only its own field. Until restoreState has supplied an msisdn,
 * resend and verify do nothing. attach must come before any of these calls, because view and
 * router are lateinit.
 */
package app.onboarding.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.onboarding.facade.OtpFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.getOAuthError
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class OtpPresenter(private val facade: OtpFacade) : BasePresenter {

    private lateinit var view: OtpVerificationView
    private lateinit var router: OtpVerificationRouter

    private var resendRequest: Single<Any>? = null
    private var resendDisposable: Disposable? = null

    private var verifyRequest: Single<Any>? = null
    private var verifyDisposable: Disposable? = null

    /**
     * Null when the bundle was null or had no "msisdn" key.
     */
    private var msisdn: String? = null

    // Resend OTP

    private fun resendOtp(msisdn: String): Single<Any> {
        return facade.resendOtp(msisdn)
            .doOnSubscribe { view.showResendLoading() }
            .cacheOnMainThread()
    }

    private fun observeResend(): Disposable? {
        return resendRequest?.subscribeTuned(
            {
                resendRequest = null
                view.showResendSuccess()
            },
            {
                resendRequest = null
                view.showResendError()
            }
        )
    }

    // Verify OTP

    private fun verifyOtp(msisdn: String, pin: String): Single<Any> {
        return facade.verifyOtp(msisdn, pin)
            .doOnSubscribe { view.showVerifyOtpLoading() }
            .cacheOnMainThread()
    }

    private fun observeVerify(): Disposable? {
        return verifyRequest?.subscribeTuned(
            {
                verifyRequest = null
                router.navigateToNextStep()
            },
            {
                verifyRequest = null
                val oAuthError = it.getOAuthError()
                // Error code 610 is handled like a success and moves on, while a code that is
                // missing or not a number never equals 610.
                if (oAuthError?.errorCode?.toIntOrNull() == 610) {
                    router.navigateToNextStep()
                } else {
                    // For errors without OAuth details the description is null, so the view
                    // receives null.
                    view.showVerifyError(oAuthError?.errorDescription)
                }
            }
        )
    }

    // Lifecycle

    override fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            msisdn = bundle.getString("msisdn")
        }
    }

    override fun onPause() {
        resendDisposable?.dispose()
        verifyDisposable?.dispose()
    }

    override fun onResume() {
        resendDisposable = observeResend()
        verifyDisposable = observeVerify()
    }

    // Interaction

    fun attach(
            view: OtpVerificationView,
            router: OtpVerificationRouter) {

        this.view = view
        this.router = router
    }

    fun resend() {
        msisdn?.let {
            // A resend while one is already pending is ignored.
            if (resendRequest == null) {
                resendRequest = resendOtp(it)
                resendDisposable = observeResend()
            }
        }
    }

    fun verify(pin: String) {
        msisdn?.let {
            // Only the first pin is sent while verification is pending, so a new pin needs an
            // outcome or cancelVerify first.
            if (verifyRequest == null) {
                verifyRequest = verifyOtp(it, pin)
                verifyDisposable = observeVerify()
            }
        }
    }

    fun cancelVerify() {
        // Clearing before disposing means onResume will not subscribe again, and the next verify
        // call sends a new request.
        verifyRequest = null
        verifyDisposable?.dispose()
    }

    // Public types

    interface OtpVerificationView {
        fun showResendLoading()

        fun showResendSuccess()
        fun showResendError()

        fun showVerifyOtpLoading()

        fun showVerifyError(errorMessage: String?)
    }

    interface OtpVerificationRouter {
        fun navigateToNextStep()
    }
}
