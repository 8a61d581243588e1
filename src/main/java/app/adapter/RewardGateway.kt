/*
 * Passes reward reads and status changes to the reward service. Each status change sends the
 * message's id, its current status and the target status, then emits the target once the service
 * call succeeds.
 */
package app.adapter

import app.data.repository.RewardService
import reward.facade.RewardFacade
import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single

class RewardGateway(private val rewards: RewardService) : RewardFacade {

    override fun getMessage(id: Int): Single<RewardMessage> {
        return rewards[id]
    }

    override fun fetchStatus(message: RewardMessage): Single<RewardMessage.Status> {
        // The service result is discarded: this always asks for REDEEMED and emits REDEEMED on
        // success, while a failure passes through as an error.
        return rewards.updateRewardStatus(message.messageId, message.status, RewardMessage.Status.REDEEMED)
            .map { RewardMessage.Status.REDEEMED }
    }

    override fun updateStatus(
        message: RewardMessage,
        newStatus: RewardMessage.Status
    ): Single<RewardMessage.Status> {
        return rewards.updateRewardStatus(message.messageId, message.status, newStatus).map { newStatus }
    }
}
