/*
 * Drives the accept-terms step: it loads terms through AcceptTermsFacade, shows loading and error
 * states on the attached view, and picks the next screen from a registration status restored from
 * a Bundle. attach must run before restoreState, onResume or any interaction, because view and
 * router are lateinit and are used right away. A pending terms request is held in a field so that
 * onPause can drop its subscription and onResume can subscribe again. Both outcomes clear that
 * field, which lets fetchTermsOnce fetch again.
 */
package app.onboarding.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.onboarding.facade.AcceptTermsFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class AcceptTermsPresenter(private val acceptTermsFacade: AcceptTermsFacade) : BasePresenter {

    private lateinit var view: AcceptTermsView
    private lateinit var router: AcceptTermsRouter

    /**
     * Non-null only while a terms fetch is pending; fetchTermsOnce and observeTerms both test it.
     */
    private var termsRequest: Single<List<LocalisedString>>? = null
    private var termsDisposable: Disposable? = null

    private var skipToOtp: Boolean = false

    /**
     * Stays 0 when restoreState gets no bundle, and routeToCurrentStep treats 0 the same as 7.
     */
    private var hheStatus = 0

    // Terms

    private fun fetchTerms(): Single<List<LocalisedString>> {
        return acceptTermsFacade.getTerms()
            .doOnSubscribe { view.showTermsLoading() }
            .cacheOnMainThread()
    }

    private fun observeTerms(): Disposable? {
        // Returns null when nothing is pending, so onResume then stores null in termsDisposable.
        return termsRequest?.subscribeTuned(
            {
                termsRequest = null
                view.hideTermsLoading()
                router.showTerms(it)
            },
            {
                termsRequest = null
                view.showTermsError()
            }
        )
    }

    // Lifecycle

    override fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            // A missing key gives 7, which routeToCurrentStep sends to OTP together with the
            // terms.
            hheStatus = bundle.getInt("hhe_status", 7)
            skipToOtp = bundle.getBoolean("skip_to_otp", false)

            if (skipToOtp) {
                // Navigates during restore itself, so router must already be attached at this
                // point.
                router.navigateToOtpWithTerms(acceptTermsFacade.getOtpProvider(), acceptTermsFacade.getTermsList())
            }
        }
    }

    override fun onPause() {
        termsDisposable?.dispose()
    }

    override fun onResume() {
        termsDisposable = observeTerms()
    }

    // Interaction

    fun routeToCurrentStep() {
        view.clearErrors()

        // hheStatus is the background registration status code
        when (hheStatus) {
            0, 7 -> {
                router.navigateToOtpWithTerms(acceptTermsFacade.getOtpProvider(), acceptTermsFacade.getTermsList())
            }
            4 -> router.navigateBack()
            5 -> router.navigateToMsisdn()
            6 -> router.navigateToRegistration()
        }
    }

    fun fetchTermsOnce() {
        // A second call while loading is ignored; after success or error the field is null again,
        // so the next call fetches anew.
        if (termsRequest == null) {
            termsRequest = fetchTerms()
            termsDisposable = observeTerms()
        }
    }

    fun proceedToOtp(msisdn: String, code: String) {
        acceptTermsFacade.saveMsisdn(msisdn)

        // The code is handed to the router as its provider argument.
        router.navigateToOtp(code)
    }

    fun showError(errorMessage: String) {
        router.showError(errorMessage)
    }

    fun attach(
            view: AcceptTermsView,
            router: AcceptTermsRouter) {

        this.view = view
        this.router = router
    }

    // Public types

    interface AcceptTermsView {
        fun showTermsLoading()
        fun hideTermsLoading()

        fun showTermsError()

        fun clearErrors()
    }

    interface AcceptTermsRouter {
        fun navigateBack()
        fun navigateToRegistration()
        fun navigateToMsisdn()

        fun navigateToOtp(provider: String)
        fun navigateToOtpWithTerms(provider: String, terms: List<LocalisedString>?)

        fun showTerms(terms: List<LocalisedString>)

        fun showError(errorMessage: String)
    }
}
