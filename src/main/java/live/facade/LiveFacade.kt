package live.facade

import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import io.reactivex.rxjava3.core.Single as x

/**
 * Source of a live channel, its shows and the user's subscription status.
 */
interface LiveFacade {
    fun loadChannel(channelId: String): x<LiveChannel>

    fun loadShows(channelId: String): x<List<LiveShow>>

    fun isSubscribed(): Boolean
}
