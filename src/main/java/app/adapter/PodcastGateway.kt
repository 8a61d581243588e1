/*
 * Implements PodcastFacade by combining a remote podcast service, local stores, a download cache,
 * player settings and the auth token. Episode loads use the local store when offline and the
 * service otherwise, then go through markEpisodesCached to set cached and played flags. Saving
 * episodes first checks the user's download limit, then writes the product tracks, the podcast and
 * the episodes in that order. The premium and sync checks return false when the token or user
 * settings are absent.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PodcastService
import app.data.repository.UserRepository
import app.podcast.facade.PodcastFacade
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roEpisodePlayedHistory
import com.galraro.data.realm.model.roProduct
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.realm.RealmList

class PodcastGateway(
    val podcastRepository: PodcastService,
    private val settingRepository: PlayerControls,
    val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    val realmRepository: LocalDataStore,
    val cacheRepository: DownloadRepository,
    private val authenticationTokenRepository: AuthRepository
) : PodcastFacade {

    override fun fetchAuthorPodcasts(authorId: Int): Single<List<Podcast>> {
        return podcastRepository.getPodcastsByGenre(authorId)
    }

    override fun isLoggedIn(): Boolean {
        return deviceRepository.isLocationEnabled()
    }

    /**
     * A null token means no catalogue-sync right, so the user is not premium.
     */
    override fun isPremium(): Boolean {
        return authenticationTokenRepository.getToken()?.hasCatalogueSyncRight
            ?: false
    }

    override fun isRefreshing(): Boolean {
        return settingRepository.isReady() || deviceRepository.isPushEnabled()
    }

    /**
     * With no stored user settings, sync counts as off.
     */
    override fun isSynced(): Boolean {
        return userRepository.settings?.allowSync ?: false
    }

    override fun unfollowPodcast(podcastId: Int): Single<Any> {
        return isPodcastFollowed(podcastId).flatMap {
            if (it)
                podcastRepository.downloadPodcast(podcastId)
            else
                podcastRepository.clearPodcast(podcastId)
        }
    }

    /**
     * Each track id of the product returned by updateDownloadSyncDate goes to moveToCacheIfExist
     * before the product reaches the subscriber; if the update fails, this step is skipped.
     */
    override fun fetchPodcastProduct(podcastId: Int): Single<roProduct> {
        return realmRepository.updateDownloadSyncDate(podcastId, ProductType.PODCAST.value, -1)
            .doOnSuccess { realmProduct ->
                realmProduct.trackProductIds.forEach {
                    cacheRepository.moveToCacheIfExist(
                            it,
                            true
                    )
                }
            }
    }

    override fun fetchPodcast(podcastId: Int): Single<Podcast> {
        return podcastRepository.getPodcast(podcastId)
    }

    override fun fetchPodcastEpisodes(podcastId: Int): Single<List<Episode>> {
        // Offline: read the saved episodes of the stored podcast product; online: load them from the podcast repository
        val getEpisodes = if (settingRepository.isOffline()) {
            realmRepository.getProduct(podcastId, ProductType.PODCAST.value).map(TrackIdsMapper)
                .flatMap { realmRepository.getEpisodes(it) }
        } else {
            podcastRepository.getPodcastEpisodes(podcastId)
        }
        // Both branches end here, so offline and online episodes get the same flags.
        return getEpisodes.flatMap { markEpisodesCached(it) }
    }

    override fun isOffline(): Boolean {
        return settingRepository.isOffline()
    }

    /**
     * Play histories are read once per call. The given episodes are changed in place and the same
     * instances are returned, so an empty list yields an empty list.
     */
    override fun markEpisodesCached(episodes: List<Episode>): Single<List<Episode>> {
        return realmRepository.getEpisodePlayedHistories()
            .map { episodePlayedHistory: List<roEpisodePlayedHistory> ->
                episodes.map { episode ->
                    episode.apply {
                        // An episode counts as cached when the download cache reports a location
                        // for its id.
                        isCached = cacheRepository.getLocationIfExist(episode.id, true) != null
                        // For example, histories for ids 4 and 9 mark only episodes 4 and 9 as
                        // played.
                        isPlayed = episodePlayedHistory.any { it.episodeId == episode.id }
                    }
                }
            }
    }

    override fun savePodcastEpisodes(podcast: Podcast, episodes: List<Episode>): Single<Any> {
        // If limitDownloads is off or there are no settings, the limit check is skipped.
        return Single.just(userRepository.settings?.limitDownloads ?: false).flatMap {
            if (!it) {
                Single.just(Any())
            } else {
                // Example: 8 downloaded tracks plus 3 new episodes is 11, above a limit of 10, so
                // the thrown exception fails the Single and no saves run; a missing
                // maxDownloadLimit counts as 0.
                realmRepository.getDownloadedTrackCount().doOnSuccess { trackCount ->
                    if (trackCount + episodes.size > (userRepository.settings?.maxDownloadLimit
                            ?: 0)
                    ) {
                        throw LimitReachedException(
                            "Maximum download limit exceeded"
                        )
                    }
                }
            }
        }.flatMap {
            // Each save starts only after the previous one succeeds, so a failure stops the rest
            // of the chain.
            realmRepository.saveProductTracks(
                podcast.id,
                ProductType.PODCAST.value,
                episodes.map { it.id },
                System.currentTimeMillis()
            )
        }.flatMap { result ->
            realmRepository.savePodcast(podcast)
        }.flatMap {
            realmRepository.saveEpisodes(episodes)
        }
    }

    override fun isPodcastFollowed(podcastId: Int): Single<Boolean> {
        return podcastRepository.isPodcastSaved(podcastId)
    }

    override fun fetchPodcastPurchase(podcastId: Int): Single<roProduct> {
        return realmRepository.getProduct(podcastId, type = ProductType.PODCAST.value)
    }

    /**
     * Extracts a stored product's track ids so the offline path can load its episodes.
     */
    private object TrackIdsMapper : Function<roProduct, RealmList<Int>> {
        override fun apply(t: roProduct): RealmList<Int> {
            return t.trackProductIds
        }
    }
}
