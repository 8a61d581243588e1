/*
 * Creates an account in one reactive chain. It registers the current device, obtains auth tokens
 * for its logins, attaches an email login, loads the user, fetches settings and stores a messaging
 * token. The final outcome is reported as a success or as a subscription-required status. Each
 * step starts only after the previous one succeeds. Any error ends the chain early, and the
 * analytics token is then never set.
 */
package app.adapter

import app.auth.account.AccountFacade
import app.auth.account.AccountFacade.AccountCreationStatus
import app.auth.account.AccountFacade.AccountCreationStatus.AccountCreationResult
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.getDeviceIdByUniqueId
import com.galraro.data.user.model.LoginType
import io.reactivex.rxjava3.core.Single

class LoginUseCase(
    private val userRepository: UserRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val messagingTokenRepository: PreferenceRepository,
    private val realmRepository: LocalDataStore,
    private val deviceRepository: DeviceRepository,
    private val config: AppConfig,
    private val analytics: Analytics
) : AccountFacade {

    override fun registerAccount(email: String, password: String, country: String): Single<AccountCreationStatus> {
        val device = deviceRepository.get()
        // The device is read once and reused, so its unique id, token and language stay the same
        // at every step.
        return userRepository.registerByType(device, LoginType.DEVICE)
            .flatMap {
                authenticationTokenRepository.getTokenByLogins(device.uniqueId, device.token, it.logins)
            }
            .flatMap {
                userRepository.addLogin(email, password, LoginType.EMAIL)
            }
            .flatMap {
                userRepository.getUserByMsisdn(device.language)
            }
            .flatMap {
                // Settings are fetched only for their side effect, and the user from the previous
                // step is passed on unchanged.
                userRepository.fetchSettings().map { _ -> it }
            }
            .flatMap {
                // The messaging token is set to the id of the user's device whose unique id
                // matches this device, and the user is passed on.
                messagingTokenRepository.set(getDeviceIdByUniqueId(it.devices, device.uniqueId)).map { _ -> it }
            }
            .map {
                when {
                    // The subscription-required status is returned only when both conditions hold.
                    // For example, a user without an active subscription gets a success status if
                    // the config does not require one.
                    !it.hasActiveSub && config.isSubscriptionRequired() -> AccountCreationStatus(AccountCreationResult.SUB_REQUIRED)
                    else -> AccountCreationStatus(AccountCreationResult.SUCCESS)
                }
            }
            .doOnSuccess { analytics.setUserToken(userRepository.getSavedMsisdn() ?: "") }
    }
}
