/*
 * Provides account actions for streaming: logout, the current user, and the plays-remaining count
 * with the monthly limit. The count comes from the API when possible. On success, a cache
 * timestamp is saved. If any step fails, the count is rebuilt from locally recorded plays instead.
 */
package app.adapter

import app.account.facade.AccountFacade
import app.data.repository.AuthRepository
import app.data.repository.LocalDataStore
import app.data.repository.StreamService
import app.data.repository.UserRepository
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

class StreamSession(
    private val userRepository: UserRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val realmRepository: LocalDataStore,
    private val streamRepository: StreamService
) : AccountFacade {

    override fun logout() {
        userRepository.logout()
        authenticationTokenRepository.clearToken()
    }

    override fun getUser(): Single<User> = userRepository.getCurrentUser()

    override fun getPlaysRemaining(): Single<Pair<Int, Int>> {
        return streamRepository.getPlaysRemaining()
            .map {
                // A null count from the API is turned into an error, which sends the chain to the
                // local fallback below.
                it.playsRemaining ?: throw IllegalStateException("Failed to get data from API, fall back to local method")
                Pair(it.playsRemaining , userRepository.settings?.monthlyPlayLimit           ?: 0)
            }
            .flatMap { pair ->
                realmRepository.saveCachedTimeStamp(System.currentTimeMillis()).map { pair }
            }
            .onErrorResumeNext {
                val playsRemaining = streamRepository.getStreamLimit()

                val cachedTimeStamp = playsRemaining?.cachedTimeStamp ?: 0L
                // The window is 30 days, or 2,592,000,000 ms, back from the current time.
                val trackingStartTime = System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L // 30 days

                // For a cache newer than 30 days, counting starts at the cache time with the
                // cached count. Otherwise it starts 30 days ago with the full monthly limit. A
                // missing cache timestamp becomes 0L and always takes the second path.
                val startDateToExamine = if(cachedTimeStamp > trackingStartTime) cachedTimeStamp else System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L
                val startingPlaysRemaining = if(cachedTimeStamp > trackingStartTime) playsRemaining?.playsRemaining ?: 0 else  userRepository.settings?.monthlyPlayLimit ?: 0

                // For example, with a cached count of 12 from five days ago and 3 plays recorded
                // since, the result is 9. Nothing here stops the count from going below zero.
                realmRepository.getPlaysSince(startDateToExamine).map { listOfPlays -> Pair(startingPlaysRemaining - listOfPlays.size, userRepository.settings?.monthlyPlayLimit ?: 0) }
            }
    }
}
