/*
 * Shows the terms-acceptance screen and sends the user on to a sign-in or subscription flow chosen
 * by configuration flags. The injected AcceptTermsPresenter is attached in onCreate and then calls
 * back into this activity, both as view (terms link, loading and busy states) and as router (the
 * navigate* methods). Flows launched for a result come back through onActivityResult, keyed by
 * request code, which passes a phone number and a token or creation code to
 * presenter.proceedToOtp. The skipToOtp flag makes the screen open on a splash overlay and finish,
 * instead of revealing the terms, when a sign-in is cancelled.
 */
package com.galraro.presentation.otp.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.core.common.validation.email.isValid
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.onboarding.presenter.AcceptTermsPresenter
import app.di.subscription.SubscribeStep
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.application.config.FirebaseSignIn
import com.galraro.common.util.browse
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.isVisible
import com.galraro.common.util.put
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewInvisible
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.translation.TranslationLookup
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import com.galraro.presentation.tplogin.view.PlernStartupSelectionActivity
import com.galraro.presentation.tplogin.view.RichLoginSelectionActivity
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tc.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class AcceptTermsActivity : LifecycleActivity(), AcceptTermsPresenter.AcceptTermsView,
        AcceptTermsPresenter.AcceptTermsRouter {

    @Inject
    lateinit var presenter: AcceptTermsPresenter

    @Inject
    lateinit var translationManager: TranslationLookup

    @Inject
    lateinit var configuration: AppConfig

    /**
     * Read from the "skip_to_otp" extra in onCreate. When true, a cancelled request 99 or 101 and
     * any result for request 98 finish the activity instead of showing the terms layout.
     */
    private var skipToOtp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tc)

        tvTermsRootLayout.run {
            // Consumes the system window insets at the root so children do not pad themselves; the
            // status and navigation bar heights are added as margins by hand below.
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                insets.consumeSystemWindowInsets()
            }
        }

        showTranslucentNavigation(window)
        (flAccept.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin += getNavigationBarHeight()

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        (rlAcceptTerms.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()

        // The back arrow is hidden only when "from_splash" is true; a missing extra defaults to
        // false, so the arrow shows.
        ivBack.viewShowWith(!intent.getBooleanExtra("from_splash", false))

        ivBack.onClick { onBackPressed() }

        if (configuration.A1()) {
            flAccept.backgroundResource = R.drawable.bg_rect_white_solid_primary
        }
        flAccept.onClick {
            // clearErrors hides llAccept while routing runs and onResume shows it again, so taps
            // made during that time are ignored.
            val isAcceptVisible = llAccept.isVisible()
            if (isAcceptVisible) {
                presenter.routeToCurrentStep()
            }
        }
        flTerms.onClick {
            // The outcome comes back through showTermsLoading, then showTerms or showTermsError.
            presenter.fetchTermsOnce()
        }

        tvDataProtection.viewShowWith(configuration.z1()) {
            tvDataProtection.onClick {
                browse(getString(R.string.sony_data_url))
            }
        }
        skipToOtp = intent.getBooleanExtra("skip_to_otp", false)
        if (skipToOtp) {
            showSplash()
        }

        // Registered after attach so the presenter follows this activity's lifecycle through
        // components.
        components += PresenterLifecycle(presenter)
    }

    override fun onResume() {
        super.onResume()
        // Undoes the busy state from clearErrors whenever the user returns from a launched screen.
        llAccept.viewShow()
        pbAccept.viewHide()
    }

    private fun showSplash() {
        // The overlay appears only when Y0() returns true, but the terms layout is hidden either
        // way.
        splashOverlay.viewShowWith(configuration.Y0())
        rlAcceptTerms.viewHide()
    }

    private fun showAcceptTermsLayout() {
        splashOverlay.viewHide()
        rlAcceptTerms.viewShow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the FirebaseUI phone sign-in flow
        if (requestCode == 99) {
            val response = IdpResponse.fromResultIntent(data)
            if (resultCode == Activity.RESULT_OK) {
                val firebaseAuth = FirebaseAuth.getInstance()
                val currentUser = firebaseAuth.currentUser
                if (currentUser != null && currentUser.phoneNumber != null) {
                    showSplash()

                    // getIdToken(true) runs asynchronously, so the listener runs later. The
                    // leading "+" is stripped from the phone number, e.g. "+12345" becomes
                    // "12345".
                    currentUser.getIdToken(true).addOnCompleteListener { task ->
                        val idToken = if (task.isSuccessful) task.result?.token else null
                        if (task.isSuccessful && idToken != null) {

                            val phone = currentUser.phoneNumber!!
                            presenter.proceedToOtp(phone.replace("+", ""), idToken)
                        } else {
                            presenter.showError(getString(R.string.generic_error_message))
                        }
                    }
                } else {
                    // Sign-in reported success but there is no user or no phone number, so the
                    // error screen is shown.
                    showSplash()
                    presenter.showError(getString(R.string.generic_error_message))
                }
            } else {
                // A null response means the user left the FirebaseUI flow. When skipToOtp is set
                // there is no terms screen to return to, so the activity finishes.
                if (response == null) {
                    if (skipToOtp) finish()
                    else {
                        showAcceptTermsLayout()
                    }
                    return
                }
                val error = response.error
                if (error != null) {
                    showSplash()
                    presenter.showError(error.message!!)
                } else {
                    showSplash()
                    presenter.showError(getString(R.string.generic_error_message))
                }
            }
        }
        // Request 100 is used by every SubscribeProcessActivity launch (navigateToOtp, showError,
        // navigateToRegistration). Whatever the result, the presenter works out the next step
        // again.
        if (requestCode == 100) {
            presenter.routeToCurrentStep()
        }
        // Request 98 belongs to the three login-selection screens. Their result is ignored unless
        // skipToOtp is set.
        if (requestCode == 98 && skipToOtp) {
            finish()
        }
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                val countryCode = data?.getStringExtra("country_code")
                val msisdn = data?.getStringExtra("msisdn")
                val creationCode = data?.getStringExtra("creation_code")
                // MobileVerifyActivity must return all three extras; if any is missing, the error
                // screen is shown.
                if (countryCode == null || msisdn == null || creationCode == null) {
                    showSplash()
                    presenter.showError(getString(R.string.generic_error_message))
                    return
                }

                showSplash()

                // The two parts are joined with no separator, e.g. "12" + "345" gives "12345".
                presenter.proceedToOtp(countryCode + msisdn, creationCode)
            } else {
                if (skipToOtp) finish()
                else {
                    showAcceptTermsLayout()
                }
                return
            }
        }
    }

    override fun showTerms(url: List<LocalisedString>) {
        // If no entry matches the system language, the result is null and nothing is opened.
        url.valueForSystemLanguage(this)?.let { tcLink ->
            startActivity(PDFWebViewActivity::class, false) {
                put(
                        "url_key" to tcLink.toDocViewerUrl(),
                        "title_key" to getString(R.string.terms_conditions_title)
                )
            }
        }
    }

    override fun showTermsLoading() {
        pbTerms.viewShow()
        // Invisible rather than hidden, so the label keeps its space while the spinner shows.
        tvTerms.viewInvisible()
    }

    override fun hideTermsLoading() {
        pbTerms.viewHide()
        tvTerms.viewShow()
    }

    override fun showTermsError() {
        pbTerms.viewHide()
        tvTerms.viewShow()

        showToast(R.string.error_unknown_message)
    }

    /**
     * Acts as the busy state: it swaps the accept button for a progress bar until the next
     * onResume.
     */
    override fun clearErrors() {
        llAccept.viewHide()
        pbAccept.viewShow()
    }

    override fun navigateToOtp(creationCode: String) {
        startActivityForResult(SubscribeProcessActivity::class, 100, false) {
            put(
                    "sub_process_state" to SubscribeStep.ACCOUNT_CREATION.name,
                    "sub_process_creation_code" to creationCode
            )
            // Passes the incoming intent's data URI to the next screen so it is not lost; the
            // other navigation methods do the same.
            intent.data?.let { data = it }
        }
    }

    override fun navigateToOtpWithTerms(userInput: String, termsUrls: List<LocalisedString>?) {
        // The first flag that is true wins: o0(), then z(), then E0(). Only when none is set does
        // the userInput check choose between FirebaseUI (request 99) and MobileVerifyActivity
        // (request 101).
        if (configuration.o0()) {
            startActivityForResult(
                    PlernStartupSelectionActivity::class,
                    98,
                    false
            ) {
                intent.data?.let { data = it }
            }
        } else if (configuration.z()) {
            startActivityForResult(
                    DeedoLoginSelectionActivity::class,
                    98,
                    false
            ) {
                intent.data?.let { data = it }
            }
        } else if (configuration.E0()) {
            startActivityForResult(
                RichLoginSelectionActivity::class,
                98,
                false
            ) {
                intent.data?.let { data = it }
            }
        } else if (userInput.isValid()) {
            // termsUrls may be null, and then the sign-in intent is built with a null terms URL.
            val tcLink = termsUrls?.valueForSystemLanguage(this)
            startActivityForResult(
                    FirebaseSignIn.createSignInIntent(configuration, tcLink?.toDocViewerUrl()),
                    99
            )
        } else {
            startActivityForResult(
                    MobileVerifyActivity::class,
                    101,
                    false
            )
        }
    }

    override fun showError(errorMessage: String) {
        // Errors are shown as the ERROR step under request 100, so closing that screen leads back
        // to routeToCurrentStep.
        startActivityForResult(SubscribeProcessActivity::class, 100, false) {
            put(
                    "sub_process_state" to SubscribeStep.ERROR.name,
                    "sub_process_description" to errorMessage
            )
        }
    }

    override fun navigateToMsisdn() {
        startActivity(SubscribeActivity::class, false) {
            put("is_in_start_process" to true)
            intent.data?.let { data = it }
        }
        // Called after startActivity, so the new screen is launched before the history is reset.
        resetStackHistory()
    }

    override fun navigateToRegistration() {
        startActivityForResult(SubscribeProcessActivity::class, 100, false) {
            put(
                    "sub_process_state" to SubscribeStep.SERVICE_NOT_AVAILABLE.name
            )
        }
    }

    override fun navigateBack() {
        startActivity(LandingActivity::class, false) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing LandingActivity in the task and clears
            // the activities above it, rather than stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let { data = it }
        }
        resetStackHistory()
    }
}
