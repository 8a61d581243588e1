/*
 * Serves the reward-list facade. Paging goes straight through to the reward service, and a
 * message's status change is reported back as that message's id.
 */
package app.adapter

import app.data.repository.RewardService
import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single
import reward.facade.RewardListFacade

class RewardArchive(private val rewardRepository: RewardService) : RewardListFacade {

    override fun getMessages(pageNumber: Int, pageSize: Int): Single<List<RewardMessage>> {
        return rewardRepository.getRewardMessages(pageNumber, pageSize)
    }

    override fun getMessagePosition(message: RewardMessage): Single<Int> {
        // The status moves from the message's current status to archived. The service's own result
        // is discarded in favour of the message id.
        return rewardRepository.updateRewardStatus(message.messageId, message.status, RewardMessage.Status.ARCHIVED).map { _ -> message.messageId }
    }
}
