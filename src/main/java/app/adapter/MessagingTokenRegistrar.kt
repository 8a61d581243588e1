package app.adapter

import app.data.repository.AuthenticationTokenService
import app.data.repository.DeviceService
import app.data.repository.PreferenceService
import app.data.repository.UserRepository
import com.galraro.service.messaging.usecase.MessagingTokenUseCase
import io.reactivex.rxjava3.core.Single

/**
 * Stores the messaging token against this device's server-side device id when it can be found.
 */
class MessagingTokenRegistrar constructor(private val userRepository: UserRepository,
                                          private val authenticationTokenRepository: AuthenticationTokenService,
                                          private val messagingTokenRepository: PreferenceService,
                                          private val deviceRepository: DeviceService)
    : MessagingTokenUseCase {

    /**
     * If the token check or the user lookup fails, or no device's uniqueId matches the local one,
     * the token is stored with a null device id, and the error is not passed on.
     */
    override fun registerMessagingToken(token: String): Single<Any> =
            authenticationTokenRepository.getAuthenticationTokenWithStatus(deviceRepository.getDeviceId()).flatMap {
                userRepository
                        .getUser()
                        .map { user -> user.devices.first { it.uniqueId == deviceRepository.getDeviceId() }.deviceId }
                        .flatMap { deviceId ->
                            messagingTokenRepository.set(deviceId, token)
                        }
            }.onErrorResumeNext { messagingTokenRepository.set(null, token) }
}
