/*
 * Handles profile updates and email registration through a third-party authentication service.
 * Registration takes several steps, each run only after the previous one succeeds. It registers,
 * logs in, refreshes the token, registers the device, loads the user and fetches settings. It then
 * records the current user locally and stores the messaging token. The email login type and the
 * analytics token are set only after all of this succeeds.
 */
package app.adapter

import app.account.facade.ProfileFacade
import app.data.repository.AuthRepository
import app.data.repository.AuthService
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import com.galraro.common.Analytics
import com.galraro.common.util.getDeviceIdByUniqueId
import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import java.util.Objects

class ThirdPartyAuth(
    private val tpAuthenticationRepository: AuthService,
    private val userRepository: UserRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val deviceRepository: DeviceRepository,
    private val realmRepository: LocalDataStore,
    private val messagingTokenRepository: PreferenceRepository,
    private val analytics: Analytics
) : ProfileFacade {

    override fun updateProfile(
        email: String,
        password: String,
        currentPassword: String,
        firstName: String,
        lastName: String,
        gender: Gender,
        age: String
    ): Single<User> {
        // The service response is applied to a freshly loaded current user, and the updated user
        // is what gets emitted.
        return tpAuthenticationRepository.updateProfile(
            email, password, currentPassword, firstName, lastName, gender, age
        )
            .flatMap { response -> userRepository.getCurrentUser().map { response.updateUserModel(it) } }
    }

    override fun getUser(): Single<User> {
        return userRepository.getCurrentUser()
    }

    override fun getLoginType(): TPLoginType {
        return tpAuthenticationRepository.getLoginType()
    }

    override fun registerAccount(
        email: String,
        password: String,
        country: String,
        firstName: String,
        lastName: String,
        gender: Gender,
        age: String
    ): Single<Any> {
        val device = deviceRepository.get()
        // The login result feeds the token refresh. The device registration then passes that same
        // login result on, so its user id can be read. A null user id throws inside flatMap and
        // ends the chain with an error. The user loaded by msisdn replaces the one fetched by id,
        // and the result of setting the messaging token is the value emitted.
        return tpAuthenticationRepository.register(
                email, password,country, firstName, lastName, gender, age
        )
            .flatMap { tpAuthenticationRepository.loginWithCredentials(device.uniqueId, email, password) }
            .flatMap { authenticationTokenRepository.refreshToken(it) }
            .flatMap { userRepository.registerDevice(device).map { _ -> it } }
            .flatMap { userRepository.get(Objects.requireNonNull(it.userId, "failed to get userID")!!) }
            .flatMap { userRepository.getUserByMsisdn(device.language) }
            .flatMap { user -> userRepository.fetchSettings().map { user } }
            .doOnSuccess { realmRepository.setCurrentUser(it.userId) }
            .flatMap { messagingTokenRepository.set(getDeviceIdByUniqueId(it.devices, device.uniqueId)) }
            .doOnSuccess {
                // Running this last means a failed registration never marks the login type as
                // email.
                tpAuthenticationRepository.setLoginType(TPLoginType.EMAIL)
                analytics.setUserToken(userRepository.getSavedMsisdn() ?: "")
            }
    }
}
