/*
 * Adds a bearer access token to each outgoing OkHttp request, and tries other token sources when
 * the server answers 401. intercept holds a lock on the interceptor and calls loadSession to reset
 * the per-request state. It then tries the device token, then a force-refreshed token, and last a
 * token got from the saved user's logins, closing each rejected response before trying again. The
 * flags tokenRefreshed, loginRetried, hasCredentials and clientError carry results between these
 * steps, so the logins request runs at most once per intercept. A final 401 for a saved user may
 * log the user out and restart at the splash screen.
 */
package com.galraro.data.api

import android.content.Context
import android.content.Intent
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import secureprefs.SecurePreferencesFactory
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.addExtra
import com.galraro.common.util.isDeviceUser
import com.galraro.common.util.isMsisdnUser
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.data.device.model.Device
import com.galraro.data.user.model.User
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.otp.view.AcceptTermsActivity
import com.galraro.presentation.otp.view.LanguageSelectionActivity
import com.galraro.presentation.otp.view.MobileOtpActivity
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.tplogin.view.CreateAccountActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import com.galraro.presentation.tplogin.view.EmailLoginActivity
import com.galraro.presentation.tplogin.view.EmailOtpActivity
import com.galraro.presentation.tplogin.view.EmailVerifyActivity
import com.galraro.presentation.tplogin.view.HPPreOtpActivity
import com.galraro.presentation.tplogin.view.PlernLoginSelectionActivity
import com.galraro.presentation.tplogin.view.PlernStartupSelectionActivity
import com.galraro.presentation.tplogin.view.ResetPasswordActivity
import com.galraro.presentation.tplogin.view.RichLoginSelectionActivity
import com.galraro.presentation.tpprofile.view.DeedoEditProfileActivity
import io.deedo.deedomusic.R
import okhttp3.Interceptor
import okhttp3.Response
import org.jetbrains.anko.activityManager
import org.jetbrains.anko.runOnUiThread
import retrofit2.HttpException

