/*
 * Returns one page of messages, or a message's position, as Singles for the list presenter.
 */
package reward.facade

import com.galraro.data.reward.model.RewardMessage
import io.reactivex.rxjava3.core.Single

interface RewardListFacade {
    fun getMessages(page: Int, pageSize: Int): Single<List<RewardMessage>>
    fun getMessagePosition(message: RewardMessage): Single<Int>
}
