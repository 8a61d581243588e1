/*
 * Declares the account operations AccountPresenter calls: logout, subscription and trial checks,
 * user, reward and listening-reward loading, referral code and promo redemption; Single-returning
 * ones deliver results when subscribed.
 */
package app.account.facade2

import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

interface AccountFacade {

    fun logout()
    fun isSubscribed(): Boolean
    fun getUser(forceRefresh: Boolean): Single<User>
    fun getRewardCount(): Single<Int>
    fun getReferralCode(): String
    fun isFreeTrial(): Boolean
    fun getListeningRewardStatus(): ListeningRewardStatus?
    fun observeListeningRewardStatus(): Single<ListeningRewardStatus>
    fun redeemPromoCode(voucherCode: String): Single<List<String>>
}
