package app.playback.facade

import com.galraro.data.user.model.User

import io.reactivex.rxjava3.core.Single

/**
 * Plain getters and setters for user flags, id and stream quality, plus three calls returning Single
 * results.
 */
interface UserFacade {

    fun isEmailVerified(): Boolean

    fun setEmailVerified(verified: Boolean)

    fun setRetryCount(count: Int)

    fun setPremium(enabled: Boolean)

    fun isUserPremium(): Boolean

    fun setUserLoggedIn(loggedIn: Boolean)

    fun isUserLoggedIn(): Boolean

    fun getStreamQuality(): Int

    fun setUserId(id: Long)

    fun getUserId(): Long

    fun checkPremium(): Single<Boolean>

    fun loadPremiumState(): Single<Boolean>

    fun loadUser(refresh: Boolean): Single<User>
}
