/*
 * Offers Facebook and mobile-number login plus a sign-up link, and drives them through
 * SignupPresenter, which calls back through the view and router methods here. Facebook goes from a
 * LoginButton clicked in code, through onActivityResult and fbCallbackManager, to startLogin. The
 * mobile route goes from openOtpScreen to navigateToOtp, which opens FirebaseUI or
 * MobileVerifyActivity, and the result goes to submitOtp. A single loading flag, set by
 * showLoading or mobileLoading(true), makes the three buttons ignore taps. Outcomes are close,
 * which restarts from the splash; navigateToHome, which enters the subscription flow at account
 * creation; and showLoginError.
 */
package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.auth.login.SignupPresenter
import app.core.common.image.ImageManager
import app.core.common.validation.email.EmailValidator
import app.di.subscription.SubscribeStep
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
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.putExtras
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.startService
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.toast
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.sync.SyncServiceImpl
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_rich_login_selection.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Login selection with Facebook sign-in (a Facebook user the backend does not know yet is signed
 * up), the mobile number, or sign-up. A verified mobile number goes on to the account creation.
 */
class RichLoginSelectionActivity : LifecycleActivity(), SignupPresenter.OtpView, SignupPresenter.OtpRouter {

    @Inject
    lateinit var presenter: SignupPresenter

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var fbCallbackManager: CallbackManager

    /**
     * appImages supplies the localised header image URL and imageManager loads it; both are used
     * only in the header setup in onCreate.
     */
    @Inject
    lateinit var appImages: AppImageCache

    @Inject
    lateinit var imageManager: ImageManager

