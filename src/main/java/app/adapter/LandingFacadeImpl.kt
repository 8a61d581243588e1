/*
 * Implements SettingsFacade by handing each call to one of the injected repositories, mostly as
 * RxJava Singles. Simple flags read or write device and user repository values directly, while the
 * terms, profile and tag loads chain the current user into other repositories. loadSettings runs
 * downloaded tracks through a filter, validate and save pipeline. loadSavedQueue rebuilds a stored
 * play queue from two parallel lists of Singles that are zipped and joined by index, using the
 * nested mapper objects.
 */
package app.adapter

import app.data.facade.SettingsFacade
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.RewardService
import app.data.repository.FavouriteStore
import app.data.repository.TagSource
import app.data.repository.TermsRepository
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.player.PlayerSource
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.roTrackQueue
import com.galraro.data.reward.model.RewardMessage
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.TagType
import com.galraro.data.terms.model.TermsAndConditions
import com.galraro.data.track.model.Track
import com.galraro.data.user.PlayCountProductType
import com.galraro.data.user.model.User
import com.galraro.service.music.model.SavedTrackQueue
import com.galraro.service.music.model.TrackQueue
import com.galraro.service.music.playback.MusicPlayerController
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class LandingFacadeImpl(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val rewardRepository: RewardService,
    private val termsAndConditionsRepository: TermsRepository,
    private val tagRepository: TagSource,
    private val realmRepository: LocalDataStore,
    private val trackRepository: TrackRepository,
    private val subscriptionRepository: FavouriteStore
) : SettingsFacade {
    /**
     * Returns the device repository's auto-play flag as is; nothing else is checked.
     */
    override fun isTermsAccepted(): Boolean = deviceRepository.isAutoPlay()

    /**
     * Writes straight to the same auto-play flag that isTermsAccepted reads.
     */
    override fun setTermsAccepted(accepted: Boolean) = deviceRepository.setAutoPlay(accepted)

    /**
     * Counts only reward messages with status UNREAD, passing activeCount = true to the reward
     * service.
     */
    override fun getBadgeCount(): Single<Int> {
        return rewardRepository.getRewardCount(status = RewardMessage.Status.UNREAD, activeCount = true)
    }

    /**
     * Returns the device repository's download-on-wifi flag unchanged.
     */
    override fun isGuest(): Boolean = deviceRepository.isDownloadOnWifi()

    /**
     * Looks up the current user, asks the favourite store whether that user id is a favourite,
     * then clears all favourites once the answer arrives. The emitted Boolean is the answer from
     * before the clear.
     */
    override fun isAnalyticsEnabled(): Single<Boolean> {
        return userRepository.getCurrentUser()
            .flatMap { subscriptionRepository.isFavourite(it.userId) }
            .doOnSuccess { subscriptionRepository.clearFavourites() }
    }

    override fun isAdsEnabled(): Single<Boolean> {
        return userRepository.getCurrentUser().map(HasNameCheck)
    }

    /**
     * True only when more than 30 plays are recorded and non-station plays outnumber station
     * plays. For example, a total of 40 with 15 station plays gives 25 > 15, so true. With 20
     * station plays it gives 20 > 20, so false.
     */
    override fun isLoggedIn(): Boolean {
        val stationPlayCount = userRepository.getProductPlayCount(PlayCountProductType.STATION)
        val totalPlayCount = userRepository.getProductPlayCount()
        return totalPlayCount > 30 && totalPlayCount - stationPlayCount > stationPlayCount
    }

    /**
     * Always passes true; there is no way to pass false through this method.
     */
    override fun clearSession() = deviceRepository.setLocationEnabled(true)

    /**
     * Loads the terms for the current user's id and turns them into a TermsStatus with
     * TermsStatusMapper.
     */
    override fun loadTermsStatus(): Single<SettingsFacade.TermsStatus> {
        return userRepository.getCurrentUser().flatMap {
            termsAndConditionsRepository.loadTerms(it.userId)
        }.map(TermsStatusMapper)
    }

    /**
     * The current user is fetched with true only for its completion. The emitted value is whatever
     * fetchSettings returns, not the user.
     */
    override fun loadUserProfile(): Single<Any> {
        return userRepository.getCurrentUser(true).flatMap {
            userRepository.fetchSettings()
        }
    }

    /**
     * Always passes true as the second argument to the tag source.
     */
    override fun loadTags(tagType: TagType) = tagRepository.getTagsByTagType(tagType, true)

    /**
     * Reads downloaded tracks and keeps the ids of those allowed to stream. It fails with
     * IllegalArgumentException if none are left. It then sends those ids to the track repository
     * and reloads the tracks it returns. Those tracks get allowStream set to false and are saved
     * back.
     */
    override fun loadSettings(): Single<Any> =
        realmRepository.getDownloadedTrackIds()
            .flatMap { trackIds ->
                realmRepository.getTracks(trackIds)
            }
            .map(StreamableIdMapper)
            .map(NonEmptyTrackIdCheck)
            .flatMap { trackIds -> trackRepository.validateTracks(trackIds) }
            .flatMap { trackIds -> realmRepository.getTracks(trackIds) }
            .map(StreamDisabler)
            .flatMap { realmRepository.saveTracks(it) }


    /**
     * Restores the saved queue. Each stored entry yields one product Single and one source Single,
     * built in the same order. That shared order is what lets the later index pairing match each
     * product with its own source.
     */
    override fun loadSavedQueue(): Single<SavedTrackQueue?> {
        return realmRepository.getTrackQueue().flatMap { queue ->
            val productList = queue.sourcedTrackProducts.map {
                // Episode entries load from the episode store; every other entry is loaded as a
                // track.
                if (it.isEpisode) {
                    realmRepository.getEpisode(it.trackProductId).map(EpisodeProductMapper)
                } else {
                    realmRepository.getTrack(it.trackProductId).map(TrackProductMapper)
                }
            }

            val sourceList = queue.sourcedTrackProducts.map {
                val sourceType = it.sourceType
                // The stored sourceType string is compared with enum names, so it must match a
                // constant name exactly, case included.
                if (sourceType == MusicPlayerController.MetadataSourceType.ALBUM.name) {
                    realmRepository.getAlbum(it.sourceId).map(AlbumSourceMapper)
                } else if (sourceType == MusicPlayerController.MetadataSourceType.ARTIST_SHUFFLE.name) {
                    realmRepository.getArtist(it.sourceId).map(ArtistSourceMapper)
                } else if (sourceType == MusicPlayerController.MetadataSourceType.EPISODE.name) {
                    realmRepository.getEpisode(it.sourceId).map(EpisodeSourceMapper)
                } else if (sourceType == MusicPlayerController.MetadataSourceType.PLAYLIST.name) {
                    realmRepository.getPlaylist(it.sourceId).map(PlaylistSourceMapper)
                } else if (sourceType == MusicPlayerController.MetadataSourceType.PODCAST.name) {
                    realmRepository.getPodcast(it.sourceId).map(PodcastSourceMapper)
                } else if (sourceType == MusicPlayerController.MetadataSourceType.SONGS.name || sourceType == MusicPlayerController.MetadataSourceType.VIDEO.name) {
                    realmRepository.getTrack(it.sourceId).map(TrackSourceMapper)
                } else if (sourceType == Station.StationType.PRESET.name
                    || sourceType == Station.StationType.ARTIST.name
                    || sourceType == Station.StationType.SINGLE_ARTIST.name
                    || sourceType == Station.StationType.TAG.name
                    || sourceType == Station.StationType.USER.name) {
                    // All five listed station types load the same way, through getStation.
                    realmRepository.getStation(it.sourceId).map(StationSourceMapper)
                } else {
                    // Unknown source types do not fail the Single. They emit a ZipStatus with null
                    // data, so that entry's product ends up with a null playerSource.
                    Single.just(ZipStatus(
                        null,
                        IllegalArgumentException("The ${it.sourceType} source type is not supported")
                    ))
                }
            }

            // Loads all track products, then all player sources, and pairs them up by index
            Single.zip(productList, TrackProductListMapper)
                .flatMap { trackProducts ->
                    Single.zip(sourceList) { statusList ->
                        statusList.map {
                            (it as ZipStatus).data?.resetPlayerSource(
                                queue.queueType == TrackQueue.Companion.TrackQueueType.OFFLINE_STATION.name
                            )
                            // resetPlayerSource runs on the source object itself, and that same
                            // object is then returned for pairing.
                            it.data
                        }
                    }.map(StatusPairMapper(trackProducts))
                }
                .map(SavedTrackQueueBuilder(queue))
        }
    }

    /**
     * Lets every source Single emit a value, even for unsupported types, so a single bad entry
     * cannot fail the whole zip.
     */
    data class ZipStatus(val data: PlayerSource?, val exception: Throwable?)

    /**
     * Casts each zipped result to TrackProduct, keeping the order in which the sources were
     * listed.
     */
    object TrackProductListMapper : Function<Array<Any>, List<TrackProduct>> {
        override fun apply(result: Array<Any>): List<TrackProduct> = result.map {
            it as TrackProduct
        }
    }

    /**
     * Pairs the product list captured from the outer zip with the source list from the inner zip.
     */
    class StatusPairMapper(private val trackProducts: List<TrackProduct>) :
        Function<List<PlayerSource?>, Pair<List<TrackProduct>, List<PlayerSource?>>> {
        override fun apply(statusList: List<PlayerSource?>): Pair<List<TrackProduct>, List<PlayerSource?>> {
            return Pair(trackProducts, statusList)
        }
    }

    /**
     * Takes the raw queue so its type, last played index and progress can be copied into the
     * result.
     */
    class SavedTrackQueueBuilder(private val queue: roTrackQueue) :
        Function<Pair<List<TrackProduct>, List<PlayerSource?>>, SavedTrackQueue> {
        override fun apply(result: Pair<List<TrackProduct>, List<PlayerSource?>>): SavedTrackQueue {
            val trackProductList = result.first
            val statusList = result.second

            // Changes each track product in place. Source lists shorter than the product list
            // would throw IndexOutOfBoundsException here.
            trackProductList.forEachIndexed { index, trackProduct ->
                trackProduct.playerSource = statusList[index]
            }

            // valueOf throws IllegalArgumentException if the stored queueType is not a
            // TrackQueueType constant name.
            return SavedTrackQueue(
                trackProductList,
                TrackQueue.Companion.TrackQueueType.valueOf(queue.queueType),
                queue.lastPlayedTrackProductIndex,
                queue.lastPlayedTrackProductProgress
            )
        }
    }

    /**
     * Wraps a loaded album as a successful ZipStatus; the cast requires Album to be a
     * PlayerSource.
     */
    object AlbumSourceMapper : Function<Album, ZipStatus> {
        override fun apply(album: Album): ZipStatus = ZipStatus(album as PlayerSource, null)
    }

    object ArtistSourceMapper : Function<Artist, ZipStatus> {
        override fun apply(artist: Artist): ZipStatus = ZipStatus(artist as PlayerSource, null)
    }

    object EpisodeSourceMapper : Function<Episode, ZipStatus> {
        override fun apply(episode: Episode): ZipStatus = ZipStatus(episode as PlayerSource, null)
    }

    object PlaylistSourceMapper : Function<Playlist, ZipStatus> {
        override fun apply(playlist: Playlist): ZipStatus = ZipStatus(playlist as PlayerSource, null)
    }

    object PodcastSourceMapper : Function<Podcast, ZipStatus> {
        override fun apply(podcast: Podcast): ZipStatus = ZipStatus(podcast as PlayerSource, null)
    }

    /**
     * The input is typed nullable, but a null track fails the cast to PlayerSource, which errors
     * the Single.
     */
    object TrackSourceMapper : Function<Track?, ZipStatus> {
        override fun apply(track: Track?): ZipStatus = ZipStatus(track as PlayerSource, null)
    }

    object StationSourceMapper : Function<Station, ZipStatus> {
        override fun apply(station: Station): ZipStatus = ZipStatus(station as PlayerSource, null)
    }

    /**
     * Like TrackSourceMapper, a null track fails the cast.
     */
    object TrackProductMapper : Function<Track?, TrackProduct> {
        override fun apply(track: Track?): TrackProduct = track as TrackProduct
    }

    /**
     * Needs no cast, because Episode is already a TrackProduct.
     */
    object EpisodeProductMapper : Function<Episode, TrackProduct> {
        override fun apply(episode: Episode): TrackProduct = episode
    }

    /**
     * Raises an error that ends the loadSettings pipeline before anything is sent for validation.
     */
    object NonEmptyTrackIdCheck : Function<List<Int>, List<Int>> {
        override fun apply(trackIds: List<Int>): List<Int> {
            if (trackIds.isEmpty()) {
                throw IllegalArgumentException("no track id available for validation")
            }
            return trackIds
        }
    }

    /**
     * Keeps ids only for tracks with allowStream set. For example, track 1 with allowStream true
     * and track 2 with false give [1].
     */
    object StreamableIdMapper : Function<List<Track>, List<Int>> {
        override fun apply(trackList: List<Track>) = trackList.filter {
            it.allowStream
        }.map {
            it.id
        }
    }

    /**
     * Changes the given Track objects in place and returns those same instances.
     */
    object StreamDisabler : Function<List<Track>, List<Track>> {
        override fun apply(trackList: List<Track>) = trackList.map {
            it.allowStream = false
            it
        }
    }

    private object TermsStatusMapper : Function<TermsAndConditions, SettingsFacade.TermsStatus> {
        override fun apply(terms: TermsAndConditions): SettingsFacade.TermsStatus {
            // Status is PENDING, carrying the terms text, only when the terms are not the latest
            // and the text is non-null. All other cases, including outdated terms with no text,
            // map to ACCEPTED.
            return if (!terms.isLatest && terms.terms.value != null) {
                SettingsFacade.TermsStatus(
                    SettingsFacade.TermsStatus.Status.PENDING,
                    terms.terms.value
                )
            } else {
                SettingsFacade.TermsStatus(SettingsFacade.TermsStatus.Status.ACCEPTED)
            }
        }
    }

    // True when the user has at least a first or a last name
    object HasNameCheck : Function<User, Boolean> {
        override fun apply(user: User): Boolean {
            // Whitespace-only names count as missing. For example, firstName "  " with lastName
            // null gives false.
            return !user.firstName.isNullOrBlank() || !user.lastName.isNullOrBlank()
        }
    }
}
