package app.podcast.facade

import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.core.Single

/**
 * Status queries return Booleans directly. Everything else, including markEpisodesCached, returns
 * a Single.
 */
interface PodcastFacade {

    fun fetchAuthorPodcasts(id: Int): Single<List<Podcast>>
    fun savePodcastEpisodes(podcast: Podcast, episodes: List<Episode>): Single<Any>
    fun fetchPodcastEpisodes(id: Int): Single<List<Episode>>
    /**
     * Unlike PlaylistFacade.markTracksCached, the result comes wrapped in a Single rather than as a plain
     * list.
     */
    fun markEpisodesCached(episodes: List<Episode>): Single<List<Episode>>
    fun fetchPodcast(podcastId: Int): Single<Podcast>
    fun unfollowPodcast(podcastId: Int): Single<Any>
    fun fetchPodcastPurchase(podcastId: Int): Single<roProduct>
    fun fetchPodcastProduct(podcastId: Int): Single<roProduct>
    fun isPodcastFollowed(podcastId: Int): Single<Boolean>

    fun isPremium(): Boolean
    fun isSynced(): Boolean
    fun isOffline(): Boolean
    fun isLoggedIn(): Boolean
    fun isRefreshing(): Boolean
}
