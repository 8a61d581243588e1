/*
 * Implements the phone-verification facade by chaining repository calls into RxJava Singles for
 * Facebook login, Facebook registration and device-only sign-up. Each flow reads the device once
 * and obtains an auth token. It then loads or creates the user, reloads the user by the device
 * language, fetches settings, and stores the messaging device id found among the user's devices
 * for this unique id. The small Function classes at the end carry an earlier value past a call
 * whose own result is not needed. Analytics is told on success, and the Facebook session is logged
 * out on registration errors or when pending state is cleared.
 */
package app.adapter

import app.auth.account.PhoneVerificationFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.facebook.login.LoginManager
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserAccountType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.Objects

/**
 * config is accepted by the constructor but is neither stored nor read here.
 */
class AuthManager(private val userRepository: UserRepository,
                  private val authenticationTokenRepository: AuthRepository,
                  private val messagingTokenRepository: PreferenceRepository,
                  private val realmRepository: LocalDataStore,
                  private val deviceRepository: DeviceRepository,
                  private val fbLoginManager: LoginManager,
                  config: AppConfig,
                  val analytics: Analytics): PhoneVerificationFacade {

    override fun getLocalisedStrings(): List<LocalisedString> {
        return userRepository.getLocalisedStrings()
    }

    override fun selectProvider(msisdn: String) {
        userRepository.saveMsisdn(msisdn)
    }

    /**
     * Logs in with the Facebook token and secret, registers the device and its login, loads the
     * user by the token's userId, then stores the device id. If the token has no userId,
     * requireNonNull throws inside flatMap, so the Single fails with a NullPointerException
     * carrying "failed to get userID". The final User is replaced by a plain Any.
     */
    override fun verifyPhone(token: String, secret: String): Single<Any> {
        // One device snapshot supplies uniqueId, token and language to every step, so all calls in
        // the chain refer to the same device.
        val device = deviceRepository.get()
        return authenticationTokenRepository.loginWithSocial(device.uniqueId, UserAccountType.FACEBOOK.type, token, secret)
                .flatMap { authToken -> userRepository.registerDevice(device)
                        .map(FacebookTokenMapper(authToken)) }
                .flatMap { authToken -> userRepository.addLogin(device.uniqueId, device.token)
                        .map(DeviceTokenMapper(authToken)) }
                .flatMap { authToken -> userRepository.get(Objects.requireNonNull<Int>(authToken.userId, "failed to get userID"))}
                .flatMap { user -> userRepository.getUserByMsisdn(device.language) }
                .flatMap { user -> userRepository.fetchSettings().map(LoginSettingsMapper(user)) }
                .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId))
                        .map(DeviceUpdateMapper(user)) }
                .doOnSuccess { analytics.trackLogin() }
                .map(LoginResultMapper())
    }

    /**
     * Registers a device-type user, gets a token from that user's logins, then signs up with the
     * Facebook token and secret. Because doOnError sits after every step, a failure at any earlier
     * stage also logs out of Facebook before the error reaches the subscriber.
     */
    override fun resendPhone(token: String, secret: String): Single<Any> {
        val device = deviceRepository.get()
        return userRepository.registerByType(device, LoginType.DEVICE)
                .flatMap { user -> authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, user.logins) }
                .flatMap { authToken -> userRepository.signUp(UserAccountType.FACEBOOK.type, token, secret) }
                .flatMap { user -> userRepository.getUserByMsisdn(device.language) }
                .flatMap { user -> userRepository.fetchSettings().map(RegistrationSettingsMapper(user)) }
                .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId))}
                .doOnSuccess { user -> analytics.trackLogin() }
                // Leave the Facebook session when the sign-up fails
                .doOnError { fbLoginManager.logOut() }
                .map(RegistrationResultMapper())
    }

    /**
     * Only logs out of Facebook; no repository state is touched.
     */
    override fun clearPending() {
        fbLoginManager.logOut()
    }

    /**
     * Same steps as resendPhone, but getCurrentUser(true) takes the place of the Facebook sign-up and
     * the result is not mapped to Any. trackSignUp gets an empty string when getToken() returns
     * null.
     */
    override fun skipVerification(): Single<Any> {
        val device = deviceRepository.get()
        // Unlike verifyPhone, no mapper follows the device id store, so the chain emits whatever
        // messagingTokenRepository.set returns.
        return userRepository.registerByType(device, LoginType.DEVICE)
                .flatMap { user -> authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, user.logins) }
                .flatMap { authToken -> userRepository.getCurrentUser(true)  }
                .flatMap { user -> userRepository.getUserByMsisdn(device.language) }
                .flatMap{ user -> userRepository.fetchSettings().map(UserSettingsMapper(user)) }
                .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId))}
                .doOnSuccess { analytics.trackSignUp(userRepository.getSavedMsisdn() ?: "") }
    }

    /**
     * Falls back to an empty string when no provider is cached.
     */
    override val otpProvider: String get() {
        return userRepository.getCachedOtpProvider() ?: ""
    }

    // The mappers below drop the inner call's result and pass on the earlier value
    private class UserSettingsMapper(private val user: User) : Function<Settings, User> {
        override fun apply(settings: Settings): User {
            return user
        }
    }

    /**
     * Follows registerDevice: its Boolean is ignored so the login token reaches the addLogin step.
     */
    private class FacebookTokenMapper(private val token: AuthenticationToken) : Function<Boolean, AuthenticationToken> {
        override fun apply(t: Boolean): AuthenticationToken {
            return token
        }
    }

    /**
     * Follows addLogin so the same token reaches the userId lookup.
     */
    private class DeviceTokenMapper(private val token: AuthenticationToken) : Function<Boolean, AuthenticationToken> {
        override fun apply(t: Boolean): AuthenticationToken {
            return token
        }
    }

    private class LoginSettingsMapper(private val user: User) : Function<Settings, User>{

        override fun apply(settings : Settings): User {
            return user
        }

    }

    private class RegistrationSettingsMapper(private val user: User): Function<Settings, User> {
        override fun apply(settings: Settings): User {
            return user;
        }
    }

    /**
     * Replaces any result with a fresh Any, so resendPhone callers learn only success or failure.
     */
    private class RegistrationResultMapper: Function<Any, Any> {
        override fun apply(t: Any): Any {
            return Any();
        }
    }

    /**
     * Ends verifyPhone the same way, hiding the User from the caller.
     */
    private class LoginResultMapper: Function<User, Any>{
        override fun apply(user: User): Any {
            return Any();
        }
    }

    /**
     * Keeps the user after the device id is stored, so LoginResultMapper still receives a User.
     */
    private class DeviceUpdateMapper(private val user: User): Function<Any, User> {
        override fun apply(updated: Any): User {
            return user;
        }
    }

}
