/*
 * Passes the user's acceptance of terms to the OTP facade and moves the flow on through the
 * router. acceptTerms picks a provider for the number and then opens PIN entry. onContinue opens
 * provider selection. attach must run first because view and router are lateinit.
 */
package app.auth.login

import app.auth.account.OtpChallengeFacade
import com.galraro.data.util.LocalisedString
import app.base.BasePresenter

class AcceptTermsPresenter(private val acceptTermsFacade: OtpChallengeFacade) : BasePresenter {

    interface AcceptTermsView {
        fun showLoading()
    }

    interface AcceptTermsRouter {
        fun navigateToPinVerification(code: String)
        fun navigateToProviderSelection(defaultOtpProvider: String?, providers: List<LocalisedString>)
    }

    private lateinit var view: AcceptTermsView
    private lateinit var router: AcceptTermsRouter

    fun acceptTerms(msisdn: String, code: String) {
        // Any return value is ignored, and navigation follows without waiting for it.
        acceptTermsFacade.selectOtpProvider(msisdn)
        router.navigateToPinVerification(code)
    }

    fun onContinue() {
        view.showLoading()
        // The current provider may be null. It is passed as is, together with the facade's
        // localised strings.
        router.navigateToProviderSelection(acceptTermsFacade.getOtpProvider(), acceptTermsFacade.getLocalisedStrings())
    }

    fun attach(view: AcceptTermsView, router: AcceptTermsRouter) {
        this.view = view
        this.router = router
    }
}
