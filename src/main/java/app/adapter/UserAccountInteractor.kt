/*
 * Implements UserImageFacade over the user, device and auth repositories; upload and user fetch
 * pass straight through, and removeImage runs a chained refresh.
 */
package app.adapter

import app.account.facade2.UserImageFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.UserRepository
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

class UserAccountInteractor(
    val userRepository: UserRepository,
    val deviceRepository: DeviceRepository,
    val authenticationTokenRepository: AuthRepository
) : UserImageFacade {
    override fun uploadImage(
        image: ByteArray,
        fileName: String,
        type: UserImageType
    ): Single<LocalisedString> {
        return userRepository.uploadImage(image, fileName, type)
    }

    override fun getUser(): Single<User> {
        return userRepository.getCurrentUser()
    }

    override fun removeImage(): Single<Any> {
       return  userRepository.getCurrentUser().flatMap { u ->
            if (!u.hasActiveSub) {
                val dId = deviceRepository.getDeviceId()
                // Each step starts only after the previous one succeeds: refresh the token for
                // this device, reload the user, fetch settings, then clear the session; any error
                // stops the chain before clearSession runs.
                authenticationTokenRepository.getTokenWithStatus(dId, true).flatMap {
                    userRepository.getCurrentUser(true)
                }.flatMap {
                    userRepository.fetchSettings()
                }.doOnSuccess {
                    authenticationTokenRepository.clearSession()
                }
            } else {
                Single.just(Any())
            }
        }
    }
}
