/*
 * Runs a password reset. resetPassword checks the username and calls resendCode, and the result is
 * shown on the view as success or error. The pending Single is kept so that onResume can subscribe
 * to it again after onPause disposed the subscription. cancelReset drops the Single for good.
 */
package app.auth.login

import app.auth.account.ResendOtpFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class ResetPasswordPresenter(
    private val facade: ResendOtpFacade
) : BasePresenter {
    private var resetRequest: Single<Any>? = null
    private var resetSubscription: Disposable? = null

    private lateinit var view: ResetPasswordView
    private lateinit var router: ResetPasswordRouter

    // Shows the loading state as soon as the request is subscribed
    private fun requestReset(username: String) = facade.resendCode(username)
        .doOnSubscribe {
            view.showResetPasswordLoading()
        }
        .cacheOnMainThread()

    private fun subscribeReset() = resetRequest?.subscribeTuned(
        next = {
            resetRequest = null
            view.showResetSuccess()
        },
        error = {
            resetRequest = null
            view.showResetError()
        }
    )

    fun attach(view: ResetPasswordView, router: ResetPasswordRouter) {
        this.view = view
        this.router = router
    }

    fun goBack() = router.openLoginScreen()

    fun resetPassword(username: String) {
        // A blank name such as three spaces shows the empty-username error and sends nothing. A
        // non-blank name is ignored while a reset is already pending.
        if (username.isNotBlank()) {
            if (resetRequest == null) {
                resetRequest = requestReset(username)
                resetSubscription = subscribeReset()
            }
        } else {
            view.showEmptyUsernameError()
        }
    }

    /**
     * Nulling the Single before disposing means onResume will not resubscribe, and neither success
     * nor error reaches the view for the cancelled request.
     */
    fun cancelReset() {
        resetRequest = null

        resetSubscription?.dispose()
    }

    override fun onPause() {
        resetSubscription?.dispose()
    }

    /**
     * subscribeReset returns null when no reset is pending, which also clears resetSubscription.
     */
    override fun onResume() {
        resetSubscription = subscribeReset()
    }

    interface ResetPasswordView {
        fun showResetSuccess()
        fun showResetPasswordLoading()
        fun showResetError()
        fun showEmptyUsernameError()
    }

    interface ResetPasswordRouter {
        fun openLoginScreen()
    }
}
