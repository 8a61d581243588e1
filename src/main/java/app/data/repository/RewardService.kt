/*
 * Pages, counts, fetches and updates reward messages, each result in a Single; get is an operator,
 * so service[messageId] fetches one message.
 */
package app.data.repository

import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single

interface RewardService {

    fun getRewardMessages(page: Int, pageSize: Int): Single<List<RewardMessage>>

    fun getRewardCount(status: RewardMessage.Status, activeCount: Boolean = false): Single<Int>

    operator fun get(messageId: Int): Single<RewardMessage>

    fun updateRewardStatus(rewardId: Int, statusFrom: RewardMessage.Status, statusTo: RewardMessage.Status): Single<Any>
}