class AuthTokenInterceptor(
    private val context: Context,
    private val authenticationTokenRepository: AuthRepository,
    private val deviceRepository: DeviceRepository,
    private val realmRepository: LocalDataStore,
    private val config: AppConfig
) : Interceptor {

  private val preferences = SecurePreferencesFactory(context).create("_user_preferences")
  private lateinit var device: Device
  private var currentUser: User? = null
  /**
   * True only when a saved user has a device or MSISDN login, the only case where getTokenByLogins
   * is tried.
   */
  private var hasCredentials = false
  private var tokenRefreshed = false
  private var loginRetried = false
  /**
   * Set when the last logins request failed with an HTTP 4xx; promptLoginIfNeeded uses it to tell
   * a rejected login from a network or server failure.
   */
  private var clientError = false

  override fun intercept(chain: Interceptor.Chain): Response {
    // All session state is held in instance fields, so the whole request, network calls included,
    // is serialised to keep one request's flags from being overwritten by another's.
    synchronized(this@AuthTokenInterceptor) {
      // update session data
      loadSession()

      // first attempt to authenticate via device
      var mResponse = authenticateWithDevice(chain)
      // if device auth fails and the token was not refreshed yet, try again with force-refresh
      if (mResponse.code == 401 && !tokenRefreshed) {
        // The rejected response is closed to release its connection before the chain is proceeded
        // again.
        mResponse.close()
        mResponse = retryWithForceRefresh(chain)
      }
      // if still failing for a user with logins, try again with those logins
      if (mResponse.code == 401 && hasCredentials && !loginRetried) {
        mResponse.close()
        mResponse = retryWithLogins(chain)
      }
      // if still failing for a saved user, prompt to re-login
      if (mResponse.code == 401 && currentUser != null) {
        promptLoginIfNeeded()
      }
      // return the last response
      return mResponse
    }
  }

  private fun loadSession() {
    // The user is read again on each request, so a login or logout made elsewhere is seen by the
    // next call.
    currentUser = preferences.getString("current_user")?.let {
      preferences.gson.fromJson(it, User::class.java)
    }
    device = deviceRepository.get()
    tokenRefreshed = false
    hasCredentials = currentUser != null &&
        (isDeviceUser(currentUser!!.logins) || isMsisdnUser(currentUser!!.logins))
    loginRetried = false
    clientError = false
  }

  private fun authenticateWithDevice(chain: Interceptor.Chain): Response {
    return proceedWithToken(
        chain,
        try {
          authenticationTokenRepository.getTokenWithStatus(device.uniqueId)
              .map {
                // The pair's second value reports whether the repository had to refresh, and the
                // first is the token.
                tokenRefreshed = it.second
                it.first
              }.blockingGet()
        } catch (e: Exception) {
          // When the normal token fetch throws, a user with credentials gets one logins attempt;
          // otherwise the token is null.
          if (hasCredentials && !loginRetried) {
            loginRetried = true
            try {
              authenticationTokenRepository.getTokenByLogins(
                  device.uniqueId, device.token, currentUser!!.logins).blockingGet()
            } catch (e: Exception) {
              clientError = isClientError(e)
              null
            }
          } else {
            null
          }
        }?.accessToken
    )
  }

  private fun retryWithForceRefresh(chain: Interceptor.Chain): Response {
    return proceedWithToken(
        chain,
        try {
          // The true argument asks for a refresh; on success tokenRefreshed is set whatever the
          // repository reports.
          authenticationTokenRepository.getTokenWithStatus(device.uniqueId, true)
              .map {
                tokenRefreshed = true
                it.first
              }.blockingGet()
        } catch (e: Exception) {
          if (hasCredentials && !loginRetried) {
            loginRetried = true
            try {
              authenticationTokenRepository.getTokenByLogins(
                  device.uniqueId, device.token, currentUser!!.logins).blockingGet()
            } catch (e: Exception) {
              clientError = isClientError(e)
              null
            }
          } else {
            null
          }
        }?.accessToken
    )
  }

  /**
   * Reached only while loginRetried is false, so this is the only logins attempt for the request.
   */
  private fun retryWithLogins(chain: Interceptor.Chain): Response {
    return proceedWithToken(
        chain,
        try {
          authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, currentUser!!.logins)
              .blockingGet()
        } catch (e: Exception) {
          clientError = isClientError(e)
          null
        }?.accessToken
    )
  }

  private fun promptLoginIfNeeded() {
    // For a user with credentials, the session is expired only after a 4xx login rejection;
    // network or 5xx failures keep it. Users without credentials are expired on any final 401.
    if (hasCredentials) {
      // Nothing is done while an app task shows a splash or login screen on top, so a login flow
      // already under way is not restarted.
      if (clientError && !isAppInForeground()) {
        // intercept runs on an OkHttp worker thread, and the toast and activity start are moved to
        // the main thread.
        context.runOnUiThread { expireSession() }
      }
    } else {
      if (!isAppInForeground()) {
        context.runOnUiThread { expireSession() }
      }
    }
  }

  private fun expireSession() {
    // The expired session is reset as a logout does: the user and the stored token are cleared.
    (context.applicationContext as TunedApplication).applicationComponent.run {
      getUserRepository().logout()
      getAuthRepository().clearToken()
    }
    context.showToast(R.string.token_expired)
    context.startActivity(SplashActivity::class, false) {
      // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
      // removes the existing back stack.
      setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      addExtra("skip_to_log_in" to true)
    }
  }

  // true when one of the app's tasks shows the splash or a login flow screen on top
  private fun isAppInForeground(): Boolean {
    val activityManager = context.activityManager
    // Looks at no more than 32 tasks and keeps only those whose base activity belongs to this
    // package.
    val runningTasks = activityManager.getRunningTasks(32)
    for (next in runningTasks) {
      if (next.baseActivity?.packageName == context.packageName) {
        if (next.topActivity?.className in listOf(
                SplashActivity::class.java.name,
                LanguageSelectionActivity::class.java.name,
                AcceptTermsActivity::class.java.name,
                DeedoLoginSelectionActivity::class.java.name,
                PlernLoginSelectionActivity::class.java.name,
                PlernStartupSelectionActivity::class.java.name,
                RichLoginSelectionActivity::class.java.name,
                CreateAccountActivity::class.java.name,
                EmailLoginActivity::class.java.name,
                DeedoEditProfileActivity::class.java.name,
                ResetPasswordActivity::class.java.name,
                MobileVerifyActivity::class.java.name,
                MobileOtpActivity::class.java.name,
                EmailVerifyActivity::class.java.name,
                EmailOtpActivity::class.java.name,
                HPPreOtpActivity::class.java.name
            )) {
          return true
        }
      }
    }
    return false
  }

  private fun isClientError(e: Exception): Boolean {
    // Only Retrofit HTTP failures count: a 401 gives true, while a 503 or an IOException gives
    // false.
    return e is HttpException && e.code() in 400..499
  }

  private fun proceedWithToken(chain: Interceptor.Chain, accessToken: String?): Response {
    val modifiedRequest = chain.request().newBuilder()
        .apply { if (accessToken != null) addHeader("Authorization", "Bearer $accessToken") }
        .build()
    return chain.proceed(modifiedRequest)
  }
}
