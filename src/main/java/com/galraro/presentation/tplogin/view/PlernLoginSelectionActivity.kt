/*
 * Lets the user sign in either with a phone number or through Facebook, then hands the resulting
 * credential to an OtpVerificationPresenter, which calls back through the OtpView and OtpRouter
 * methods. A phone sign-in goes through the presenter's showOtpScreen, which answers with
 * openOtpScreen; that opens either a Firebase sign-in screen (request code 99) or
 * MobileVerifyActivity (request code 100). The result comes back in onActivityResult and is passed
 * to startWithMsisdn. The Facebook button goes through presenter.hideLoading, which calls back
 * into this activity's hideLoading to run the Facebook login. The one loading flag guards both
 * buttons and the back button.
 */
package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.core.common.image.ImageManager
import app.core.common.validation.email.EmailValidator
import app.auth.login.OtpVerificationPresenter
import app.auth.login.OtpVerificationPresenter.OtpRouter
import app.auth.login.OtpVerificationPresenter.OtpView
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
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
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.sync.SyncServiceImpl
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_plern_login_selection.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PlernLoginSelectionActivity : LifecycleActivity(), OtpView, OtpRouter {

  @Inject
  lateinit var presenter: OtpVerificationPresenter

  @Inject
  lateinit var config: AppConfig

  @Inject
  lateinit var fbCallbackManager: CallbackManager

  @Inject
  lateinit var appImages: AppImageCache

  @Inject
  lateinit var imageManager: ImageManager

  /**
   * True while either login is in flight. Only the start and reset helpers at the end of the class
   * change it.
   */
  private var loading = false


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_plern_login_selection)
    (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
    presenter.attach(this, this)
    // Pushes the close button below the status bar, using that bar's height as its top margin.
    btnClose.layoutParams.let { params ->
      params as ViewGroup.MarginLayoutParams
      params.topMargin = getStatusBarHeight()
    }
    // Waits for layout so that ivHeaderImage.height is known before the header image is resized to
    // the window width and that height. Nothing is loaded when the cache has no "login_hero"
    // entry.
    ivHeaderImage.onLayoutFinish {
      appImages.getLocalisedString(this, "login_hero")?.let { url ->
        val appImageRequest = imageManager.apply {
          attach(this@PlernLoginSelectionActivity)
          load(url)
          resize(getWindowWidth(), ivHeaderImage.height)
        }
        appImageRequest.into(ivHeaderImage)
      }
    }
    flMobileLogin.onClick {
      if (!loading) {
        presenter.showOtpScreen()
      }
    }
    flFacebookLogin.onClick {
      if (!loading) {
        presenter.hideLoading()
      }
    }
    btnClose.onClick { onBackPressed() }
    components.add(PresenterLifecycle(presenter))
  }

  /**
   * While a login is running, back cancels it: both buttons return to their idle look, the
   * presenter is released, and the screen stays open.
   */
  override fun onBackPressed() {
    if (loading) {
      resetMobileLoginState()
      resetFacebookLoginState()
      presenter.release()
    } else {
      super.onBackPressed()
    }
  }

  /**
   * The presenter routes the Facebook button here. The method shows the Facebook spinner,
   * registers the callback on the injected CallbackManager, then clicks the button in code so the
   * Facebook login flow starts.
   */
  override fun hideLoading() {
    startFacebookLoading()
    // The Facebook login is driven through a LoginButton that is never shown
    val loginButton = LoginButton(this)
    loginButton.setPermissions(
      "email",
      "public_profile"
    )
    loginButton.registerCallback(
      fbCallbackManager,
      object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult?) {
          result?.let {
            // The access token and the app's facebook_app_secret string are handed to the
            // presenter together.
            val authToken = result.accessToken.token
            val authSecret = getString(R.string.facebook_app_secret)
            presenter.startWithToken(authToken, authSecret)
          }
        }

        override fun onCancel() {
          resetFacebookLoginState()
          toast(R.string.error_facebook_login_cancel)
        }

        override fun onError(error: FacebookException?) {
          resetFacebookLoginState()
          toast(R.string.error_facebook_login)
        }
      }
    )
    loginButton.performClick()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Result of the Firebase sign-in screen that openOtpScreen started.
    if (requestCode == 99) {

      val response = IdpResponse.fromResultIntent(data)
      if (resultCode == Activity.RESULT_OK) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user != null && user.phoneNumber != null) {
          startMobileLoading()
          // Forces a fresh ID token. Only a successful task with a non-null token continues to the
          // presenter.
          user.getIdToken(true).addOnCompleteListener {
            val tokenResult = if (it.isSuccessful) it.result else null
            val token = tokenResult?.token
            if (it.isSuccessful && token != null) {
              // The leading plus is stripped from the phone number, so "+15550001" is sent as
              // "15550001".
              presenter.startWithMsisdn(user.phoneNumber!!.replace("+",""), token)
            } else {
              resetMobileLoginState()
              toast(R.string.generic_error_message)
            }
          }
          // Returns so that the generic error below is not shown while the token request is still
          // running.
          return
        }

      } else {
        // Sign-in did not succeed
        if (response == null) {
          resetMobileLoginState()
          return
        }

        if (response.error != null) {
          resetMobileLoginState()
          toast(response.error!!.message!!)
          return
        }
      }
      // Reached when the sign-in succeeded but gave no user or phone number, or failed with
      // neither a null response nor an error.
      resetMobileLoginState()
      toast(R.string.generic_error_message)
    }
    if (requestCode == 100) {
      if (resultCode != Activity.RESULT_OK) {
        resetMobileLoginState()
        return
      }
      // All three extras must be present. The country code and number are joined, so "44" and
      // "7700" become "447700", and the creation code is used as the token.
      val countryCal = data?.getStringExtra("country_code")
      val msisdn = data?.getStringExtra("msisdn")
      val creationCode = data?.getStringExtra("creation_code")
      if (countryCal != null && msisdn != null && creationCode != null) {
        startMobileLoading()
        presenter.startWithMsisdn(countryCal + msisdn, creationCode)
        return
      }
      resetMobileLoginState()
      toast(R.string.generic_error_message)
    }
    // Forwards Facebook results to the callback manager so that the callback registered in
    // hideLoading runs.
    if (com.facebook.FacebookSdk.isFacebookRequestCode(requestCode)) {
      fbCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun openOtpScreen(msisdn: String, termsUrls: List<LocalisedString>) {
    // A value the validator accepts goes to the Firebase sign-in screen, with the terms link for
    // the system language given as the privacy policy URL. Any other value goes to
    // MobileVerifyActivity.
    if (EmailValidator.isValid(msisdn)) {
      val faq = termsUrls.valueForSystemLanguage(this)
      val signInIntent = FirebaseSignIn.createSignInIntent(
        configuration = config,
        privacyPolicyUrl = faq?.toDocViewerUrl()
      )
      startActivityForResult(signInIntent, 99)
    } else {
      startActivityForResult(MobileVerifyActivity::class, 100)
    }
  }

  override fun openCodeScreen() {
    finish()
  }

  override fun openHome() {
    startService(MusicPlayerServiceImpl::class)
    startService(SyncServiceImpl::class)
    // Clears the task so that the login screens are not left in the back stack under
    // SplashActivity.
    startActivity(SplashActivity::class, false) {
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
  }

  override fun showError() {
    resetMobileLoginState()
    resetFacebookLoginState()
    toast(R.string.generic_error_message)
  }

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

}
