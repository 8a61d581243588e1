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
import i.a.b.b.x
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
    ): x<User> {
        return tpAuthenticationRepository.updateProfileDetails(
            email, password, currentPassword, firstName, lastName, gender, age
        )
            .n { response -> userRepository.getCurrentUser().r { response.updateUserModel(it) } }
    }

    override fun getUser(): x<User> {
        return userRepository.getCurrentUser()
    }

    override fun getLoginType(): TPLoginType {
        return tpAuthenticationRepository.getLoginType()
    }

    /**
     * Order matters: the email login needs the account, the token refresh needs the login result,
     * and the user lookup needs its userId.
     */
    override fun registerAccount(
        email: String,
        password: String,
        country: String,
        firstName: String,
        lastName: String,
        gender: Gender,
        age: String
    ): x<Any> {
        val device = deviceRepository.get()
        return tpAuthenticationRepository.registerEmail(
                email, password,country, firstName, lastName, gender, age
        )
            .n { tpAuthenticationRepository.loginWithEmail(device.uniqueId, email, password) }
            .n { authenticationTokenRepository.refreshToken(it) }
            .n { userRepository.registerDevice(device).r { _ -> it } }
            .n { userRepository.get(Objects.requireNonNull(it.userId, "failed to get userID")!!) }
            .n { userRepository.getUserByMsisdn(device.language) }
            .n { user -> userRepository.fetchSettings().r { user } }
            .k { realmRepository.removeStation(it.userId) }
            .n { messagingTokenRepository.set(getDeviceIdByUniqueId(it.devices, device.uniqueId)) }
            .k {
                // The login type and analytics token are set only at the end of the whole chain.
                tpAuthenticationRepository.setLoginType(TPLoginType.EMAIL)
                analytics.setUserToken(userRepository.getToken() ?: "")
            }
    }
}
