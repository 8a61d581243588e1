/*
 * Decides where the app starts and signs the user in. login reads the account, config and device
 * flags once and picks a path: resume the stored user, sign in with the number read from the
 * configured MSISDN URL, register by a number carried in the server's error, or return a status
 * that sends the user to OTP, terms or language selection. getUpdateStatus compares the installed
 * version with the server's minimum and current versions. The remaining members pass calls through
 * to the repositories.
 */
package app.adapter

import app.data.repository.AppImageRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PreferenceRepository
import app.data.repository.TranslationRepository
import app.data.repository.UserRepository
import app.data.repository.VersionRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.getDeviceIdByUniqueId
import com.galraro.common.util.getOAuthError
import com.galraro.data.appimage.model.AppImage
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.device.model.Device
import com.galraro.data.translation.model.Translation
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.User
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import onboarding.facade.OnboardingFacade
import onboarding.facade.OnboardingFacade.LoginStatus
import onboarding.facade.OnboardingFacade.LoginStatus.LoginStatusCode
import onboarding.facade.OnboardingFacade.UpdateStatus
import onboarding.facade.OnboardingFacade.UpdateStatus.UpdateStatusCode
import app.core.common.image.ImageManager

/**
 * Login Interactor Class. The controller for all of the login and onboarding aspects.
 * It depends on other repositories and facades for functionality.
*/
class OnboardingInteractor (
    val versionRepository: VersionRepository,
    val userRepository: UserRepository,
    val messagingTokenRepository: PreferenceRepository,
    val authTokenRepository: AuthRepository,
    private val deviceRepository: DeviceRepository,
    private val settingRepository: PlayerControls,
    private val translationRepository: TranslationRepository,
    private val appImageRepository: AppImageRepository,
    val realmRepository: LocalDataStore,
    val analytics: Analytics,
    val config: AppConfig,
    private val imageManager: ImageManager
) : OnboardingFacade {


    /**
     * Ensures the user's current device is associated with the user.
     * If it isn't, it will add the device and fetch the user again.
     *
     * @param uniqueId The unique ID of the device
     * @param device The current device
     * @param user The currently logged in user
     *
     * @return Single<User> The user with the device associated
     * */

    private fun ensureDeviceAssociated (
        uniqueId: String,
        device: Device,
        user: User
        ): Single<User> {

            // Devices are matched by uniqueId only, so an empty devices list gives false and leads
            // to registration.
            val doesDeviceBelongToUser = user.devices.any { it.uniqueId == uniqueId }

            // A known device returns the given user without a request. Otherwise the device is
            // registered and the current user is read again with getCurrentUser(true). A failure
            // in either call fails the Single.
            val getTokenObservable: Single<User> =
                if (doesDeviceBelongToUser)
                    Single.just(user)
                else {
                    userRepository
                        .registerDevice(device)
                        .flatMap { userRepository.getCurrentUser(true) }
                }

            return getTokenObservable
    }

    /**
     * Gets the stored authentication token for the device, or requests a new one
     * with the user's logins if that fails.
     *
     * @param uniqueId The device ID of the user's device
     * @param token the device token
     * @param user The user for which we want to get their authentication token
     *
     * @return Single<AuthenticationToken>
     * */
    private fun getOrRefreshAuthToken (
        uniqueId: String,
        token: String,
        user: User
    ): Single<AuthenticationToken> {
        val session = authTokenRepository.getTokenWithStatus(uniqueId)

        // Only the token half of the stored pair is kept. Any error from the stored lookup
        // switches to getTokenByLogins, using the device token and the user's logins; an error
        // there fails the Single.
        val refreshAuthObservable = session
            .map { it.first }
            .onErrorResumeNext { authTokenRepository.getTokenByLogins(uniqueId, token, user.logins) }

        return refreshAuthObservable
    }


    /**
     * Compare two dot separated versions component by component
     *
     * @param source The source version of the app
     * @param target The target version to compare to
     *
     * @return a negative number, zero or a positive number as source is lower than, equal to or higher than target
     */
    private fun compareVersionStrings(source: String?, target: String?): Int {
        var result = 0
        // A null or empty value on either side returns 0, the same result as equal versions.
        if (source != null && source.isNotEmpty() && target != null && target.isNotEmpty()) {
            val separator = "\\.".toRegex()
            val sourceComponents = source.split(separator)
            val targetComponents = target.split(separator)
            if (sourceComponents.isNotEmpty() && targetComponents.isNotEmpty()) {
                // Missing components count as 0 across the longer length. "1.2" vs "1.2.0"
                // compares 1=1, 2=2 and 0=0, so it returns 0. "1.2" vs "1.10" stops at 2 vs 10 and
                // returns a negative number, because components compare as integers, not as text.
                val length = Math.max(sourceComponents.size, targetComponents.size)
                for (i in 0 until length) {
                    // A component that is not a decimal integer, such as "2-beta" from "1.2-beta",
                    // makes Integer.parseInt throw NumberFormatException, which fails the caller's
                    // Single inside its map.
                    val diff =
                        (if (i < sourceComponents.size) Integer.parseInt(sourceComponents[i]) else 0).compareTo(if (i < targetComponents.size) Integer.parseInt(
                            targetComponents[i]
                        ) else 0)
                    if (diff != 0) {
                        // The first differing component decides the result, so "2.0" ranks above
                        // "1.9.9".
                        result = diff
                        break
                    }
                }

            }
        }
        return result
    }

    /**
     * Login of an existing user
     * Falls back to boarding when it fails
     * */
    private fun loginExistingUser (
        device: Device
    ): Single<OnboardingFacade.LoginStatus> {
        // The chain runs user, then a token for this device, then the device check, and carries
        // the token forward for its costId. Any failure in the chain, including the user read,
        // becomes BOARDING_REQUIRED instead of an error.
        return userRepository
            .getCurrentUser()
            .flatMap { currentUser ->
                getOrRefreshAuthToken(device.uniqueId, device.token, currentUser)
                    .map { Pair(currentUser, it) }
            }
            .flatMap { pair ->
                ensureDeviceAssociated(device.uniqueId, device, pair.first)
                    .map { pair.second }
            }
            .map {
                // Example: a blank costId with a subscription required by config gives
                // SUB_REQUIRED. A blank costId without that requirement still gives LOGIN_SUCCESS.
                if (it.costId.isNullOrBlank() && config.isSubscriptionRequired())
                    LoginStatus(LoginStatusCode.SUB_REQUIRED)
                else
                    LoginStatus(LoginStatusCode.LOGIN_SUCCESS)
            }
            .doOnSuccess {
                analytics.trackLogin("")
            }
            .onErrorReturn { LoginStatus(LoginStatusCode.BOARDING_REQUIRED) }
    }

    /**
     * Login of an existing user
     * Falls back to OTP when it fails
     * */
    private fun loginExistingUserWithOtp (
        device: Device
    ): Single<OnboardingFacade.LoginStatus> {
        // This is the same chain as loginExistingUser. Only the tracked number differs, and any
        // failure here gives OTP_REQUIRED.
        return userRepository
            .getCurrentUser()
            .flatMap { currentUser ->
                getOrRefreshAuthToken(device.uniqueId, device.token, currentUser)
                    .map { Pair(currentUser, it) }
            }
            .flatMap { pair ->
                ensureDeviceAssociated(device.uniqueId, device, pair.first)
                    .map { pair.second }
            }
            .map {
                if (it.costId.isNullOrBlank() && config.isSubscriptionRequired())
                    LoginStatus(LoginStatusCode.SUB_REQUIRED)
                else
                    LoginStatus(LoginStatusCode.LOGIN_SUCCESS)
            }
            .doOnSuccess {
                analytics.trackLogin(userRepository.getSavedMsisdn() ?: "")
            }
            .onErrorReturn { LoginStatus(LoginStatusCode.OTP_REQUIRED) }
    }

    /**
     * Login with the MSISDN read from the MSISDN url
     * */
    private fun loginFromMsisdnUrl(
        device: Device,
        skipTerms: Boolean
    ): Single<OnboardingFacade.LoginStatus>
    {

        // Each step waits for the one before it. The chain reads the encoded number from
        // config.getMsisdnUrl(), exchanges it for a token, saves the token's uniqueName as the
        // number, registers the device, adds an MSISDN login, reads the user by userId and then
        // reads the user by number. A null uniqueName or userId throws inside the chain and
        // reaches the error handler below.
        return userRepository
            .getMsisdnFromUrl(config.getMsisdnUrl())
            .flatMap { encodedMsisdn ->
                authTokenRepository.getTokenByMsisdn(device.uniqueId, encodedMsisdn)
            }
            .doOnSuccess {authToken ->
                userRepository.saveMsisdn(authToken.uniqueName ?: throw NullPointerException("failed to get msisdn"))
            }
            .flatMap { authToken ->

                userRepository
                    .registerDevice(device)
                    .map { authToken }
            }
            .flatMap { authToken ->

                userRepository
                    .addLogin(authToken.uniqueName!!, device.token, LoginType.MSISDN)
                    .map { authToken }
            }

            .flatMap { authToken -> userRepository.get(authToken.userId ?: throw NullPointerException("failed to get userID")) }
            .flatMap { userRepository.getUserByMsisdn(device.language) }
                .flatMap {currentUser ->
                userRepository
                    .fetchSettings()
                    .map { currentUser }
            }
            .doOnSuccess { currentUser ->
                realmRepository.setCurrentUser(currentUser.userId)
            }
            .flatMap { currentUser ->
                messagingTokenRepository
                    .set(
                        getDeviceIdByUniqueId(
                            currentUser.devices,
                            device.uniqueId
                        )
                    )
                    .map { currentUser }
            }
            .map {
                // skipTerms is checked first. With skipTerms set, even a user without an active
                // subscription gets HHE_SUCCESS_SKIP_TERMS.
                when {
                    skipTerms -> LoginStatus(LoginStatusCode.HHE_SUCCESS_SKIP_TERMS)
                    !(it.hasActiveSub) && config.isSubscriptionRequired()-> LoginStatus(
                        LoginStatusCode.HHE_SUCCESS_SUB_REQUIRED
                    )
                    else -> LoginStatus(LoginStatusCode.HHE_SUCCESS)
                }
            }
            .doOnSuccess {
                analytics.trackLogin(userRepository.getSavedMsisdn() ?: "", true)
            }
            /**
             * Ensure OTP process occurs if MSISDN call fails
             * */
            .onErrorResumeNext {
                // Errors from every step above land here. A missing or non-numeric errorCode, or
                // an error with no OAuth error, sends the user to OTP when terms are skipped and
                // to terms otherwise.
                getOAuthError(it)?.let {oauthError ->
                    when (oauthError.errorCode?.toIntOrNull()) {
                        // Codes 600 and 603 give SERVICE_UNAVAILABLE and nothing is retried.
                        600, 603 -> Single.just(
                            OnboardingFacade.LoginStatus(
                                OnboardingFacade.LoginStatus.LoginStatusCode.SERVICE_UNAVAILABLE
                            )
                        )
                        604 -> {
                            // The number is the part of errorDescription before the first "|":
                            // "X|Y" gives "X", and a description without "|" is used whole. A null
                            // errorDescription throws. Failures here are not caught by this
                            // handler, so they reach the subscriber as errors.
                            registerMsisdnLogin(oauthError.errorDescription!!.split("|").first(), skipTerms)
                        }
                        else -> {
                            if (skipTerms) Single.just(LoginStatus(LoginStatusCode.OTP_REQUIRED))
                            else Single.just(LoginStatus(LoginStatusCode.TERMS_REQUIRED))
                        }
                    }
                } ?: run {
                    if (skipTerms) Single.just(LoginStatus(LoginStatusCode.OTP_REQUIRED))
                    else Single.just(LoginStatus(LoginStatusCode.TERMS_REQUIRED))
                }
            }
    }

    /**
     * Registers an account by the given number and signs it in on this device. The steps are:
     * register, save the number, get a token from the new user's logins, register the device,
     * re-read the user, fetch settings and store the device's id. The status is then chosen as in
     * loginFromMsisdnUrl, and no error handler is attached here.
     */
    private fun registerMsisdnLogin(msisdn: String, skipTerms: Boolean) : Single<LoginStatus>{

        val device = deviceRepository.get()

        return userRepository
                .registerByType(device, LoginType.MSISDN, msisdn)
                .doOnSuccess { userRepository.saveMsisdn(msisdn) }
                .flatMap { user ->
                    authTokenRepository
                        .getTokenByLogins(device.uniqueId, device.token, user.logins)
                }
                .flatMap { userRepository.registerDevice(device) }
                .flatMap { userRepository.getCurrentUser(true) }
            .flatMap { currentUser ->
                userRepository
                        .fetchSettings()
                        .map { currentUser }
            }
            .flatMap { currentUser ->
                messagingTokenRepository
                    .set(
                        getDeviceIdByUniqueId(
                            currentUser.devices,
                            device.uniqueId
                        )
                    )
                    .map { currentUser }
            }
            .map {
                when {
                    skipTerms -> LoginStatus(LoginStatusCode.HHE_SUCCESS_SKIP_TERMS)
                    !(it.hasActiveSub) && config.isSubscriptionRequired()-> LoginStatus(
                        LoginStatusCode.HHE_SUCCESS_SUB_REQUIRED
                    )
                    else -> LoginStatus(LoginStatusCode.HHE_SUCCESS)
                }
            }
            .doOnSuccess {
                analytics.trackLogin(userRepository.getSavedMsisdn() ?: "", true)
            }
    }


    /**
     * These helpers return a fixed status without making any request.
     */
    private fun languageSelectionRequired(): Single<LoginStatus> {
        return Single.just(LoginStatus(LoginStatusCode.LANGUAGE_SELECTION_REQUIRED))
    }

    private fun boardingRequired(): Single<LoginStatus> {
        return Single.just(LoginStatus(LoginStatusCode.BOARDING_REQUIRED))
    }

    private fun otpRequired(): Single<LoginStatus> {
        return Single.just(LoginStatus(LoginStatusCode.OTP_REQUIRED))
    }

    private fun termsRequired(): Single<LoginStatus> {
        return Single.just(LoginStatus(LoginStatusCode.TERMS_REQUIRED))
    }

    private fun hheRequired(): Single<LoginStatus> {
        return Single.just(LoginStatus(LoginStatusCode.HHE_REQUIRED))
    }


    override fun clear() {
        userRepository.logout()
        authTokenRepository.clearToken()
    }

    override fun getAppImages(): Single<List<AppImage>> = appImageRepository.getAppImages2()

    override fun login(skipTerms: Boolean): Single<LoginStatus> {

        // The branch is chosen from these values at call time. Only the subscription check inside
        // the chains is read later.
        val isAnonymous = userRepository.isAnonymous()
        val isOtpEnabled = config.isOtpEnabled()
        val isEnabled = config.isMsisdnLoginEnabled()
        val isMultiLanguage = config.isMultiLanguage()
        val isPushEnabled = deviceRepository.isPushEnabled()
        val isPrimaryFlow = config.isPrimaryFlow()

        var deviceService : Device = deviceRepository.get()

        return when {
            (isAnonymous) -> {
                // When isAnonymous() returns true, the stored user is resumed, and isOtpEnabled
                // picks the status used on failure: OTP_REQUIRED or BOARDING_REQUIRED.
                when (isOtpEnabled){
                    true -> loginExistingUserWithOtp(deviceService)
                    false -> loginExistingUser(deviceService)
                }
            }

            (!isAnonymous && isOtpEnabled) -> {
                // The condition reduces to isEnabled && (!isPushEnabled || isPrimaryFlow).
                // Example: with MSISDN login enabled, push on and no primary flow, it gives false,
                // so the user goes to OTP, language selection or terms.
                when (isEnabled && (!isEnabled || !isPushEnabled || isPrimaryFlow)) {
                    /**
                     * Login by the MSISDN url
                     * */
                    true -> {
                        // With several languages and terms not yet skipped, HHE_REQUIRED is
                        // returned before any request is made.
                        if (isMultiLanguage && !skipTerms) hheRequired()
                        else loginFromMsisdnUrl(deviceService, skipTerms)
                    }
                    false -> {
                        // skipTerms is checked before isMultiLanguage, so a multi-language app
                        // that skipped terms goes straight to OTP.
                        when {
                            (skipTerms) -> otpRequired()
                            isMultiLanguage -> languageSelectionRequired()
                            else -> termsRequired()
                        }
                    }
                }
            }

            (!isAnonymous && !isOtpEnabled) ->  boardingRequired()
            else -> boardingRequired()
        }
    }

    override fun isSubscribed(): Boolean = userRepository.isAnonymous()



    override fun getUpdateStatus(): Single<UpdateStatus> {
        // The installed version is read before the request. The checks run in order, so FORCE
        // takes priority over SUGGEST.
        val installedVersion = deviceRepository.get().appVersion

        return versionRepository
            .getVersionInfo()
            .map {
                if (it.minVersion == "")
                    UpdateStatus(UpdateStatusCode.SERVICE_STOPPED, it.updateURL)
                else if (it.minVersion == "")
                    UpdateStatus(UpdateStatusCode.SERVICE_NOT_AVAILABLE, it.updateURL)
                else if (compareVersionStrings(installedVersion, it.minVersion) < 0)
                    // Example: installed 1.4 with a minimum of 1.5 gives FORCE, whatever
                    // currentVersion is.
                    UpdateStatus(UpdateStatusCode.FORCE, it.updateURL)
                else if (compareVersionStrings(installedVersion, it.currentVersion) < 0) {
                    // SUGGEST is returned only when the value from
                    // versionRepository.getCurrentVersion() is also below currentVersion, and
                    // currentVersion is then passed to setVersionCheckUrl. A null or empty stored
                    // value compares as 0 and gives NONE. Example: installed 2.0, minimum 1.5,
                    // current 2.1 and stored 2.0 gives SUGGEST.
                    val lastSuggestCheck =
                        versionRepository.getCurrentVersion()
                    if (compareVersionStrings(lastSuggestCheck, it.currentVersion) < 0) {
                        versionRepository.setVersionCheckUrl(it.currentVersion)
                        UpdateStatus(UpdateStatusCode.SUGGEST, it.updateURL)
                    } else
                        UpdateStatus(UpdateStatusCode.NONE)
                } else
                    UpdateStatus(UpdateStatusCode.NONE)
            }
    }



    override fun getContentLanguages(): Single<List<ContentLanguage>>
        = userRepository.getContentLanguages()


    override fun getOtpProvider(): Single<String>
        = userRepository.getOtpProvider()


    override fun getTerms(): Single<List<LocalisedString>>
        = userRepository.getTerms()

    override fun isTermsAccepted(): Boolean {
        val isTermsAccepted = userRepository.isLoggedIn()
        userRepository.setPushEnabled(false)
        return isTermsAccepted
    }

    override fun isOffline(): Boolean = settingRepository.isOffline()

    override fun getTranslations(): Single<List<Translation>>
        = translationRepository.getTranslations("app", null)


    /**
     * Single.just takes a ready value, so the version is read when this is called, not on
     * subscription.
     */
    override fun getAppVersion(): Single<String>
        = Single.just(deviceRepository.get().appVersion)

    override fun isLoggedIn(): Boolean = deviceRepository.isAdsEnabled()
}
