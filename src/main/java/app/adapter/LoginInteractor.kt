/*
 * Signs a user in with either a Facebook token or a phone number plus an OTP id, then runs one Rx
 * chain. The chain exchanges the login token, registers the device, loads the user and settings,
 * marks the user current in the local store and stores the messaging id for this device. Each step
 * starts only after the previous Single succeeds, so any failure stops the rest. Success is
 * reported to analytics, and a failed Facebook attempt logs out of the Facebook SDK.
 */
package app.adapter

import app.auth.account.OtpFacade
import app.data.repository.AuthRepository
import app.data.repository.AuthService
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.facebook.login.LoginManager
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import java.util.Objects

class LoginInteractor(val userRepository: UserRepository,
                      val tpAuthenticationRepository: AuthService,
                      val authenticationTokenRepository: AuthRepository,
                      val messagingTokenRepository: PreferenceRepository,
                      val realmRepository: LocalDataStore,
                      private val deviceRepository: DeviceRepository,
                      private val fbLoginManager: LoginManager,
                      private val analytics: Analytics) : OtpFacade {


    override fun getLocalisedMessages(): List<LocalisedString> = userRepository.getLocalisedStrings()

    /**
     * otpId is passed only to the phone login; the Facebook branch ignores it.
     */
    override fun requestOtp(facebookToken: String?, msisdn: String?, otpId: Int?): Single<Any> {
        val device = deviceRepository.get()
        // Exactly one of facebookToken and msisdn must be given; the flag tells whether it is the social login
        @Suppress("NAME_SHADOWING")
        val msisdn = if (facebookToken == null && msisdn != null) false to msisdn else if (facebookToken != null && msisdn == null) true to facebookToken else throw IllegalStateException("should only pass one type")
        // With facebookToken = null and msisdn = "123", the pair is (false, "123") and the phone
        // branch runs; passing both or neither throws before any network call.
        val facebook = msisdn.first
        // The login type and saved number are written in doOnSuccess, so they change only after
        // the backend login succeeds; the saved number later feeds the analytics event.
        return (if (facebook) tpAuthenticationRepository.loginWithFacebook(device.uniqueId, msisdn.second).doOnSuccess { tpAuthenticationRepository.setLoginType(TPLoginType.FACEBOOK) }
        else tpAuthenticationRepository.loginWithMsisdn(device.uniqueId, msisdn.second, otpId).doOnSuccess { tpAuthenticationRepository.setLoginType(TPLoginType.MSISDN); userRepository.saveMsisdn(msisdn.second) })
                .flatMap { token -> authenticationTokenRepository.refreshToken(token) }
                .flatMap { token -> userRepository.registerDevice(device).map { token } }
                .flatMap { userRepository.get(Objects.requireNonNull<Int>(it.userId, "failed to get userID")) }
                .flatMap { userRepository.getUserByMsisdn(device.language) }
                .flatMap { user -> userRepository.fetchSettings().map { user } }
                .doOnSuccess { realmRepository.setCurrentUser(it.userId) }
                .flatMap { messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(it.devices, device.uniqueId)) }
                .doOnSuccess { analytics.trackLogin(userRepository.getSavedMsisdn().orEmpty(), isEmail = !facebook) }
                .doOnError { if (facebook) fbLoginManager.logOut() }
    }

    /**
     * A getter rather than a stored field, so each read goes back to the repository's cached
     * value.
     */
    override val otpProvider: String? get() {
        return userRepository.getCachedOtpProvider()
    }
}
