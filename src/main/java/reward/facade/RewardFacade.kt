/*
 * Single-message calls for the detail presenter: load one message, set its status or fetch its
 * current status, each as a Single.
 */
package reward.facade

import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single

interface RewardFacade {
    fun getMessage(messageId: Int): Single<RewardMessage>
    fun updateStatus(message: RewardMessage, status: RewardMessage.Status): Single<RewardMessage.Status>
    fun fetchStatus(message: RewardMessage): Single<RewardMessage.Status>
}
