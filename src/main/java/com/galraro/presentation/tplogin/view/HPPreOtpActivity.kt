/*
 * Onboarding screen that shows translated terms text and, on continue, lets the
 * AcceptTermsPresenter pick a verification route: either a Firebase phone sign-in or the in-app
 * MobileVerifyActivity. Both routes return through onActivityResult, where the phone number and a
 * token or creation code are handed to presenter.acceptTerms. The presenter then calls
 * navigateToPinVerification to open the subscription flow. The loading flag is shared by
 * showLoading, showButton, onBackPressed and the continue click. It blocks repeat requests while
 * one is pending and decides whether back leaves the screen.
 */
package com.galraro.presentation.tplogin.view

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import app.core.common.validation.email.EmailValidator
import app.auth.login.AcceptTermsPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.di.subscription.SubscribeStep
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.application.config.FirebaseSignIn
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewInvisible
import com.galraro.common.util.viewShow
import com.galraro.data.translation.TranslationLookup
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import androidx.core.view.ViewCompat
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_hp_pre_otp.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class HPPreOtpActivity :
    LifecycleActivity(),
    AcceptTermsPresenter.AcceptTermsView,
    AcceptTermsPresenter.AcceptTermsRouter {

    @Inject
    lateinit var config: AppConfig
    @Inject
    lateinit var translations: TranslationLookup

    @Inject
    lateinit var presenter: AcceptTermsPresenter

    /**
     * True while an acceptTerms or token request is pending; the spinner in place of the button
     * text mirrors it.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hp_pre_otp)
        // Consumes the system window insets so children get no automatic padding; the back button
        // is offset by hand below instead.
        ViewCompat.setOnApplyWindowInsetsListener(contentRoot) { _, insets -> insets.consumeSystemWindowInsets() }

        (applicationContext as TunedApplication)
            .buildInstanceComponent()
            .inject(this)

        // Attaches this activity as both view and router before any click can reach the presenter.
        presenter.attach(this, this)

        val topMargin = ivBack.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the back button below the status bar, since the insets were consumed above.
        topMargin.topMargin = getStatusBarHeight(this)

        preOtpTitle.text = translations.translate(this, "onboarding_title")
        preOtpDescription.text = translations.translate(this, "onboarding_description")
        tvPreOtpButton.text = translations.translate(this, "onboarding_continue_btn")
        preOtpFooter.text =
            translations.translate(this, "onboarding_fineprint")?.parseHtml()
        // Makes the links in the HTML fine print respond to taps.
        preOtpFooter.movementMethod = LinkMovementMethod.getInstance()
        ivBack.onClick { onBackPressed() }
        flPreOtpButton.onClick {
            if (!loading) {
                presenter.onContinue()
            }
        }

        // Registers the presenter with the activity lifecycle components.
        components.add(PresenterLifecycle(presenter))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Firebase sign-in result; only a signed-in user with a phone number leads on to
        // acceptTerms.
        if (requestCode == SIGN_IN_PROCESS_CODE) {
            val response = IdpResponse.fromResultIntent(data)
            // Successfully signed in
            if (resultCode == RESULT_OK) {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser
                if (user != null && user.phoneNumber != null) {
                    showLoading()
                    // Forces a fresh ID token; the spinner stays up until the listener either
                    // calls acceptTerms or restores the button.
                    user.getIdToken(true).addOnCompleteListener {
                        // the result of a failed task can't be read
                        val result = if (it.isSuccessful) it.result?.token else null
                        if (it.isSuccessful && result != null) {

                            // Strips every plus sign, so "+15550100" is sent as "15550100".
                            presenter.acceptTerms(user.phoneNumber!!.replace("+", ""), result)
                        } else {
                            showButton()
                            showToast(this, R.string.generic_error_message)
                        }
                    }
                    // Returns early so the generic error fallback below does not run while the
                    // token request is pending.
                    return
                }
            } else {
                when {
                    // A null response means the sign-in screen was closed without a result, so the
                    // button is restored with no toast.
                    response == null -> {
                        // User cancelled sign-in
                        showButton()
                        return
                    }
                    response.error != null -> {
                        // lots of different reasons why unsuccessful, this does no parsing
                        // and so only prints the exception
                        showButton()
                        // Shows the sign-in error's own message as the toast text.
                        showToast(this, response.error!!.message!!)
                        return
                    }
                }
            }
            // generic fallback
            showButton()
            // Reached when the result was OK but there is no user or no phone number, or when
            // neither failure branch matched.
            showToast(this, R.string.generic_error_message)
        }

        // Result from MobileVerifyActivity, which returns its values as string extras.
        if (requestCode == MSISDN_PROCESS_CODE) {
            if (resultCode == RESULT_OK) {
                val iso = data?.getStringExtra("country_code")
                val msisdn = data?.getStringExtra("msisdn")
                val code = data?.getStringExtra("creation_code")

                if (iso != null && msisdn != null && code != null) {
                    showLoading()
                    // Joins the two parts by plain concatenation, so "44" and "7000000" give
                    // "447000000". The creation code is sent in the token slot.
                    presenter.acceptTerms(iso + msisdn, code)
                    return
                } else {
                    showButton()
                    showToast(this, R.string.generic_error_message)
                }
            } else {
                // Cancelled or failed verification restores the button silently.
                showButton()
            }
        }
    }

    override fun onBackPressed() {
        // While loading, back only restores the button and stays on this screen. The pending
        // request is not cancelled, so its result can still arrive.
        if (loading) {
            loading = false
            viewHide(pbPreOtpButton)
            viewShow(tvPreOtpButton)
        } else {
            super.onBackPressed()
        }
    }

    override fun showLoading() {
        loading = true
        viewShow(pbPreOtpButton)
        viewInvisible(tvPreOtpButton)
    }

    override fun navigateToProviderSelection(countryIso: String?, termsDocs: List<LocalisedString>) {
        // Takes the Firebase route when EmailValidator accepts countryIso. Otherwise the in-app
        // MSISDN screen is used.
        if (EmailValidator.isValid(countryIso)) {
            // Picks the terms document for the system language, or null if none matches.
            val url = termsDocs.valueForSystemLanguage(this)?.toDocViewerUrl()
            startActivityForResult(FirebaseSignIn.createSignInIntent(config, url), SIGN_IN_PROCESS_CODE)
        } else {
            startActivityForResult(MobileVerifyActivity::class, MSISDN_PROCESS_CODE, false)
        }
    }

    override fun navigateToPinVerification(creationCode: String) {
        // Resets the loading state before leaving, so the button is usable if the user returns.
        showButton()
        startActivity(SubscribeProcessActivity::class, false) {
            putExtras(
                "sub_process_state" to SubscribeStep.ACCOUNT_CREATION.name,
                "sub_process_creation_code" to creationCode
            )
            // Forwards the data URI this activity was launched with, if any, to the subscription
            // screen.
            intent.data?.let {
                data = it
            }
        }
    }

    private fun showButton() {
        loading = false
        viewHide(pbPreOtpButton)
        viewShow(tvPreOtpButton)
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult tell the two verification routes apart.
         */
        const val SIGN_IN_PROCESS_CODE = 99
        const val MSISDN_PROCESS_CODE = 101
    }
}
