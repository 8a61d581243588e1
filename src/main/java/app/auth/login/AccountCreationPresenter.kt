/*
 * Drives the account creation screen: submit validates the passwords locally, then starts at most
 * one registration through AccountFacade. request holds the pending Single and disposable holds
 * its subscription. onPause disposes only the subscription, onResume subscribes again, and detach
 * drops both. The result kept in status later lets navigateNext pick home or subscription. attach
 * must run before anything else because view and router are lateinit.
 */
package app.auth.login

import android.os.Bundle
import app.auth.account.AccountFacade
import app.auth.account.AccountFacade.AccountCreationStatus
import app.auth.account.AccountFacade.AccountCreationStatus.AccountCreationResult
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.EmailValidator
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class AccountCreationPresenter(
    private val facade: AccountFacade,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Reset to SUCCESS on each new submit, so navigateNext goes home unless the latest success
     * reported SUB_REQUIRED.
     */
    private var status = AccountCreationResult.SUCCESS

    private lateinit var view: AccountCreationView
    private lateinit var router: AccountCreationRouter

    // Cached pending request, re-subscribed on resume
    private var request: Single<AccountCreationStatus>? = null
    private var disposable: Disposable? = null

    private fun register(email: String, password: String, country: String) =
        facade.registerAccount(email, password, country)
            .doOnSubscribe { view.showLoading() }
            .cacheOnMainThread()

    /**
     * Yields null when nothing is pending, so onResume then does nothing. Both callbacks clear
     * request, which lets submit start again after success or error.
     */
    private fun observeRegistration() = request?.subscribeTuned(
        {
            request = null
            status = it.status
            view.showSuccess()
        },
        {
            request = null
            view.showRegistrationError()
        })


    override fun render(bundle: Bundle?) {
        bundle?.apply {
            // Missing keys fall back to empty strings, and a null bundle shows nothing.
            val email = getString("email_address", "")
            val country = getString("country", "")
            view.showCredentials(email, country)
        }
    }

    fun navigateNext() = when (status) {
        AccountCreationResult.SUCCESS -> router.navigateToHome()
        AccountCreationResult.SUB_REQUIRED -> router.navigateToSubscription()
    }

    /**
     * Checks stop at the first failure: blank fields, then the config password rule, then
     * mismatch. For example, two non-blank passwords that pass the rule but differ lead to
     * showMismatchError and no request.
     */
    fun submit(email: String, password: String, confirmPassword: String, country: String) {
        if (password.isBlank() || confirmPassword.isBlank()) {
            view.showEmptyFieldError()
            return
        }
        if (!EmailValidator.isValidPassword(password, config)) {
            view.showInvalidPassword()
            return
        }
        if (password != confirmPassword) {
            view.showMismatchError()
            return
        }
        // A submit while a registration is pending is ignored.
        if (request == null) {
            status = AccountCreationResult.SUCCESS
            request = register(email, password, country)
            disposable = observeRegistration()
        }
    }

    fun attach(view: AccountCreationView, router: AccountCreationRouter) {
        this.view = view
        this.router = router
    }

    fun detach() {
        request = null
        disposable?.dispose()
    }

    override fun onPause() {
        disposable?.dispose()
    }

    override fun onResume() {
        disposable = observeRegistration()
    }

    interface AccountCreationView {
        fun showCredentials(emailAddress: String, selectedCountry: String)
        fun showLoading()
        fun showRegistrationError()
        fun showSuccess()
        fun showEmptyFieldError()
        fun showInvalidPassword()
        fun showMismatchError()
    }

    interface AccountCreationRouter {
        fun navigateToHome()
        fun navigateToSubscription()
    }

}
