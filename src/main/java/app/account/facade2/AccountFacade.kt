package app.account.facade2

import com.galraro.data.reward.model.ListeningRewardStatus
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single as x

interface AccountFacade {

    fun logout()
    fun isSubscribed(): Boolean
    /**
     * AccountPresenter passes its loadData refresh flag here; that flag defaults to false.
     */
    fun getUser(forceRefresh: Boolean): x<User>
    fun getRewardCount(): x<Int>
    fun getReferralCode(): String
    fun isFreeTrial(): Boolean
    /**
     * This can be null; AccountPresenter.onCreate shows listening progress only when a status
     * comes back.
     */
    fun getListeningRewardStatus(): ListeningRewardStatus?
    fun observeListeningRewardStatus(): x<ListeningRewardStatus>
    fun redeemPromoCode(voucherCode: String): x<List<String>>
}
