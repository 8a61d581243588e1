/*
 * Implements LiveFacade by forwarding channel and show loads for a guid to the live repository,
 * and reads the live-stream right from the stored auth token.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.LiveRepository
import live.facade.LiveFacade
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import io.reactivex.rxjava3.core.Single

class LiveAdapter(private val liveRepository: LiveRepository,
                  private val authenticationTokenRepository: AuthRepository) : LiveFacade {
    override fun loadChannel(guid: String): Single<LiveChannel> {
        return liveRepository.getLiveChannel(guid)
    }

    override fun loadShows(guid: String): Single<List<LiveShow>> {
        return liveRepository.getLiveShows(guid)
    }

    override fun isSubscribed(): Boolean {
        // A missing token counts as not subscribed, so this returns false.
        return authenticationTokenRepository.getToken()?.hasLiveStreamRight ?: false
    }
}
