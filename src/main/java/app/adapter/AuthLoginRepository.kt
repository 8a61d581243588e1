/*
 * Logs a user in, or adds a login to the current user, by chaining RxJava Singles across the user,
 * token, device, local store and messaging repositories. verifyOtp and confirmOtp do a full login.
 * They obtain a new auth token, register the device, add the login, load the user, refresh
 * settings, point the local store at the new user and set the messaging token. If any step fails,
 * they restore the token that was stored before the call. resendOtp links Facebook credentials and
 * submitOtp adds an MSISDN login, without touching the local store. Each method reads the device
 * once, before its chain is built, and maps the final result to a bare Any, so callers see only
 * success or failure.
 */
package app.adapter

import app.auth.account.OtpVerificationFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.facebook.login.LoginManager
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.UserAccountType
import io.reactivex.rxjava3.core.Single
import java.util.Objects

class AuthLoginRepository(
    val userRepository: UserRepository,
    val authenticationTokenRepository: AuthRepository,
    val messagingTokenRepository: PreferenceRepository,
    val realmRepository: LocalDataStore,
    private val deviceRepository: DeviceRepository,
    val fbLoginManager: LoginManager,
    config: AppConfig,
    val analytics: Analytics,
) : OtpVerificationFacade {

    override fun getLocalisedStrings() = userRepository.getLocalisedStrings()

    override val otpProvider: String get() = userRepository.getCachedOtpProvider() ?: ""

    override fun verifyOtp(token: String, secret: String): Single<Any> {

        // This is read before the chain runs, so the doOnError handler can write it back if a
        // later step has changed the stored token.
        val originalToken = authenticationTokenRepository.getToken()
        val device = deviceRepository.get()

        // The pre-login user is used only to clear its cached flag, and the next flatMap discards
        // it.
        return userRepository.getCurrentUser()
            .doOnSuccess { realmRepository.setUserCached(it.userId, false) }
            .flatMap {
                // The calls that follow are wrapped in map { authToken }, which carries this token
                // forward through steps whose own results are ignored.
                authenticationTokenRepository.loginWithSocial(device.uniqueId, UserAccountType.FACEBOOK.type, token, secret)
            }
            .flatMap { authToken -> userRepository.registerDevice(device).map { authToken } }
            .flatMap { authToken -> userRepository.addLogin(device.uniqueId, device.token).map { authToken } }
            .flatMap { authToken ->
                val userId = authToken.userId
                // An exception thrown inside flatMap becomes the Single's error, so a missing user
                // id reaches doOnError like any other failure.
                Objects.requireNonNull(userId, "failed to get userID")
                userRepository.get(userId!!)
            }
            .flatMap { userRepository.getUserByMsisdn(device.language) }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .doOnSuccess { user ->
                realmRepository.clearCache()
                // The store is cleared first and only then given the new user id, so the new
                // session starts from an empty cache.
                realmRepository.setCurrentUser(user.userId)
            }
            .flatMap { user ->
                messagingTokenRepository.setMessagingToken(DeviceIdUtils.findDeviceId(user.devices, device.uniqueId))
                    .map { user }
            }
            .doOnSuccess {
                // This runs only after every earlier step, including the messaging token update,
                // has succeeded.
                analytics.trackFacebookLogin()
                userRepository.onLoginCompleted()
            }
            .doOnError {
                // Put back the token that was active before this login attempt
                if (originalToken != null) {
                    // When no token existed before the call, nothing is restored.
                    authenticationTokenRepository.saveToken(originalToken)
                }
                // Runs on any failure, even one before loginWithSocial, so a partial Facebook session
                // is never left behind.
                fbLoginManager.logOut()
            }
            .map { Any() }
    }

    /**
     * This has no error handler: on failure the stored token and the Facebook session are left as
     * the failed steps left them.
     */
    override fun resendOtp(token: String, secret: String): Single<Any> {

        val device = deviceRepository.get()

        // The Facebook credentials are attached to the existing account first, and the same
        // credentials are then used to log in.
        return userRepository.addSocial(UserAccountType.FACEBOOK.type, token, secret)
            .flatMap {
                authenticationTokenRepository.loginWithSocial(device.uniqueId, UserAccountType.FACEBOOK.type, token, secret)
            }
            .flatMap { authToken ->
                val userId = authToken.userId
                Objects.requireNonNull(userId, "failed to get userID")
                userRepository.get(userId!!)
            }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .doOnSuccess { analytics.trackFacebookAccountLinked() }
            .map { Any() }
    }

    /**
     * The MSISDN login is added before the token request, and neither the local store nor the
     * messaging token is updated.
     */
    override fun submitOtp(msisdn: String, token: String): Single<Any> {

        val device = deviceRepository.get()

        return userRepository.addLogin(msisdn, device.token, LoginType.MSISDN)
            .flatMap { authenticationTokenRepository.getTokenByMsisdn(device.uniqueId, msisdn, true, token) }
            .flatMap { authToken ->
                val userId = authToken.userId
                Objects.requireNonNull(userId, "failed to get userID")
                userRepository.get(userId!!)
            }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .doOnSuccess {
                // The number is saved first, so the analytics call below reads back the stored
                // value, or an empty string if none is returned.
                userRepository.saveMsisdn(msisdn)
                analytics.trackMsisdnLogin(userRepository.getSavedMsisdn() ?: "")
            }
            .map { Any() }
    }

    /**
     * The login is added under authToken.uniqueName rather than the msisdn argument. If that name
     * is null, the exception from !! takes the error path.
     */
    override fun confirmOtp(msisdn: String, token: String): Single<Any> {

        val originalToken = authenticationTokenRepository.getToken()
        val device = deviceRepository.get()

        return userRepository.getCurrentUser()
            .doOnSuccess { realmRepository.setUserCached(it.userId, false) }
            .flatMap { authenticationTokenRepository.getTokenByMsisdn(device.uniqueId, msisdn, true, token) }
            .flatMap { authToken -> userRepository.registerDevice(device).map { authToken } }
            .flatMap { authToken ->
                userRepository.addLogin(authToken.uniqueName!!, device.token, LoginType.MSISDN).map { authToken }
            }
            .flatMap { authToken ->
                val userId = authToken.userId
                Objects.requireNonNull(userId, "failed to get userID")
                userRepository.get(userId!!)
            }
            .flatMap { userRepository.getUserByMsisdn(device.language) }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .doOnSuccess { user ->
                realmRepository.clearCache()
                realmRepository.setCurrentUser(user.userId)
            }
            .flatMap { user ->
                messagingTokenRepository.setMessagingToken(DeviceIdUtils.findDeviceId(user.devices, device.uniqueId))
                    .map { user }
            }
            .doOnSuccess {
                userRepository.saveMsisdn(msisdn)
                // isLogin = true marks this as a full login, unlike the call in submitOtp.
                analytics.trackMsisdnLogin(userRepository.getSavedMsisdn() ?: "", isLogin = true)
                userRepository.onLoginCompleted()
            }
            .doOnError {
                // Put back the token that was active before this login attempt
                if (originalToken != null) {
                    authenticationTokenRepository.saveToken(originalToken)
                }
            }
            .map { Any() }
    }
}
