/*
 * Serves the account screen by combining the user, auth-token, device and reward repositories.
 * Most answers are read from the cached user or saved values, and they fall back to defaults when
 * those are missing. A refreshed user requires a fixed sequence: a token refresh, then a forced
 * user fetch, then a settings fetch, and finally clearing the session.
 */
package app.adapter

import app.account.facade2.AccountFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.RewardService
import app.data.repository.UserRepository
import com.galraro.common.util.LoginUtils
import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.reward.model.RewardMessage
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

class UserSessionManager (
  private val deviceRepository: DeviceRepository,
  private val authenticationTokenRepository: AuthRepository,
  private val userRepository: UserRepository,
  private val rewardRepository: RewardService
) : AccountFacade {

  override fun logout() {
    userRepository.logout()
    authenticationTokenRepository.clearToken()
  }

  override fun isSubscribed(): Boolean {
    // Reports true when there is no cached user or the user has no logins; otherwise the result
    // comes from LoginUtils.isDeviceOnlyUser.
    return userRepository.getCachedUser()?.logins?.let { LoginUtils.isDeviceOnlyUser(it) } ?: true
  }

  /**
   * Falls back to an empty string when no MSISDN is saved.
   */
  override fun getReferralCode(): String {
    return userRepository.getSavedMsisdn() ?: ""
  }

  override fun getRewardCount(): Single<Int> {
    return rewardRepository.getRewardCount(RewardMessage.Status.UNREAD)
  }

  override fun getUser(refresh: Boolean): Single<User> {
    if (refresh) {
      // Each step starts only after the previous one succeeds, and an error at any step ends the
      // chain before clearSession runs. The settings fetch result is dropped so that the user is
      // emitted.
      return authenticationTokenRepository.refreshToken(deviceRepository.getDeviceId(), true)
        .flatMap {
          userRepository.getCurrentUser(true)
        }
        .flatMap {
          userRepository.fetchSettings()
            .map { _ -> it }
        }
        .doOnSuccess {
          authenticationTokenRepository.clearSession()
        }
    } else {
      return userRepository.getCurrentUser()
    }
  }

  override fun getListeningRewardStatus(): ListeningRewardStatus? {
    return userRepository.getRewardStatus()
  }

  override fun observeListeningRewardStatus(): Single<ListeningRewardStatus> {
    return userRepository.fetchRewardStatus()
  }

  override fun isFreeTrial(): Boolean {
    // Reports true only when the cached user has a premiumSubscription; it is false when no user
    // is cached.
    return userRepository.getCachedUser()?.premiumSubscription != null
  }

  override fun redeemPromoCode(code: String): Single<List<String>> {
    return userRepository.getUserByToken(code)
      .map {
        // Comma-separated list of actions, empty when blank
        if (it.isBlank()) {
          ArrayList()
        } else {
          // For example, " a, b " becomes ["a", "b"], while "a,,b" keeps an empty entry in the
          // middle.
          it.split(",").map { it.trim() }.toMutableList()
        }
      }
  }
}
