/*
 * Stores a messaging token under this device's server-side id, and falls back to storing it
 * without an id if any step fails.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.galraro.service.messaging.token.MessagingTokenUseCase
import io.reactivex.rxjava3.core.Single

class MessagingTokenRegistrar constructor(private val userRepository: UserRepository,
                                          private val authenticationTokenRepository: AuthRepository,
                                          private val messagingTokenRepository: PreferenceRepository,
                                          private val deviceRepository: DeviceRepository)
    : MessagingTokenUseCase {

    /**
     * The auth token result is unused and only gates the rest. Any failure here, in loading the
     * user, or in the first set call resumes with set(null, token).
     */
    override fun registerToken(token: String): Single<Any> =
            authenticationTokenRepository.getTokenWithStatus(deviceRepository.getDeviceId()).flatMap {
                userRepository
                        .getCurrentUser()
                        .map { user -> user.devices.first { it.uniqueId == deviceRepository.getDeviceId() }.deviceId }
                        .flatMap { deviceId ->
                            messagingTokenRepository.set(deviceId, token)
                        }
            }.onErrorResumeNext { messagingTokenRepository.set(null, token) }
}
