/*
 * Implements PollingRepository from the user repository's current and cached user.
 */
package app.adapter

import app.data.repository.UserRepository
import app.billing.api.PollingRepository
import com.galraro.common.util.LoginUtils
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * User Session Adapter
 */
class UserSessionAdapter(private val userRepository: UserRepository) : PollingRepository {
    /**
     * Emits the current user's userId, mapped by UserIdMapper.
     */
    override fun getRetryCount(): Single<Int> =
        userRepository.getCurrentUser().map(UserIdMapper())

    /**
     * True when there is no cached user or it has no logins; otherwise LoginUtils decides from the
     * logins whether the user is device-only.
     */
    override fun isReady(): Boolean {
        return userRepository.getCachedUser()?.logins?.let { LoginUtils.isDeviceOnlyUser(it) } ?: true
    }

    private class UserIdMapper : Function<User, Int> {
        override fun apply(t: User): Int {
            return t.userId
        }
    }

}
