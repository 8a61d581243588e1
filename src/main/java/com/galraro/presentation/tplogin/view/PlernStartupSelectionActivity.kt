/*
 * Lets the user choose guest, mobile or Facebook sign-in and passes each choice to an injected
 * PhoneVerificationPresenter, which calls back into this activity as both view and router. Clicks
 * go to the presenter, which answers through the LoginView methods to show progress or open a
 * sign-in flow, and through the LoginRouter methods to move to the landing, onboarding or
 * subscription screens. Results from the Firebase UI, MobileVerifyActivity and the Facebook SDK
 * all come back through onActivityResult and become presenter.login or presenter.startWithToken
 * calls. One loading flag is shared by every handler: the progress helpers set it, the
 * button-restoring helpers and back clear it, and the click handlers ignore taps while it is set.
 */
package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.auth.login.PhoneVerificationPresenter
import app.di.subscription.SubscribeStep
import app.core.common.image.ImageManager
import app.core.common.validation.email.EmailValidator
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
import com.galraro.common.util.addExtras
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.isVisible
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.rotateX
import com.galraro.common.util.showToast
import com.galraro.common.util.showToastMessage
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.toDocViewerUrl
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewInvisible
import com.galraro.common.util.viewShow
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.initialisation.view.GenreOnboardingActivity
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Serves as both LoginView and LoginRouter for the same presenter, so the same instance is passed
 * twice to attach in onCreate.
 */
class PlernStartupSelectionActivity : LifecycleActivity(), PhoneVerificationPresenter.LoginView, PhoneVerificationPresenter.LoginRouter {
    /**
     * Filled by the inject call in onCreate, so none of these lateinit fields can be used before
     * that call.
     */
    @Inject lateinit var presenter: PhoneVerificationPresenter
    @Inject lateinit var config: AppConfig
    /**
     * Shared between the LoginButton callback registered in hideLoading and the forwarding in
     * onActivityResult; the Facebook callback only fires once results are forwarded here.
     */
    @Inject lateinit var fbCallbackManager: CallbackManager
    @Inject lateinit var appImages: AppImageCache
    @Inject lateinit var imageManager: ImageManager

    /**
     * True while any sign-in path shows its progress indicator; the click handlers check it so a
     * second flow cannot start on top of a running one, and onBackPressed uses it to choose
     * between cancelling and leaving.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plern_startup_selection)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        // Shift back button according to statusBar height
        val statusBarHeight = getStatusBarHeight(this)
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        // The cast expects ivBack's parent to give it margin params; setting the top margin to the
        // status bar height moves the icon below the status bar.
        val logoParams = ivBack.layoutParams as ViewGroup.MarginLayoutParams
        logoParams.topMargin = statusBarHeight

        val heroImage = findViewById<ImageView>(R.id.ivHeaderImage)
        // Waits for layout so that heroImage.height is known for the resize; if there is no
        // localised "login_hero" entry, nothing is loaded.
        heroImage.onLayoutFinish {
            appImages.getLocalisedString(this, "login_hero")?.let {
                imageManager.apply {
                    init(this@PlernStartupSelectionActivity)
                    load(it)
                    // Sizes the image to the full window width and the measured header height.
                    resize(getWindowWidth(this@PlernStartupSelectionActivity), heroImage.height)
                    into(heroImage)
                }
            }
        }

        // Set up the button listeners
        findViewById<FrameLayout>(R.id.flGuestLogin).onClick {
            if (!loading) {
                presenter.startAsGuest()
            }
        }
        findViewById<FrameLayout>(R.id.flMobileLogin).onClick {
            if (!loading) {
                presenter.showOtpScreen()
            }
        }
        findViewById<FrameLayout>(R.id.flFacebookLogin).onClick {
            if (!loading) {
                // The tap is passed to the presenter's hideLoading; the Facebook flow itself is
                // started by this activity's hideLoading override below.
                presenter.hideLoading()
            }
        }
        findViewById<LinearLayout>(R.id.llShowMoreOptions).onClick {
            if (!loading) {
                toggleAlternativeOptions()
            }
        }
        ivBack.onClick {
            onBackPressed()
        }

        // Register the presenter as a lifecycle component
        components += PresenterLifecycle(presenter)
    }

    /**
     * Sets the flag before the views change, so taps are ignored while the guest start runs.
     */
    override fun showGuestLoading() {
        loading = true

        // show loading indicator, hide button
        findViewById<AVLoadingIndicatorView>(R.id.pbGuestLogin).viewShow()
        findViewById<TextView>(R.id.tvGuestLogin).viewHide()
    }

