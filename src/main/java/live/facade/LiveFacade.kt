/*
 * Supplies a live channel, its show list and the user's subscription status.
 */
package live.facade

import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import io.reactivex.rxjava3.core.Single

interface LiveFacade {
    fun loadChannel(channelId: String): Single<LiveChannel>

    fun loadShows(channelId: String): Single<List<LiveShow>>

    fun isSubscribed(): Boolean
}
