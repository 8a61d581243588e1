package app.data.repository

import com.galraro.data.reward.model.RewardMessage
import i.a.b.b.x

interface RewardService {

    fun getRewardMessages(page: Int, pageSize: Int): x<List<RewardMessage>>

    /**
     * activeCount defaults to false.
     */
    fun getCount(status: RewardMessage.Status, activeCount: Boolean = false): x<Int>

    fun get(messageId: Int): x<RewardMessage>

    /**
     * Takes the source status as well as the target status.
     */
    fun updateRewardStatus(rewardId: Int, statusFrom: RewardMessage.Status, statusTo: RewardMessage.Status): x<Any>

}
