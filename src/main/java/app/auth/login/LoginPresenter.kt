/*
 * Runs the login screen: submitLogin checks for blank fields, then starts one login through
 * LoginFacade and routes on its outcome. The pending Single stays in request, so onPause can
 * dispose the subscription and onResume can subscribe to it again. cancel drops the request
 * entirely. attach must be called first because view and router are lateinit.
 */
package app.auth.login

import app.auth.account.LoginFacade
import app.auth.account.LoginFacade.LoginStatus
import app.auth.account.LoginFacade.LoginStatus.LoginOutcome
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class LoginPresenter(private val facade: LoginFacade) : BasePresenter {

    private lateinit var view: LoginView
    private lateinit var router: LoginRouter

    // Cached pending request, re-subscribed on resume
    private var request: Single<LoginStatus>? = null
    private var disposable: Disposable? = null

    private fun login(email: String, password: String) =
        facade.login(email, password)
            .doOnSubscribe { view.showLoginLoading() }
            .cacheOnMainThread()

    /**
     * Both paths clear request before acting, so after a failed login a new submit starts a fresh
     * call.
     */
    private fun observeLogin() = request?.subscribeTuned({
        request = null
        when (it.status) {
            LoginOutcome.SUCCESS -> router.navigateToHome()
            LoginOutcome.SUB_REQUIRED -> router.navigateToSubscription()
        }
    }, {
        request = null
        view.showLoginError()
    })

    fun navigateToForgotPassword() = router.navigateToForgotPassword()

    fun navigateToRegister() = router.navigateToRegister()

    fun attach(view: LoginView, router: LoginRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Only the email is trimmed; the password is sent as typed, and a blank value in either field
     * stops the call.
     */
    fun submitLogin(email: String, password: String) {
        if (email.isBlank() || password.isBlank()) {
            view.showEmptyFieldError()
            return
        }
        if (request == null) {
            request = login(email.trim(), password)
            disposable = observeLogin()
        }
    }

    /**
     * Unlike onPause, this also drops request, so a later onResume resumes nothing.
     */
    fun cancel() {
        request = null
        disposable?.dispose()
    }

    override fun onPause() {
        disposable?.dispose()
    }

    override fun onResume() {
        disposable = observeLogin()
    }

    interface LoginView {
        fun showLoginLoading()
        fun showEmptyFieldError()
        fun showLoginError()
    }

    interface LoginRouter {
        fun navigateToHome()
        fun navigateToRegister()
        fun navigateToForgotPassword()
        fun navigateToSubscription()
    }

}
