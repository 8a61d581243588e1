/*
 * Tracks the chosen language and a registration status, and passes that status to the router in
 * finish. When the restored bundle sets "require_hhe", it starts the LoginFlow with "HHE" and
 * takes the status from its callback; otherwise it sets the status to 7 directly.
 */
package app.onboarding.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.login.LoginFlow

class LanguagePresenter(
                private val backgroundRegistrationProcess: LoginFlow) :
        BasePresenter {

    private lateinit var view: LanguageView
    private lateinit var router: LanguageRouter

    /**
     * Stays 0 when restoreState gets a null bundle, and finish then reports 0.
     */
    private var registrationStatus = 0
    private var language: String? = null

    override fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            val requiresHHE = bundle.getBoolean("require_hhe", false)
            if (requiresHHE) {
                // The callback uses view, so attach must happen before it fires; statuses other
                // than 1 and 4 to 7 are only stored.
                backgroundRegistrationProcess.start("HHE") { status, _ ->
                    registrationStatus = status
                    when (status) {
                        1 -> view.showRegistrationSuccess()
                        4, 5, 6, 7 ->
                            view.showRegistrationError()
                    }
                }
            } else {
                registrationStatus = 7
            }
        }
    }

    //Interaction
    fun changeLanguage(language: String) {
        // Picking the current language again does nothing, while setLanguage alone updates the
        // field without touching the view.
        if (language != this.language) {
            setLanguage(language)
            view.showLanguage(language)
        }
    }

    fun attach(view: LanguageView, router: LanguageRouter) {
        this.view = view
        this.router = router
    }

    fun finish() {
        router.navigateToResult(registrationStatus)
    }

    fun setLanguage(language: String) {
        this.language = language
    }

    //public interfaces
    interface LanguageView {
        fun showLanguage(language: String)

        fun showRegistrationSuccess()
        fun showRegistrationError()
    }

    interface LanguageRouter {
        fun navigateToResult(registrationStatus: Int)
    }
}
