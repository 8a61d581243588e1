/*
 * Implements account logout, creation, verification and linking by chaining RxJava Singles across
 * the auth, device, user, preference, local-store and package repositories. Each flow is a
 * sequential flatMap chain, so a failing step or a null thrown inside a lambda ends it with an
 * error and skips all later side effects. The small private Function classes hand an earlier value
 * past a step whose own result is not needed. Creation and verification both finish the same way:
 * they store the user id locally, set a device id picked from the user's devices, map subscription
 * and config flags to a status, and then track the login.
 */
package app.adapter

import app.billing.api.AccountRepository
import app.billing.api.AccountRepository.AccountCreationStatus
import app.billing.api.AccountRepository.AccountCreationStatus.Status
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PackagesRepository
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.user.model.LoginType
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.Objects

class LoginFlow(
        val authenticationTokenRepository: AuthRepository,
        private val deviceRepository: DeviceRepository,
        val userRepository: UserRepository,
        val messagingTokenRepository: PreferenceRepository,
        val realmRepository: LocalDataStore,
        private val packageRepository: PackagesRepository,
        val config: AppConfig,
        val analytics: Analytics
) : AccountRepository {

    /**
     * The session is cleared only after the token, user and settings fetches all succeed, so an
     * error at any step leaves it in place; the settings are then swapped for a bare Any.
     */
    override fun logout(): Single<Any> = authenticationTokenRepository.getTokenWithStatus(deviceRepository.getDeviceId(), true)
            .flatMap { userRepository.getCurrentUser(true) }
            .flatMap { userRepository.fetchSettings() }
            .doOnSuccess { authenticationTokenRepository.clearSession() }
            .map(SettingsToObjectMapper)

    override fun createAccount(msisdn: String): Single<AccountCreationStatus> =
            deviceRepository.get().run {
                // Inside run, uniqueId, token and language are read from the device returned by
                // deviceRepository.get(). A missing saved msisdn is sent as an empty string.
                authenticationTokenRepository.getTokenByMsisdn(uniqueId, userRepository.getSavedMsisdn() ?: "", true, msisdn)
                        .flatMap { userRepository.registerDevice(this).map(AuthTokenPassThrough(it)) }
                        .flatMap { it.uniqueName!!.let { name -> userRepository.addLogin(name, token, LoginType.MSISDN).map(VerifiedTokenPassThrough(it)) } }
                        .flatMap { val userId = Objects.requireNonNull<Int>(it.userId, "failed to get userID"); userRepository.get(userId) }
                        .flatMap { userRepository.getUserByMsisdn(language) }
                        .flatMap { user -> userRepository.fetchSettings().map(SettingsUserPassThrough(user)) }
                        .doOnSuccess { realmRepository.setCurrentUser(it.userId) }
                        .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, uniqueId)).map(ObjectUserPassThrough(user)) }
                        .map { user ->
                            return@map if (!user.hasActiveSub && config.isSubscriptionRequired()) AccountCreationStatus(Status.SUB_REQUIRED)
                            else AccountCreationStatus(Status.SUCCESS)
                        }
                        .doOnSuccess { analytics.trackLogin(userRepository.getSavedMsisdn() ?: "", false, true) }
            }

    /**
     * Delegates straight to the package repository, and the return type is inferred from
     * checkSubscriptionStatus.
     */
    override fun linkAccount(transactionId: String) = packageRepository.checkSubscriptionStatus(transactionId)

    override fun verifyAccount(msisdn: String): Single<AccountCreationStatus> =
            deviceRepository.get().run {
                // The msisdn is saved only after registerByType succeeds, before the token step
                // runs, so later steps and the final trackLogin can read it back.
                userRepository.registerByType(this, LoginType.MSISDN, msisdn).doOnSuccess { userRepository.saveMsisdn(msisdn) }
                        .flatMap { authenticationTokenRepository.getTokenByLogins(uniqueId, token, it.logins) }
                        .flatMap { userRepository.registerDevice(this) }
                        .flatMap { userRepository.getCurrentUser(true) }
                        .flatMap { user -> userRepository.fetchSettings().map(RegisterUserPassThrough(user)) }
                        .doOnSuccess { realmRepository.setCurrentUser(it.userId) }
                        .flatMap { user -> messagingTokenRepository.set(DeviceIdUtils.getDeviceIdByUniqueId(user.devices, uniqueId)).map(RegisterObjectUserPassThrough(user)) }
                        .map {
                            // Subscription is checked before onboarding. Example: with
                            // hasActiveSub true and onboarding required, the result is
                            // ONBOARDING_REQUIRED; with both flags off, it is SUCCESS.
                            return@map if (!it.hasActiveSub && config.isSubscriptionRequired()) AccountCreationStatus(Status.SUB_REQUIRED)
                            else if(config.isOnboardingRequired()) AccountCreationStatus(Status.ONBOARDING_REQUIRED)
                            else AccountCreationStatus(Status.SUCCESS)
                        }
                        .doOnSuccess { analytics.trackLogin(userRepository.getSavedMsisdn() ?: "", false, true) }
            }

    /**
     * Drops the Boolean from registerDevice and re-emits the token fetched before it.
     */
    private class AuthTokenPassThrough(val token: AuthenticationToken) : Function<Boolean, AuthenticationToken> {

        override fun apply(t: Boolean): AuthenticationToken = token
    }

    /**
     * Drops the Boolean from addLogin so the next step still receives the token carrying userId.
     */
    private class VerifiedTokenPassThrough(val token: AuthenticationToken) : Function<Boolean, AuthenticationToken> {

        override fun apply(t: Boolean): AuthenticationToken = token
    }

    /**
     * Ignores the fetched Settings and keeps the User for setCurrentUser and the device lookup.
     */
    private class SettingsUserPassThrough(val user: User) : Function<Settings, User> {

        override fun apply(t: Settings): User = user
    }

    /**
     * Discards the result of messagingTokenRepository.set so the status mapping still sees the
     * User.
     */
    private class ObjectUserPassThrough(val user: User) : Function<Any, User> {

        override fun apply(t: Any): User = user
    }

    /**
     * Each call returns a fresh Any, which is logout's only success value.
     */
    private object SettingsToObjectMapper : Function<Settings, Any> {

        override fun apply(t: Settings) = Any()
    }

    /**
     * Used by verifyAccount only; keeps the User past the settings fetch.
     */
    private class RegisterUserPassThrough(val user: User) : Function<Settings, User> {

        override fun apply(t: Settings): User = user
    }

    /**
     * Used by verifyAccount only; keeps the User past messagingTokenRepository.set.
     */
    private class RegisterObjectUserPassThrough(val user: User) : Function<Any, User> {

        override fun apply(t: Any): User = user
    }
}