    /**
     * Shared by both buttons: showLoading and mobileLoading(true) set it, and resetLoadingState
     * and mobileLoading(false) clear it.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rich_login_selection)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        (btnClose.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        // Close goes through the presenter rather than onBackPressed, so the loading check in
        // onBackPressed does not apply to it.
        btnClose.onClick { presenter.navigateBack() }

        // The header shows the localised "login_hero" image once its height is known.
        ivHeaderImage.onLayoutFinish {
            // Waiting for layout gives resize a real view height. Without a localised URL nothing
            // is loaded and the view keeps what the layout sets.
            appImages.getLocalisedString(this, "login_hero")?.let { url ->
                imageManager.apply {
                    // The manager is attached to this activity, then loads the URL scaled to the
                    // window width and the header's height into the header view.
                    attach(this@RichLoginSelectionActivity)
                    load(url)
                    resize(getWindowWidth(), ivHeaderImage.height)
                }.into(ivHeaderImage)
            }
        }

        flFacebookLogin.onClick {
            if (!loading) startFacebookLogin()
        }
        flMobileLogin.onClick {
            if (!loading) presenter.openOtpScreen()
        }
        tvSignUp.onClick {
            if (!loading) presenter.navigateToSignup()
        }
        components.add(PresenterLifecycle(presenter))
    }

    /**
     * Builds a LoginButton that is never added to the layout, registers the callback and then
     * clicks it in code; the result comes back through onActivityResult and fbCallbackManager.
     */
    private fun startFacebookLogin() {
        presenter.showProgress()
        LoginButton(this).apply {
            setPermissions("email", "public_profile")
            registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    result?.let {
                        presenter.startLogin(it.accessToken.token, getString(R.string.facebook_app_secret))
                    }
                }

                // Cancel and error clear only the Facebook spinner and the shared flag before the
                // toast.
                override fun onCancel() {
                    resetLoadingState()
                    toast(R.string.error_facebook_login_cancel)
                }

                override fun onError(error: FacebookException?) {
                    resetLoadingState()
                    toast(R.string.error_facebook_login)
                }
            })
            performClick()
        }
    }

    /**
     * The app's request codes are handled first; Facebook codes are checked separately afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_FIREBASE_UI -> {
                val response = IdpResponse.fromResultIntent(data)
                val user = FirebaseAuth.getInstance().currentUser
                // phoneNumber is read into a local val so it stays non-null inside the token
                // listener. For example, "+31600000000" is submitted as "31600000000", because
                // replace drops every plus.
                val phoneNumber = user?.phoneNumber
                if (resultCode == Activity.RESULT_OK && user != null && phoneNumber != null) {
                    mobileLoading(true)
                    // A fresh ID token is forced and submitted together with the number; a failed
                    // task or a null token resets the mobile button with the generic error.
                    user.getIdToken(true).addOnCompleteListener {
                        val token = if (it.isSuccessful) it.result?.token else null
                        if (token != null) {
                            // The number is sent without its leading plus.
                            presenter.submitOtp(phoneNumber.replace("+", ""), token)
                        } else {
                            mobileLoading(false)
                            toast(R.string.generic_error_message)
                        }
                    }
                } else {
                    // A cancelled or failed sign-in resets the mobile button; FirebaseUI's message
                    // is shown only when a response with an error came back.
                    mobileLoading(false)
                    response?.error?.message?.let { toast(it) }
                }
            }
            REQ_MOBILE_VERIFY -> {
                val countryCode = data?.getStringExtra("country_code")
                val msisdn = data?.getStringExtra("msisdn")
                val creationCode = data?.getStringExtra("creation_code")
                if (resultCode == Activity.RESULT_OK && countryCode != null && msisdn != null && creationCode != null) {
                    // The mobile spinner is already on from navigateToOtp. Here the second
                    // argument is the creation code rather than an ID token; country code "31" and
                    // msisdn "600000000" submit "31600000000".
                    presenter.submitOtp(countryCode + msisdn, creationCode)
                } else {
                    // A missing extra or a non-OK result resets the mobile button without a
                    // message.
                    mobileLoading(false)
                }
            }
        }
        // Forwarding lets fbCallbackManager call the callback registered in startFacebookLogin.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // While loading, back resets the presenter and both buttons instead of leaving.
        if (loading) {
            presenter.reset()
            resetLoadingState()
            mobileLoading(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun showLoading() {
        loading = true
        pbFacebookLogin.fadeIn()
        llFacebookLogin.viewHide()
    }

    /**
     * Resets both buttons, since the error may come from either route.
     */
    override fun showLoginError() {
        resetLoadingState()
        mobileLoading(false)
        toast(R.string.generic_error_message)
    }

    private fun resetLoadingState() {
        loading = false
        pbFacebookLogin.fadeOut()
        llFacebookLogin.fadeIn()
    }

    /**
     * One switch for the mobile button: true sets the flag and swaps the label for the spinner,
     * and false clears the flag and swaps them back.
     */
    private fun mobileLoading(show: Boolean) {
        loading = show
        if (show) {
            pbMobileLogin.fadeIn()
            tvMobileLogin.viewHide()
        } else {
            pbMobileLogin.fadeOut()
            tvMobileLogin.fadeIn()
        }
    }

    /**
     * The music and sync services start before the splash takes over.
     */
    override fun close() {
        startService(MusicPlayerServiceImpl::class) {}
        startService(SyncServiceImpl::class) {}
        // Clearing the task removes the login screens, so back from home cannot return here.
        startActivity(SplashActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    /**
     * Passes this screen's data URI on to EmailVerifyActivity and leaves this screen in the back
     * stack.
     */
    override fun navigateToSignup() {
        startActivity(EmailVerifyActivity::class) {
            intent.data?.let { data = it }
        }
    }

    /**
     * Turns the mobile spinner on before leaving, so it still shows on return until
     * onActivityResult resets it or the login ends. A provider value that passes the e-mail
     * validator opens FirebaseUI with the localised terms page; any other value opens
     * MobileVerifyActivity.
     */
    override fun navigateToOtp(provider: String?, localisedStrings: List<LocalisedString>) {
        mobileLoading(true)
        if (EmailValidator.isValid(provider)) {
            val termsUrl = localisedStrings.valueForSystemLanguage(this)?.toDocViewerUrl()
            startActivityForResult(FirebaseSignIn.createSignInIntent(config, termsUrl), REQ_FIREBASE_UI)
        } else {
            startActivityForResult(MobileVerifyActivity::class, REQ_MOBILE_VERIFY)
        }
    }

    /**
     * The received token goes to SubscribeProcessActivity as its creation code, with the step set
     * to ACCOUNT_CREATION and any data URI copied. This screen then finishes.
     */
    override fun navigateToHome(accessToken: String) {
        mobileLoading(false)
        startActivity(SubscribeProcessActivity::class, false) {
            putExtras(
                "sub_process_state" to SubscribeStep.ACCOUNT_CREATION.name,
                "sub_process_creation_code" to accessToken
            )
            intent.data?.let { data = it }
        }
        finish()
    }

    override fun navigateBack() {
        finish()
    }

    companion object {
        /**
         * Request codes matched in onActivityResult; they have to stay apart from Facebook's
         * codes, which are checked in a separate branch.
         */
        private const val REQ_FIREBASE_UI = 99
        private const val REQ_MOBILE_VERIFY = 100
    }
}
