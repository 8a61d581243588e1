package reward.facade

import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single as x

interface RewardFacade {
    fun getMessage(messageId: Int): x<RewardMessage>
    fun updateStatus(message: RewardMessage, status: RewardMessage.Status): x<RewardMessage.Status>
    /**
     * The emitted status is what the presenters write back onto the message.
     */
    fun fetchStatus(message: RewardMessage): x<RewardMessage.Status>
}
