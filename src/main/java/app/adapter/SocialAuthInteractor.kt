/*
 * Drives Facebook sign-up through two Rx flows. submitSignup logs in with the social token and
 * secret, while validateSignup first registers an account of type DEVICE and then signs it up with
 * the same credentials. Both then load the user by device language, fetch settings and store the
 * messaging id for this device, and finally emit a bare Any, so callers learn only success or
 * failure. cancel and a failed validateSignup log out of the Facebook SDK.
 */
package app.adapter

import app.auth.account.SignupFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.facebook.login.LoginManager
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.user.model.UserAccountType
import com.galraro.data.user.model.LoginType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import java.util.Objects

class SocialAuthInteractor(
        private val userRepository: UserRepository,
        private val authenticationTokenRepository: AuthRepository,
        private val messagingTokenRepository: PreferenceRepository,
        private val realmRepository: LocalDataStore,
        private val deviceRepository: DeviceRepository,
        private val fbLoginManager: LoginManager,
        config: AppConfig,
        private val analytics: Analytics) : SignupFacade {

    override fun getLocalisedStrings(): List<LocalisedString> = userRepository.getLocalisedStrings()

    /**
     * The number goes through saveMsisdn, the same store the phone path of requestOtp writes.
     */
    override fun selectChannel(msisdn: String) {
        userRepository.saveMsisdn(msisdn)
    }

    override fun submitSignup(token: String, secret: String): Single<Any> {
        val device = deviceRepository.get()
        return authenticationTokenRepository.loginWithSocial(device.uniqueId, UserAccountType.FACEBOOK.type, token, secret)
                .flatMap { authToken -> userRepository.registerDevice(device).map { authToken } }
                .flatMap { authToken -> userRepository.addLogin(device.uniqueId, device.token).map { authToken } }
                .flatMap { userRepository.get(Objects.requireNonNull<Int>(it.userId, "failed to get userID")) }
                .flatMap { userRepository.getUserByMsisdn(device.language) }
                .flatMap { user -> userRepository.fetchSettings().map { user } }
                .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId)).map { user } }
                .doOnSuccess { analytics.trackSignUp() }
                .map { Any() }
    }

    override fun validateSignup(token: String, secret: String): Single<Any> {
        val device = deviceRepository.get()
        // Device registration must come first, because getTokenByLogins is given the logins of the
        // user it returns; the resulting token itself is not passed on to signUp.
        return userRepository.registerByType(device, LoginType.DEVICE)
                .flatMap { user -> authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, user.logins) }
                .flatMap { userRepository.signUp(UserAccountType.FACEBOOK.type, token, secret) }
                .flatMap { userRepository.getUserByMsisdn(device.language) }
                .flatMap { user -> userRepository.fetchSettings().map { user } }
                .flatMap { messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(it.devices, device.uniqueId)) }
                .doOnSuccess { analytics.trackSignUp() }
                .doOnError { fbLoginManager.logOut() }
                .map { Any() }
    }

    /**
     * Lets the caller drop an abandoned sign-up without leaving a Facebook session behind.
     */
    override fun cancel() {
        fbLoginManager.logOut()
    }

    override fun getOtpProvider(): String? {
        return userRepository.getCachedOtpProvider()
    }

}
