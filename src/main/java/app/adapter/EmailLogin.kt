/*
 * Logs a user in with email and password and maps the result to a login status through one RxJava
 * Single. Credentials go either to the third-party service, whose result is exchanged for a token,
 * or straight to the token repository. The device is then registered, the user loaded, settings
 * fetched, the current user stored locally and a messaging entry saved. Any failing step errors
 * the whole Single, so the final side effects never run.
 */
package app.adapter

import app.auth.account.LoginFacade
import app.data.repository.AuthRepository
import app.data.repository.AuthService
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.tpauthentication.model.TPLoginType
import io.reactivex.rxjava3.core.Single
import java.util.Objects

class EmailLogin(
  private val userRepository: UserRepository,
  private val tpAuthenticationRepository: AuthService,
  private val authenticationTokenRepository: AuthRepository,
  private val messagingTokenRepository: PreferenceRepository,
  private val realmRepository: LocalDataStore,
  private val deviceRepository: DeviceRepository,
  private val config: AppConfig,
  private val analytics: Analytics) :
  LoginFacade {
  override fun login(email: String,
             password: String): Single<LoginFacade.LoginStatus> {
    // Read once, when login is called, and shared by every later step, so all of them use the same
    // unique id and language.
    val deviceId = deviceRepository.get()
    return (if (config.enableThirdPartyLogin()) {
      tpAuthenticationRepository.loginWithCredentials(deviceId.uniqueId, email, password)
        .flatMap { authenticationTokenRepository.refreshToken(it) }
    } else {
      authenticationTokenRepository.loginWithPassword(deviceId.uniqueId, email, password)
    })
      // register device on login
      .flatMap { token -> userRepository.registerDevice(deviceId).map { token } }
      // load user from token
      .flatMap { userRepository.get(Objects.requireNonNull<Int>(it.userId, "failed to get userID")) }
      .flatMap { userRepository.getUserByMsisdn(deviceId.language) }
      // fetch settings
      .flatMap { user -> userRepository.fetchSettings().map { user } }
      .doOnSuccess { realmRepository.setCurrentUser(it.userId) }
      // register messaging token
      .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, deviceId.uniqueId)).map { user } }
      .map {
        // SUB_REQUIRED only when the user lacks an active subscription and the config demands one;
        // otherwise SUCCESS.
        if (!it.hasActiveSub && config.isSubscriptionRequired())
          LoginFacade.LoginStatus(LoginFacade.LoginStatus.LoginOutcome.SUB_REQUIRED)
        else
          LoginFacade.LoginStatus(LoginFacade.LoginStatus.LoginOutcome.SUCCESS)
      }.doOnSuccess {
        // Read again here, so the login type is recorded only after every earlier step succeeded.
        if (config.enableThirdPartyLogin()) {
          tpAuthenticationRepository.setLoginType(TPLoginType.EMAIL)
        }
        analytics.identify(userRepository.getSavedMsisdn() ?: "")
      }
  }
}
