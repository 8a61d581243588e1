/*
 * Turns several injected repositories and a local store into the CollectionFacade. Count queries
 * and rights checks each pass straight through to one collaborator. The load methods build
 * recently played lists in one shared sequence: read play history from the local store, reduce it
 * with a private mapper object to (id, lastPlayedDate) pairs, fetch the entities for those ids,
 * pair each entity with its date, sort with the matching comparator and trim to the limit.
 * Playlists first fetch the current user so each playlist's owner flag can be set before pairing.
 */
package app.adapter

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProductHistory
import com.galraro.data.realm.model.roTrackProductHistory
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import app.data.facade.CollectionFacade
import app.data.repository.AlbumRepository
import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlaylistService
import app.data.repository.PodcastService
import app.data.repository.StationService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Every collaborator is injected through the constructor, and realmRepository is the only public
 * property. The class keeps no mutable state of its own, so each call builds a fresh Single from
 * the collaborators.
 */
class LibraryStatisticsRepositoryImpl(private val stationRepository: StationService,
                                      private val playlistRepository: PlaylistService,
                                      private val albumRepository: AlbumRepository,
                                      private val artistRepository: ArtistRepository,
                                      private val trackRepository: TrackRepository,
                                      private val userRepository: UserRepository,
                                      private val podcastRepository: PodcastService,
                                      private val authenticationTokenRepository: AuthRepository,
                                      val realmRepository: LocalDataStore
) : CollectionFacade {


    override fun getArtistCount(): Single<Int> {
        return artistRepository.getFollowedArtistCount()
    }

    override fun getPodcastCount(): Single<Int> {
        return podcastRepository.getPodcastCount()
    }

    /**
     * Passes through the track repository's favourite-video count.
     */
    override fun getDownloadCount(): Single<Int> {
        return trackRepository.getFavouriteVideoCount()
    }

    override fun getPlaylistCount(): Single<Int> {
        return playlistRepository.getFavouritePlaylistsCount()
    }

    override fun getStationCount(): Single<Int> {
        return stationRepository.getOwnerStationsCount()
    }

    /**
     * Reads hasVideoPlayRight from the current token and answers false when getToken returns null.
     */
    override fun isOffline(): Boolean =
        authenticationTokenRepository.getToken()?.hasVideoPlayRight
                ?: false

    /**
     * Reads hasCatalogueSyncRight from the token and answers false when there is no token.
     */
    override fun isSubscribed(): Boolean =
        authenticationTokenRepository.getToken()?.hasCatalogueSyncRight
                ?: false

    /**
     * Reads hasPlaylistWriteRight from the token and answers false when there is no token.
     */
    override fun isPremium(): Boolean =
        authenticationTokenRepository.getToken()?.hasPlaylistWriteRight
                ?: false

    override fun getTrackCount(): Single<Int> {
        return trackRepository.getFavouriteTrackCount()
    }

    override fun getAlbumCount(): Single<Int> {
        return albumRepository.getFavouriteAlbumCount()
    }

    /**
     * Asks for the tracks of the album's primaryRelease id, not the album's own id, and only audio
     * ones. It pairs the result with the album object that was passed in, unchanged.
     */
    override fun loadAlbumWithTracks(album: Album): Single<Pair<Album, List<Track>>> {
        return albumRepository.getAlbumTracks(album.primaryRelease.id,
                TrackRequestType.AUDIO).map { trackList -> Pair(album, trackList) }
    }

    /**
     * Track history comes from its own store call and mapper, not from getProductHistory. The
     * isVideo filter runs after fetching, so discarded tracks still count against nothing and the
     * result can be shorter than limit. Example: history ids 7 (date 300), 4 (date 500) and 9
     * (date 100), with 9 not a video and limit 1, gives [(track 4, 500)].
     */
    override fun loadTracks(limit: Int): Single<List<Pair<Track, Long>>> {
        return realmRepository.getTrackHistory()
                .map(TrackHistoryMapper)
                .flatMap { trackHistory ->
                    realmRepository.getTracks(trackHistory.map { it.first })
                            .map {
                                // first throws NoSuchElementException if getTracks returns a track
                                // whose id is absent from the history, which fails the Single.
                                // When the history holds an id twice, the date of its first entry
                                // is used.
                                it.filter { track -> track.isVideo }
                                        .map { track ->
                                            track to trackHistory.first { it.first == track.id }.second
                                        }.sortedWith(TrackDateComparator).run {
                                            // Trimming happens only after sorting, so the newest
                                            // entries survive. A limit of 0 gives an empty list,
                                            // and a negative limit makes subList throw
                                            // IndexOutOfBoundsException.
                                            if (size > limit) {
                                                // subList returns a view backed by the sorted list,
                                                // not a copy.
                                                subList(0, limit)
                                            } else {
                                                this
                                            }
                                        }
                            }

                }


    }

    /**
     * The calls are nested so that the user is fetched first, then the product history, then the
     * playlists. The user is still in scope for the owner check, and an error at any stage ends
     * the whole chain.
     */
    override fun loadPlaylistsWithCounts(limit: Int): Single<List<Pair<Playlist, Long>>> {
        return userRepository.getCurrentUser()
                .flatMap { user ->
                    realmRepository.getProductHistory()
                            .map(PlaylistHistoryMapper)
                            .flatMap { productHistory: List<Pair<Int, Long>> ->
                                realmRepository.getPlaylists(productHistory.map { it.first })
                                        .map {
                                            // apply changes each fetched playlist in place. It
                                            // sets owner to true only when creatorId equals the
                                            // current user's userId, then pairs the playlist with
                                            // its last-played date.
                                            it.map { playlist ->
                                                playlist.apply { owner = playlist.creatorId == user.userId } to productHistory.first { it.first == playlist.id }.second
                                            }.sortedWith(PlaylistDateComparator).run {
                                                if (size > limit) {
                                                    subList(0, limit)
                                                } else {
                                                    this
                                                }
                                            }
                                        }
                            }
                }


    }

    /**
     * Reads the shared product history and keeps only the station rows. The stations are then
     * fetched, dated, sorted newest first and trimmed the same way as tracks, with no extra
     * filter.
     */
    override fun loadStations(limit: Int): Single<List<Pair<Station, Long>>> {
        return realmRepository.getProductHistory()
                .map(StationHistoryMapper)
                .flatMap { productHistory: List<Pair<Int, Long>> ->
                    realmRepository.getStations(productHistory.map { it.first })
                            .map {
                                // As with tracks, a station whose id is missing from
                                // productHistory makes first throw and fails the Single.
                                it.map { station ->
                                    station to productHistory.first { it.first == station.id }.second
                                }.sortedWith(StationDateComparator).run {
                                    if (size > limit) {
                                        subList(0, limit)
                                    } else {
                                        this
                                    }
                                }
                            }
                }


    }

    /**
     * Builds the same recent list for artists, with ArtistHistoryMapper picking the artist rows
     * out of the shared history.
     */
    override fun loadArtists(limit: Int): Single<List<Pair<Artist, Long>>> {
        return realmRepository.getProductHistory()
                .map(ArtistHistoryMapper)
                .flatMap { productHistory: List<Pair<Int, Long>> ->
                    realmRepository.getArtists(productHistory.map { it.first })
                            .map {
                                it.map { artist ->
                                    artist to productHistory.first { it.first == artist.id }.second
                                }.sortedWith(ArtistDateComparator).run {
                                    if (size > limit) {
                                        subList(0, limit)
                                    } else {
                                        this
                                    }
                                }
                            }
                }

    }

    /**
     * Unlike the other load methods, this one reads no history. It returns one page of playlists
     * of every request type, and paging is left to the playlist service.
     */
    override fun loadPlaylists(page: Int, pageSize: Int): Single<List<Playlist>> {
        return playlistRepository.getPlaylistsByType(page, pageSize, TrackRequestType.ALL)
    }

    /**
     * Builds the recent list for albums from the album rows of the shared product history. The
     * limit is applied after the newest-first sort.
     */
    override fun loadAlbums(limit: Int): Single<List<Pair<Album, Long>>> {
        return realmRepository.getProductHistory()
                .map(AlbumHistoryMapper)
                .flatMap { productHistory: List<Pair<Int, Long>> ->
                    realmRepository.getAlbums(productHistory.map { it.first })
                            .map {
                                it.map { album ->
                                    album to productHistory.first { it.first == album.id }.second
                                }.sortedWith(AlbumDateComparator).run {
                                    if (size > limit) {
                                        subList(0, limit)
                                    } else {
                                        this
                                    }
                                }
                            }
                }

    }

    /**
     * Builds the recent list for podcasts from the podcast rows, trimmed the same way as every
     * other list.
     */
    override fun loadPodcasts(limit: Int): Single<List<Pair<Podcast, Long>>> {
        return realmRepository.getProductHistory()
                .map(PodcastHistoryMapper)
                .flatMap { productHistory: List<Pair<Int, Long>> ->
                    realmRepository.getPodcasts(productHistory.map { it.first })
                            .map {
                                it.map { podcast ->
                                    podcast to productHistory.first { it.first == podcast.id }.second
                                }.sortedWith(PodcastDateComparator).run {
                                    if (size > limit) {
                                        subList(0, limit)
                                    } else {
                                        this
                                    }
                                }
                            }
                }

    }

    // Emits the product's id once its history for its type has been removed.
    override fun getProductCount(product: Product): Single<Int> {
        // Tracks have their own history. Any Product subtype not listed here gets an
        // IllegalArgumentException.
        return when (product) {
            is Station -> realmRepository.removeCompleteHistory(product.id, ProductType.STATION.value)
            is Artist -> realmRepository.removeCompleteHistory(product.id, ProductType.ARTIST.value)
            is Album -> realmRepository.removeCompleteHistory(product.id, ProductType.ALBUM.value)
            is Playlist -> realmRepository.removeCompleteHistory(product.id, ProductType.PLAYLIST.value)
            is Podcast -> realmRepository.removeCompleteHistory(product.id, ProductType.PODCAST.value)
            is Track -> realmRepository.removeHistory(product.id)
            else -> Single.error(IllegalArgumentException("invalid type"))
        }.map {
            // Whatever the removal Single emits is thrown away and only the product's id reaches
            // the subscriber. A failed removal still propagates as an error.
            product.id
        }
    }

    /**
     * Has no type filter, because every row in the track history is already a track. It takes
     * trackProductId rather than productId.
     */
    private object TrackHistoryMapper : Function<List<roTrackProductHistory>, List<Pair<Int, Long>>>
    {
        override fun apply(productHistories: List<roTrackProductHistory>):
                List<Pair<Int, Long>> {
            // Keeps the store's row order. An empty history gives an empty list, so getTracks is
            // then called with no ids.
            return productHistories.map { Pair(it.trackProductId, it.lastPlayedDate) }
        }
    }

    /**
     * Keeps only the rows whose productType equals the station value, so every mapper shares one
     * history list and each selects its own type.
     */
    private object StationHistoryMapper : Function<List<roProductHistory>, List<Pair<Int, Long>>> {
        override fun apply(productHistory: List<roProductHistory>): List<Pair<Int, Long>> =
                productHistory.filter {
                    it.productType == ProductType.STATION.value
                }.map {
                    Pair(it.productId, it.lastPlayedDate)
                }

    }

    /**
     * Keeps the artist rows and turns each into an (id, lastPlayedDate) pair.
     */
    private object ArtistHistoryMapper : Function<List<roProductHistory>, List<Pair<Int, Long>>> {
        override fun apply(productHistory: List<roProductHistory>): List<Pair<Int, Long>> =
                productHistory.filter {
                    it.productType == ProductType.ARTIST.value
                }.map {
                    Pair(it.productId, it.lastPlayedDate)
                }

    }

    /**
     * Keeps the playlist rows. Their ids drive getPlaylists and their dates drive the later sort.
     */
    private object PlaylistHistoryMapper :
            Function<List<roProductHistory>, List<Pair<Int, Long>>> {
        override fun apply(productHistory: List<roProductHistory>): List<Pair<Int, Long>> =
                productHistory.filter {
                    it.productType == ProductType.PLAYLIST.value
                }.map {
                    Pair(it.productId, it.lastPlayedDate)
                }

    }

    /**
     * Keeps the album rows and pairs each productId with its lastPlayedDate.
     */
    private object AlbumHistoryMapper : Function<List<roProductHistory>, List<Pair<Int, Long>>> {
        override fun apply(productHistory: List<roProductHistory>): List<Pair<Int, Long>> =
                productHistory.filter {
                    it.productType == ProductType.ALBUM.value
                }.map {
                    Pair(it.productId, it.lastPlayedDate)
                }

    }

    /**
     * Keeps the podcast rows. When there are none, the result is an empty list rather than an
     * error.
     */
    private object PodcastHistoryMapper : Function<List<roProductHistory>,
            List<Pair<Int, Long>>> {
        override fun apply(productHistory: List<roProductHistory>): List<Pair<Int, Long>> =
                productHistory.filter {
                    it.productType == ProductType.PODCAST.value
                }.map {
                    Pair(it.productId, it.lastPlayedDate)
                }

    }

    // Most recently played first.
    private object TrackDateComparator : Comparator<Pair<Track, Long>> {
        override fun compare(o1: Pair<Track, Long>, o2: Pair<Track, Long>): Int {
            // The arguments are swapped to give descending order. For dates 100 and 200,
            // compareValues(200, 100) is positive, so the 200 entry comes first.
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Equal dates compare as 0, and sortedWith is stable, so ties keep the order that the store
     * returned.
     */
    private object StationDateComparator : Comparator<Pair<Station, Long>> {
        override fun compare(o1: Pair<Station, Long>, o2: Pair<Station, Long>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Puts artist pairs in descending date order, larger lastPlayedDate first.
     */
    private object ArtistDateComparator : Comparator<Pair<Artist, Long>> {
        override fun compare(o1: Pair<Artist, Long>, o2: Pair<Artist, Long>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Puts playlist pairs newest first. The owner flag plays no part in the order.
     */
    private object PlaylistDateComparator : Comparator<Pair<Playlist, Long>> {
        override fun compare(o1: Pair<Playlist, Long>, o2: Pair<Playlist, Long>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Puts album pairs in descending date order, the same ordering used for every other list.
     */
    private object AlbumDateComparator : Comparator<Pair<Album, Long>> {
        override fun compare(o1: Pair<Album, Long>, o2: Pair<Album, Long>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Puts podcast pairs newest first, ahead of the trim to limit in loadPodcasts.
     */
    private object PodcastDateComparator : Comparator<Pair<Podcast, Long>> {
        override fun compare(o1: Pair<Podcast, Long>, o2: Pair<Podcast, Long>): Int {
            return compareValues(o2.second, o1.second)
        }
    }


}
