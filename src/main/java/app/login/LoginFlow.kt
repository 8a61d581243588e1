/*
 * Runs a login state machine that reports integer status codes to a callback the caller supplies.
 * start stores the type and callback, replays the current status with force = true and, only while
 * the status is 0, picks a chain by type; retry runs that choice again. Each chain is an Rx Single
 * that registers the device, gets tokens, loads the user and settings, stores the messaging device
 * id and tracks the login before mapping to a final status. The chain that reads the msisdn from a
 * URL falls back to loginWithMsisdn when the OAuth error code is 604.
 */
package app.login

import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.getOAuthError
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.LoginType
import io.reactivex.rxjava3.core.Single

class LoginFlow(
    private val deviceRepository: DeviceRepository,
    val userRepository: UserRepository,
    val authenticationTokenRepository: AuthRepository,
    val messagingTokenRepository: PreferenceRepository,
    val realmRepository: LocalDataStore,
    val analytics: Analytics,
    val configuration: AppConfig
) {
    /**
     * Declared lateinit, so a start with a null type before any non-null type, or a retry before
     * start, throws instead of logging in.
     */
    private lateinit var type: String
    /**
     * Codes used here: 0 not started, 1 in progress, 2 and 3 device login success and failure, 4
     * logged in, 5 subscription required but not active, 6 OAuth error code 600 or 603, 7 any
     * other failure.
     */
    private var status: Int = 0
    private lateinit var onStatusChange: (status: Int, force: Boolean) -> Unit

    /**
     * force defaults to false; only start passes true, when it replays the stored status.
     */
    private fun setStatus(status: Int, force: Boolean = false) {
        this.status = status
        this.onStatusChange(status, force)
    }

    /**
     * Returns an unsubscribed Single. It is used only as the 604 fallback, so its 4 or 5 reaches
     * the subscriber of loginWithMsisdnUrl.
     */
    private fun loginWithMsisdn(msisdn: String): Single<Int> {
        val device = deviceRepository.get()
        return userRepository.registerByType(device, LoginType.MSISDN, msisdn)
            .doOnSuccess { userRepository.saveMsisdn(msisdn) }
            .flatMap { login -> authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, login.logins) }
            .flatMap { userRepository.registerDevice(device) }
            .flatMap { userRepository.getCurrentUser(refresh = true) }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .flatMap { user ->
                messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId)).map { user }
            }
            .map { user ->
                // 5: no active subscription although one is required, 4: logged in
                if (!user.hasActiveSub && configuration.isSubscriptionRequired()) 5
                else 4
            }
            .doOnSuccess { analytics.trackLogin(userRepository.getSavedMsisdn() ?: "", true) }
    }

    private fun loginByType() {
        setStatus(1)
        // An unknown type throws synchronously from start or retry after status 1 has already been
        // reported.
        when (type) {
            "HHE" -> loginWithMsisdnUrl()
            "RBD" -> loginWithDevice()
            else -> throw IllegalStateException("unknown type")
        }
    }

    fun retry() {
        loginByType()
    }

    /**
     * Starts the login flow. A null type keeps the current type and status;
     * the current status is always reported with force = true first.
     */
    fun start(type: String?, onStatusChange: (status: Int, force: Boolean) -> Unit) {
        // Example: start("HHE", cb) resets the status to 0, reports (0, true) and logs in. A later
        // start(null, cb2) after status 4 only reports (4, true) to cb2 and does not log in again.
        if (null != type) {
            this.type = type
            this.status = 0
        }
        this.onStatusChange = onStatusChange
        setStatus(this.status, true)
        if (status == 0) {
            loginByType()
        }
    }

    private fun loginWithMsisdnUrl() {
        val device = deviceRepository.get()
        userRepository.getMsisdnFromUrl(configuration.getMsisdnUrl())
            .flatMap { encryptedMsisdn -> authenticationTokenRepository.getTokenByMsisdn(device.uniqueId, encryptedMsisdn) }
            .doOnSuccess { token ->
                token.uniqueName
                    ?: throw NullPointerException("failed to get msisdn")
                // The null check above is what the !! here and the later !! on uniqueName rely on.
                // A null turns into an error that reaches onErrorResumeNext.
                userRepository.saveMsisdn(token.uniqueName!!)
            }
            .flatMap { token -> userRepository.registerDevice(device).map { token } }
            .flatMap { token -> userRepository.addLogin(token.uniqueName!!, device.token, LoginType.MSISDN).map { token } }
            .flatMap { token -> userRepository.get(token.userId ?: throw NullPointerException("failed to get userID")) }
            .flatMap { userRepository.getUserByMsisdn(device.language) }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .doOnSuccess { user -> realmRepository.setCurrentUser(user.userId) }
            .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId)).map { user } }
            .map { user ->
                // 5: no active subscription although one is required, 4: logged in
                if (!user.hasActiveSub && configuration.isSubscriptionRequired()) 5
                else 4
            }
            .doOnSuccess { analytics.trackLogin(userRepository.getSavedMsisdn() ?: "", true) }
            .onErrorResumeNext { throwable ->
                val exception = getOAuthError(throwable)
                if (exception != null) {
                    // A null or non-numeric code gives null and ends in 7.
                    val output = exception.errorCode?.toIntOrNull()
                    if (output == 600 || output == 603) {
                        return@onErrorResumeNext Single.just(6)
                    } else if (output == 604) {
                        // the error description carries the msisdn before the first "|"
                        return@onErrorResumeNext loginWithMsisdn(exception.errorDescription!!.split("|").first())
                    }
                }
                // Reached when there is no OAuth error or the code is something else, such as 601
                // or 605.
                Single.just(7)
            }
            .cacheOnMainThread()
            .subscribeTuned(
                { status -> setStatus(status) },
                { setStatus(7) }
            )

    }

    private fun loginWithDevice() {
        val device = deviceRepository.get()
        // The chain ends in the result of messagingTokenRepository.set, so any success reports 2
        // and any error reports 3, without a subscription check.
        userRepository.registerByType(device, LoginType.DEVICE)
            .flatMap { login -> authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, login.logins) }
            .flatMap { userRepository.getCurrentUser(refresh = true) }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, device.uniqueId)) }
            .doOnSuccess { analytics.trackLogin(userRepository.getSavedMsisdn() ?: "") }
            .cacheOnMainThread()
            .subscribeTuned(
                { setStatus(2) },
                { setStatus(3) }
            )

    }
}
