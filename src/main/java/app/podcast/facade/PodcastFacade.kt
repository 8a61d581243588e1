package app.podcast.facade

import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.core.Single as x

/**
 * Status queries return Booleans directly. Everything else, including markEpisodesCached, returns
 * x.
 */
interface PodcastFacade {

    fun fetchAuthorPodcasts(id: Int): x<List<Podcast>>
    fun savePodcastEpisodes(podcast: Podcast, episodes: List<Episode>): x<Any>
    fun fetchPodcastEpisodes(id: Int): x<List<Episode>>
    /**
     * Unlike PlaylistFacade.markTracksCached, the result comes wrapped in x rather than as a plain
     * list.
     */
    fun markEpisodesCached(episodes: List<Episode>): x<List<Episode>>
    fun fetchPodcast(podcastId: Int): x<Podcast>
    fun unfollowPodcast(podcastId: Int): x<Any>
    fun fetchPodcastPurchase(podcastId: Int): x<roProduct>
    fun fetchPodcastProduct(podcastId: Int): x<roProduct>
    fun isPodcastFollowed(podcastId: Int): x<Boolean>

    fun isPremium(): Boolean
    fun isSynced(): Boolean
    fun isOffline(): Boolean
    fun isLoggedIn(): Boolean
    fun isRefreshing(): Boolean
}
