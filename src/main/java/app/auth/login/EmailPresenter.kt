/*
 * Checks an email address locally. When the config enables verification, it asks the facade
 * whether the address is available; otherwise it asks the facade to send a verification email.
 * Both paths lead to the email OTP screen or to a view error. Each request is kept as a Single
 * field, where non-null means pending. Its Disposable is dropped in onPause and renewed from the
 * same Single in onResume, so handlers reach the view only between resume and pause. attach must
 * be called before anything else.
 */
package app.auth.login

import app.auth.account.EmailVerificationFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.EmailValidator
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.tpauthentication.model.response.EmailVerification
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class EmailPresenter(
    private val facade: EmailVerificationFacade,
    private val config: AppConfig
) : BasePresenter {

    interface EmailView {
        fun showInvalidEmail()
        fun showVerifyEmailLoading()
        fun showOtpRequestError()
        fun showEmailUnavailable()
        fun showEmailVerificationError()
    }

    interface EmailRouter {
        fun navigateToEmailOtp(country: String? = null)
    }

    private lateinit var view: EmailView
    private lateinit var router: EmailRouter

    /**
     * Null means no availability check is pending. Both handlers reset it so the next submit can
     * start a new one.
     */
    private var emailSubscription: Single<EmailVerification>? = null
    private var emailDisposable: Disposable? = null
    private var otpSubscription: Single<Any>? = null
    private var otpDisposable: Disposable? = null

    fun attach(view: EmailView, router: EmailRouter) {
        this.view = view
        this.router = router
    }

    private fun requestOtp(email: String): Single<Any> {
        return facade.sendVerificationEmail(email)
            .doOnSubscribe { view.showVerifyEmailLoading() }
            .cacheOnMainThread()
    }

    /**
     * Returns null when no request is pending, which lets onResume call it unconditionally.
     */
    private fun subscribeOtpStatus(): Disposable? {
        return otpSubscription?.subscribeTuned(
            onNext = {
                otpSubscription = null
                router.navigateToEmailOtp()
            },
            onError = {
                otpSubscription = null
                view.showOtpRequestError()
            })
    }

    private fun verifyEmailAddress(email: String): Single<EmailVerification> {
        return facade.getEmailVerification(email)
            .doOnSubscribe { view.showVerifyEmailLoading() }
            .cacheOnMainThread()
    }

    private fun subscribeEmailStatus(): Disposable? {
        return emailSubscription?.subscribeTuned(
            onNext = {
                emailSubscription = null
                if (it.isAvailable) {
                    // Passes on the country from the availability response, while the OTP-only
                    // path relies on the router's null default.
                    router.navigateToEmailOtp(it.country)
                } else {
                    view.showEmailUnavailable()
                }
            },
            onError = {
                emailSubscription = null
                view.showEmailVerificationError()
            })
    }

    fun submitEmail(email: String) {
        // A blank string such as "  " fails here before the validator runs.
        if (email.isBlank() || !EmailValidator.isValid(email)) {
            view.showInvalidEmail()
        } else if (config.isEmailVerificationEnabled()) {
            // While a check is pending, repeated submits are ignored rather than queued.
            if (emailSubscription == null) {
                emailSubscription = verifyEmailAddress(email)
                emailDisposable = subscribeEmailStatus()
            }
        } else {
            if (otpSubscription == null) {
                otpSubscription = requestOtp(email)
                otpDisposable = subscribeOtpStatus()
            }
        }
    }

    fun cancelEmail() {
        // The field is cleared before disposing, so a later onResume does not subscribe to the
        // abandoned check again.
        emailSubscription = null
        emailDisposable?.dispose()
    }

    override fun onPause() {
        emailDisposable?.dispose()
        otpDisposable?.dispose()
    }

    override fun onResume() {
        emailDisposable = subscribeEmailStatus()
        otpDisposable = subscribeOtpStatus()
    }
}