    override fun openOtpScreen(creationCode: String, termsUrls: List<LocalisedString>) {
        // The creationCode picks the path: a value EmailValidator accepts opens the Firebase UI
        // sign-in with the terms link for the system language, and any other value opens
        // MobileVerifyActivity; each answer returns to onActivityResult under its own request
        // code.
        if (EmailValidator.isValid(creationCode)) {
            val localisedEmailUrl = termsUrls.valueForSystemLanguage(this)
            // valueForSystemLanguage can yield null, and in that case null is passed as the terms
            // URL.
            val emailIntent = FirebaseSignIn.createSignInIntent(config, localisedEmailUrl?.toDocViewerUrl())
            startActivityForResult((emailIntent), REQ_FIREBASE_UI)
        } else {
            startActivityForResult(MobileVerifyActivity::class, REQ_OTP_VERIFY) {
                // Copies this activity's intent data onto the new intent when present; every
                // navigation below does the same.
                intent.data?.let { data = it }
            }
        }
    }

    /**
     * Starts Facebook login. It shows the Facebook progress, builds a LoginButton that is never
     * added to the layout, registers the callback with the shared CallbackManager and clicks the
     * button in code. The SDK result then reaches this callback through onActivityResult and
     * fbCallbackManager.
     */
    override fun hideLoading() {
        // show loading indicator, hide button
        showFacebookLoading()

        // initialise and callback to presenter
        LoginButton(this).apply {
            setPermissions("email", "public_profile")
            registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // A null LoginResult does nothing here; otherwise the access token and the
                    // facebook_app_secret string go to the presenter.
                    loginResult?.apply {
                        presenter.startWithToken(accessToken.token, getString(R.string.facebook_app_secret))
                    }
                }

                // Cancel and error both restore the Facebook button, which clears loading, before
                // showing their toast.
                override fun onCancel() {
                    // show error notification, show login button
                    showFacebookLoginButton()
                    showToast(R.string.error_facebook_login_cancel)
                }

                override fun onError(exception: FacebookException) {
                    // show error notification, show login button
                    showFacebookLoginButton()
                    showToast(R.string.error_facebook_login)
                }
            })

            // click the button programmatically
            performClick()
        }
    }

    /**
     * The CLEAR_TOP and SINGLE_TOP flags make Android reuse a LandingActivity already at the top
     * of the task instead of stacking a new one; resetStackHistory is called once the launch is
     * requested.
     */
    override fun openSignUp() {
        startActivity(LandingActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    /**
     * Same navigation as openSignUp, but to GenreOnboardingActivity.
     */
    override fun openWelcome() {
        startActivity(GenreOnboardingActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    /**
     * Restores the mobile button and clears loading, then opens the subscription flow at the
     * ACCOUNT_CREATION step with the creation code as an extra; unlike the other routes, it does
     * not call resetStackHistory.
     */
    override fun openHome(creationCode: String) {
        showMobileLoginButton()
        startActivity(SubscribeProcessActivity::class, false) {
            addExtras("sub_process_state" to SubscribeStep.ACCOUNT_CREATION.name,
                    "sub_process_creation_code" to creationCode)
            intent.data?.let { data = it }
        }
    }

    /**
     * Restores all three buttons whichever flow failed, each helper clearing loading, then shows
     * the generic error.
     */
    override fun showError() {
        showGuestLoginButton()
        showMobileLoginButton()
        showFacebookLoginButton()
        showToast(R.string.generic_error_message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Firebase UI result: only a signed-in user who has a phone number continues to login. A
        // missing user, a missing number, a failed token fetch, a cancel or an error response each
        // restore the mobile button.
        if (requestCode == REQ_FIREBASE_UI) {
            val response = IdpResponse.fromResultIntent(data)

            if (resultCode == Activity.RESULT_OK) {
                FirebaseAuth.getInstance().currentUser?.apply {
                    // The signed in user has a phone number
                    if (phoneNumber != null) {
                        showMobileLoading()

                        // Firebase signIn success, get idToken for backend
                        getIdToken(true).addOnCompleteListener {
                            val idToken = if (it.isSuccessful) it.result?.token else null
                            if (it.isSuccessful && idToken != null) {
                                // phoneNumber was non-null when checked above; the plus sign is
                                // removed, so "+15550100" becomes "15550100".
                                val phone = phoneNumber!!
                                presenter.login(phone.replace("+", ""), idToken)
                            } else {
                                showMobileLoginButton()
                                // show error notification
                                showToast(R.string.generic_error_message)
                            }
                        }
                    } else {
                        // User sign in failed, show regular sign in button again
                        showMobileLoginButton()
                        // show error notification
                        showToast(R.string.generic_error_message)
                    }
                } ?: run {
                    // User sign in failed, show regular sign in button again
                    showMobileLoginButton()
                    // show error notification
                    showToast(R.string.generic_error_message)
                }
            } else {
                /**
                 * Sign in failed. If response is null the user canceled the
                 * sign-in flow. Otherwise show the error of the response.
                 */
                if (response == null) {
                    // A null response means the user left the Firebase UI, so the button comes
                    // back without a toast.
                    showMobileLoginButton()
                } else if (response.error != null) {
                    // User sign in failed, show regular sign in button again
                    showMobileLoginButton()
                    // show error notification
                    val error = response.error!!.message!!
                    // Shows the provider's own error text instead of the generic message.
                    showToastMessage(error)
                } else {
                    // User sign in failed, show regular sign in button again
                    showMobileLoginButton()
                    // show error notification
                    showToast(R.string.generic_error_message)
                }
            }
        }
        else if (requestCode == REQ_OTP_VERIFY) {
            // All three extras must be present. The country code and msisdn are joined, so "66"
            // and "812345678" give "66812345678", and the creation code is passed to login in the
            // place the Firebase path uses for the ID token.
            if (resultCode == Activity.RESULT_OK) {
                val countryCode = data?.getStringExtra("country_code")
                val msisdn = data?.getStringExtra("msisdn")
                val creationCode = data?.getStringExtra("creation_code")

                if (countryCode != null && msisdn != null && creationCode != null) {
                    showMobileLoading()
                    presenter.login(countryCode + msisdn, creationCode)
                } else {
                    // show login button
                    showMobileLoginButton()
                    // show error notification
                    showToast(R.string.generic_error_message)
                }
            } else {
                // Any result other than OK, including a cancel, restores the button without a
                // toast.
                showMobileLoginButton()
            }
        }

        // Pass the activity result to the Facebook SDK
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back during a login does not leave the screen. It restores the mobile, Facebook and guest
        // buttons and releases the presenter, and only a second back exits.
        if (loading) {
            // All three paths are reset because the flag does not record which flow set it.
            loading = false

            // show login button, hide loading indicator view
            findViewById<AVLoadingIndicatorView>(R.id.pbMobileLogin).viewHide()
            findViewById<TextView>(R.id.tvMobileLogin).viewShow()
            findViewById<AVLoadingIndicatorView>(R.id.pbFacebookLogin).viewHide()
            findViewById<LinearLayout>(R.id.llFacebookLogin).viewShow()
            findViewById<AVLoadingIndicatorView>(R.id.pbGuestLogin).viewHide()
            findViewById<TextView>(R.id.tvGuestLogin).viewShow()

            presenter.release()
        }
        else super.onBackPressed()
    }

    // Shows or hides the alternative login options and rotates the arrow
    private fun toggleAlternativeOptions() {
        // The current visibility of llAlternativeOptions decides the direction. Both animations
        // use a duration of 300, and the arrow turns to 180 when the options open and back to 0
        // when they close.
        if (findViewById<LinearLayout>(R.id.llAlternativeOptions).isVisible) {
            findViewById<LinearLayout>(R.id.llAlternativeOptions).fadeOut(300)
            findViewById<ImageView>(R.id.ivShowMoreArrow).rotateX(300, targetRotationX = 0f)
        } else {
            findViewById<LinearLayout>(R.id.llAlternativeOptions).fadeIn(300)
            findViewById<ImageView>(R.id.ivShowMoreArrow).rotateX(300, targetRotationX = 180f)
        }
    }

    // hide facebook loading indicator, show facebook button
    private fun showFacebookLoginButton() {
        loading = false
        findViewById<AVLoadingIndicatorView>(R.id.pbFacebookLogin).viewHide()
        findViewById<LinearLayout>(R.id.llFacebookLogin).viewShow()
    }

    // show facebook loading indicator, hide facebook button
    private fun showFacebookLoading() {
        loading = true
        findViewById<AVLoadingIndicatorView>(R.id.pbFacebookLogin).viewShow()
        findViewById<LinearLayout>(R.id.llFacebookLogin).viewInvisible()
    }

    // show guest login button, hide loading indicator
    private fun showGuestLoginButton() {
        loading = false
        findViewById<AVLoadingIndicatorView>(R.id.pbGuestLogin).viewHide()
        findViewById<TextView>(R.id.tvGuestLogin).viewShow()
    }

    // show mobile loading indicator, hide login button
    private fun showMobileLoading() {
        loading = true
        findViewById<AVLoadingIndicatorView>(R.id.pbMobileLogin).viewShow()
        findViewById<TextView>(R.id.tvMobileLogin).viewInvisible()
    }

    // show mobile login button, hide loading indicator
    private fun showMobileLoginButton() {
        // Every mobile failure path ends here; clearing loading is what makes the buttons respond
        // to taps again.
        loading = false
        findViewById<AVLoadingIndicatorView>(R.id.pbMobileLogin).viewHide()
        findViewById<TextView>(R.id.tvMobileLogin).viewShow()
    }

    companion object {
        /**
         * The two distinct request codes let onActivityResult tell the Firebase UI result apart
         * from the OTP result.
         */
        private const val REQ_FIREBASE_UI = 99
        private const val REQ_OTP_VERIFY = 100
    }
}
