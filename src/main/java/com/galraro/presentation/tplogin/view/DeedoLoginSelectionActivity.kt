/*
 * Offers three logins, by e-mail, mobile number and Facebook, and hands the chosen one to
 * OtpPresenter, which calls back through the OtpView and OtpRouter methods here. A single loading
 * flag is set when a mobile or Facebook login starts and cleared by every reset. While it is set,
 * all three buttons ignore taps. For a mobile login the presenter picks FirebaseUI or
 * MobileVerifyActivity in navigateWithProvider; both return in onActivityResult and pass a token
 * or a number back to the presenter. Facebook results also arrive in onActivityResult and are
 * forwarded to the callback manager, and the presenter ends a login with navigateToSuccess,
 * showError or hideProgress.
 */
package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.auth.login.OtpPresenter
import app.core.common.validation.email.EmailValidator
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.application.config.FirebaseSignIn
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.startService
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.toast
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.sync.SyncServiceImpl
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_deedo_login_selection.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Login selection for e-mail accounts: log in with e-mail and password, with Facebook, or with the
 * mobile number (FirebaseUI phone sign-in or the app's own SMS code, by the OTP provider). A
 * successful login restarts the app from the splash, which routes by the new login state.
 */
class DeedoLoginSelectionActivity : LifecycleActivity(), OtpPresenter.OtpView, OtpPresenter.OtpRouter {

    /**
     * Receives the chosen login and reports back through this activity's view and router
     * callbacks.
     */
    @Inject
    lateinit var presenter: OtpPresenter

    @Inject
    lateinit var configuration: AppConfig

    /**
     * Shared between startFacebookLogin, where the callback is registered, and onActivityResult,
     * which feeds it the Facebook result; without that forwarding the callback never fires.
     */
    @Inject
    lateinit var fbCallbackManager: CallbackManager

    /**
     * True from the start of a mobile or Facebook login until a reset; the click handlers and
     * onBackPressed check it. One flag serves both buttons, so either reset clears it.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deedo_login_selection)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Runs only after the injection on the line above, because presenter is a lateinit field
        // and reading it earlier would throw.
        presenter.attach(this, this)

        (btnClose.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        // Close goes through onBackPressed, so while a login runs it cancels that login instead of
        // leaving the screen.
        btnClose.onClick { onBackPressed() }

        flEmailLogin.onClick {
            if (!loading) {
                // The incoming intent's data URI, if any, is copied to the e-mail login so that
                // screen receives the same link.
                startActivity(EmailLoginActivity::class) {
                    intent.data?.let { data = it }
                }
            }
        }
        flMobileLogin.onClick {
            // The presenter picks the route and comes back through navigateWithProvider; no
            // spinner shows until the chosen screen returns a result.
            if (!loading) presenter.navigateWithOtp()
        }
        flFacebookLogin.onClick {
            if (!loading) startFacebookLogin()
        }
        components.add(PresenterLifecycle(presenter))
    }

    /**
     * Builds a LoginButton that is never added to the layout and clicks it in code; the callback
     * has to be registered before performClick. The result comes back through onActivityResult to
     * fbCallbackManager, which then calls this callback.
     */
    private fun startFacebookLogin() {
        startFacebookLoading()
        LoginButton(this).apply {
            setPermissions("email", "public_profile")
            registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    // A success hands the access token to the presenter and keeps the spinner
                    // until the presenter answers with navigateToSuccess, showError or
                    // hideProgress.
                    result?.let { presenter.startAccessTokenOtp(it.accessToken.token) }
                }

                // Cancel and error both clear the Facebook spinner and the loading flag before the
                // toast, so the buttons respond again.
                override fun onCancel() {
                    resetFacebookLoginState()
                    toast(R.string.error_facebook_login_cancel)
                }

                override fun onError(error: FacebookException?) {
                    resetFacebookLoginState()
                    toast(R.string.error_facebook_login)
                }
            })
            performClick()
        }
    }

    /**
     * The app's own two request codes are handled first, then, independently, any Facebook request
     * code; a code matching both would be handled twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_FIREBASE_UI -> {
                // IdpResponse carries FirebaseUI's error, if any; when no response comes back,
                // only the state is reset and no toast appears.
                val response = IdpResponse.fromResultIntent(data)
                val user = FirebaseAuth.getInstance().currentUser
                // Success needs an OK result and a signed-in Firebase user with a phone number;
                // anything else resets the mobile button.
                if (resultCode == Activity.RESULT_OK && user != null && user.phoneNumber != null) {
                    startMobileLoading()
                    // The ID token proves the number; the backend signs in the number it was issued for.
                    user.getIdToken(true).addOnCompleteListener {
                        // getIdToken(true) forces a fresh token; a failed task or a null token
                        // goes to showError, which resets both buttons with the generic message.
                        val token = if (it.isSuccessful) it.result?.token else null
                        if (token != null) presenter.startAccessTokenOtp(token) else showError()
                    }
                } else {
                    resetMobileLoginState()
                    response?.error?.message?.let { toast(it) }
                }
            }
            REQ_MOBILE_VERIFY -> {
                // All three extras must be present for a login, though only the country code and
                // the number are passed on.
                val countryCode = data?.getStringExtra("country_code")
                val msisdn = data?.getStringExtra("msisdn")
                val creationCode = data?.getStringExtra("creation_code")
                if (resultCode == Activity.RESULT_OK && countryCode != null && msisdn != null && creationCode != null) {
                    // Example: country code "31" and msisdn "600000000" give "31600000000" and
                    // calling code 31. A code written as "+31" would make toIntOrNull return null.
                    startMobileLoading()
                    // The code was checked on the verify screen; the login sends the calling code.
                    presenter.startOtp(countryCode + msisdn, countryCode.toIntOrNull())
                } else {
                    resetMobileLoginState()
                }
            }
        }
        // FacebookSdk recognises its own request codes; forwarding them to fbCallbackManager is
        // what triggers the callback registered in startFacebookLogin.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // While a login runs, back cancels the presenter's request and resets both buttons instead
        // of closing; a second back then leaves.
        if (loading) {
            presenter.cancel()
            resetMobileLoginState()
            resetFacebookLoginState()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called by the presenter after navigateWithOtp. A provider value that passes the e-mail
     * validator opens FirebaseUI phone sign-in with the terms page for the system language; any
     * other value opens MobileVerifyActivity. Both return to onActivityResult.
     */
    override fun navigateWithProvider(otpProvider: String?, localisedStrings: List<LocalisedString>) {
        if (EmailValidator.isValid(otpProvider)) {
            val termsUrl = localisedStrings.valueForSystemLanguage(this)?.toDocViewerUrl()
            startActivityForResult(FirebaseSignIn.createSignInIntent(configuration, termsUrl), REQ_FIREBASE_UI)
        } else {
            startActivityForResult(MobileVerifyActivity::class, REQ_MOBILE_VERIFY)
        }
    }

    override fun navigateBack() {
        finish()
    }

    override fun navigateToSuccess() {
        // The music and sync services are started before the splash takes over.
        startService(MusicPlayerServiceImpl::class) {}
        startService(SyncServiceImpl::class) {}
        // Clearing the task removes the login screens, so back from home cannot return here.
        startActivity(SplashActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    /**
     * Resets both buttons, since the failing request may have come from either login.
     */
    override fun showError() {
        resetMobileLoginState()
        resetFacebookLoginState()
        toast(R.string.generic_error_message)
    }

    override fun showResendMessage() {
        toast(R.string.otp_resent)
    }

    /**
     * Clears both spinners and the loading flag without a message.
     */
    override fun hideProgress() {
        resetMobileLoginState()
        resetFacebookLoginState()
    }

    /**
     * The label is hidden at once while the spinner fades in; the matching reset fades the spinner
     * out and the label back in.
     */
    private fun startFacebookLoading() {
        loading = true
        pbFacebookLogin.fadeIn()
        llFacebookLogin.viewHide()
    }

    private fun resetFacebookLoginState() {
        loading = false
        pbFacebookLogin.fadeOut()
        llFacebookLogin.fadeIn()
    }

    private fun startMobileLoading() {
        loading = true
        pbMobileLogin.fadeIn()
        tvMobileLogin.viewHide()
    }

    private fun resetMobileLoginState() {
        loading = false
        pbMobileLogin.fadeOut()
        tvMobileLogin.fadeIn()
    }

    companion object {
        /**
         * Request codes for the two mobile routes, matched in onActivityResult; they have to stay
         * apart from Facebook's codes, which are checked in a separate branch.
         */
        private const val REQ_FIREBASE_UI = 99
        private const val REQ_MOBILE_VERIFY = 100
    }
}
