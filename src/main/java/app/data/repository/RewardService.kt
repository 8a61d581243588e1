package app.data.repository

import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single as x

interface RewardService {

    fun getRewardMessages(page: Int, pageSize: Int): x<List<RewardMessage>>

    /**
     * activeCount defaults to false.
     */
    fun getCount(status: RewardMessage.Status, activeCount: Boolean = false): x<Int>

    operator fun get(messageId: Int): x<RewardMessage>

    /**
     * Takes the source status as well as the target status.
     */
    fun updateRewardStatus(rewardId: Int, statusFrom: RewardMessage.Status, statusTo: RewardMessage.Status): x<Any>

    // The name the callers use for getCount.
    fun getRewardCount(status: RewardMessage.Status, hydrateUser: Boolean = false) = getCount(status, hydrateUser)
}
