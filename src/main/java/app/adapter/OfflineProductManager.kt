/*
 * Routes library, playlist, vote and offline-download operations to the injected repositories,
 * choosing the target from a ContentType and returning RxJava Singles. The flag getters read the
 * auth token, device, player-control and user settings synchronously at call time. Offline data
 * goes through realmRepository: addProduct fetches a product's tracks, checks the download limit,
 * then stores the track id list with a timestamp, the product and its tracks. clearSaved writes -1
 * as the sync date, which isSaved reads back as not saved, and moves files of tracks no other
 * download still holds into the cache. Unsupported types give a Single.error with
 * IllegalStateException instead of throwing.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PlaylistService
import app.data.repository.PodcastService
import app.data.repository.ProfileService
import app.data.repository.StationService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.library.api.LibraryRepository
import app.library.model.ContentType
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single

/**
 * Keeps no state beyond the injected collaborators; stationRepository, albumRepository,
 * userRepository, cacheRepository and realmRepository are public properties, the others private.
 */
class OfflineProductManager(
    val stationRepository: StationService,
    private val artistRepository: ArtistRepository,
    val albumRepository: AlbumRepository,
    private val playlistRepository: PlaylistService,
    private val trackRepository: TrackRepository,
    val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val settingRepository: PlayerControls,
    val cacheRepository: DownloadRepository,
    val realmRepository: LocalDataStore,
    private val authenticationTokenRepository: AuthRepository,
    private val profileRepository: ProfileService,
    private val podcastRepository: PodcastService
) : LibraryRepository {

    /**
     * The token is read on every call, so a missing token yields false rather than an error; the
     * same holds for isDownloaded and isPremium.
     */
    override fun isSyncing(): Boolean =
        authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false

    override fun isSyncEnabled(): Boolean = deviceRepository.isAdsEnabled()

    override fun isDownloaded(): Boolean =
        authenticationTokenRepository.getToken()?.hasCatalogueSyncRight ?: false

    /**
     * True when either source is true; when isReady() is true, deviceRepository is not consulted
     * at all.
     */
    override fun isCloudSynced(): Boolean =
        settingRepository.isReady() || deviceRepository.isPushEnabled()

    override fun isOffline(): Boolean = settingRepository.isOffline()

    override fun isPremium(): Boolean =
        authenticationTokenRepository.getToken()?.hasPlaylistWriteRight ?: false

    /**
     * Null settings count as false.
     */
    override fun isPendingUpdate(): Boolean =
        userRepository.settings?.allowSync ?: false

    /**
     * The when branches run from most to least specific, so their order matters. Example: current
     * user 7, verified, not public, id 7 gives PLAYLIST_VERIFIED_OWNER; id 8 gives PLAYLIST
     * whatever the flags are.
     */
    override fun getContentType(id: Int): Single<ContentType> =
        userRepository.getCurrentUser()
            .map {
                when {
                    it.userId == id && it.isVerified && it.isPublic -> ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER
                    it.userId == id && it.isVerified -> ContentType.PLAYLIST_VERIFIED_OWNER
                    it.userId == id -> ContentType.PLAYLIST_OWNER
                    else -> ContentType.PLAYLIST
                }
            }

    /**
     * The elvis binds tighter than &&, so this reads size >= 3 && (dmcaEnabled ?: false). Example:
     * 2 similar artists gives false; 5 with null settings also gives false.
     */
    override fun isPublicPlaylist(id: Int): Single<@JvmSuppressWildcards Boolean> =
        artistRepository.getSimilarArtists(id)
            .map { it.size >= 3 && userRepository.settings?.dmcaEnabled ?: false }

    override fun uploadCover(id: Int, image: ByteArray, fileName: String, tempUrl: String): Single<Any> =
        playlistRepository.uploadPlaylistCover(id, image, fileName, tempUrl)

    override fun deletePlaylist(id: Int): Single<Any> =
        playlistRepository.deletePlaylist(id)

    /**
     * The arguments 1 and 4 are fixed here and do not depend on the caller.
     */
    override fun getTracks(id: Int): Single<@JvmSuppressWildcards List<Track>> =
        playlistRepository.getTracks(id, 1, 4)

    override fun downloadToCloud(id: Int): Single<Any> =
        playlistRepository.downloadToCloud(id)

    override fun getTrackCount(id: Int): Single<Int> =
        trackRepository.getTrackVotes(id)

    override fun getPlaylist(id: Int, isPublic: Boolean): Single<Playlist> =
        playlistRepository.getPublicPlaylist(id, isPublic)

    /**
     * Each branch yields a Single of some Product subtype; the trailing identity map turns the
     * result into a Single<Product>. Unlisted types fail at subscription with
     * IllegalStateException.
     */
    override fun getProduct(id: Int, productPickerType: ContentType): Single<Product> =
        when (productPickerType) {
            ContentType.ALBUM -> albumRepository.getAlbum(id)
            ContentType.MIX -> stationRepository.get(id)
            ContentType.ARTIST -> artistRepository.getArtist(id)
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> playlistRepository.getPlaylist(
                id
            )
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG, ContentType.VIDEO, ContentType.PLAYLIST_VIDEO, ContentType.VIDEO_PLAYER, ContentType.VIDEO_QUEUE -> trackRepository.get(
                id
            )
            ContentType.PROFILE -> profileRepository.get(id)
            ContentType.PODCAST -> podcastRepository.getPodcast(id)
            ContentType.EPISODE_PLAYER -> podcastRepository.getEpisode(id)
            else -> Single.error(IllegalStateException("This product type does not support this api"))
        }.map { it }


    /**
     * For collections, a record counts as saved when lastSyncDate is zero or more; clearSaved
     * writes -1, so a cleared album, mix, playlist or podcast reads as not saved here. Video types
     * are not handled and fall through to the error branch.
     */
    override fun isSaved(id: Int, productPickerType: ContentType): Single<@JvmSuppressWildcards Boolean> =
        when (productPickerType) {
            ContentType.ALBUM -> realmRepository.getProduct(id, ProductType.ALBUM.value).map {
                it.lastSyncDate >= 0
            }
            ContentType.MIX -> realmRepository.getProduct(id, ProductType.STATION.value)
                .map { it.lastSyncDate >= 0 }
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> realmRepository.getProduct(
                id,
                ProductType.PLAYLIST.value
            ).map { it.lastSyncDate >= 0 }
            ContentType.PODCAST -> realmRepository.getProduct(id, ProductType.PODCAST.value)
                .map { it.lastSyncDate >= 0 }
            // Songs are not stored one record per id: every saved song shares one SONGS record
            // under the fixed id -22, so saved means that record's trackProductIds contains this
            // id.
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG -> realmRepository.getProduct(
                - 22,
                ProductType.SONGS.value
            ).map {
                it.trackProductIds.contains(id)
            }
            else -> Single.error(IllegalStateException("This product type cannot check sync status"))
        }

    /**
     * Song removal edits the shared SONGS record; collection removal marks the record with sync
     * date -1. Both then move to the cache only those tracks that getDownloadedTrackIds no longer
     * lists, so files still held by another download stay in place.
     */
    override fun clearSaved(id: Int, productPickerType: ContentType): Single<Any> =
        when (productPickerType) {
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG -> realmRepository.getProduct(
                - 22,
                ProductType.SONGS.value
            ).flatMap { download ->

                val currentIds = download.trackProductIds.toMutableList().apply {
                    // Kotlin's remove takes the element, not an index, and drops only its first
                    // occurrence; an id that is not in the list leaves it unchanged.
                    remove(id)
                }

                realmRepository.updateProductTracks(
                    - 22,
                    ProductType.SONGS.value,
                    currentIds
                )
            }.flatMap {
                // Stamps the shared record with the current time, so its lastSyncDate stays at
                // zero or more.
                realmRepository.updateDownloadSyncDate(
                    - 22,
                    ProductType.SONGS.value,
                    System.currentTimeMillis()
                )
            }.flatMap {
                // Read after both writes, so the check sees the list without this id. Example:
                // track 5 also held by an album is still listed and kept; a track held only by the
                // SONGS record is moved to the cache.
                realmRepository.getDownloadedTrackIds()
                    .doOnSuccess {
                        if (!it.contains(id)) {
                            cacheRepository.moveToCacheIfExist(id)
                        }
                    }
            }.map {
                Any()
            }.onErrorReturn {
                Any()
            }
            // The record returned by updateDownloadSyncDate supplies the album's track ids, and
            // the downloaded ids are read after that update. Example: album tracks [1,2,3] with
            // downloaded ids [2] moves 1 and 3 to the cache and leaves 2.
            ContentType.ALBUM -> realmRepository.updateDownloadSyncDate(id, ProductType.ALBUM.value, -1)
                .flatMap { download ->
                    realmRepository.getDownloadedTrackIds()
                        .doOnSuccess { protectedIds ->
                            download.trackProductIds.filter { !protectedIds.contains(it) }.forEach {
                                cacheRepository.moveToCacheIfExist(it)
                            }
                        }
                }
                .map { Any() }
            // Same flow as the album branch, using the STATION record for this id.
            ContentType.MIX -> realmRepository.updateDownloadSyncDate(id, ProductType.STATION.value, -1)
                .flatMap { download ->
                    realmRepository.getDownloadedTrackIds()
                        .doOnSuccess { protectedIds ->
                            download.trackProductIds.filter { !protectedIds.contains(it) }.forEach {
                                cacheRepository.moveToCacheIfExist(it)
                            }
                        }
                }
                .map { Any() }
            // Same flow as the album branch, using the PLAYLIST record for this id.
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> realmRepository.updateDownloadSyncDate(
                id,
                ProductType.PLAYLIST.value,
                -1
            )
                .flatMap { download ->
                    realmRepository.getDownloadedTrackIds()
                        .doOnSuccess { protectedIds ->
                            download.trackProductIds.filter { !protectedIds.contains(it) }.forEach {
                                cacheRepository.moveToCacheIfExist(it)
                            }
                        }
                }
                .map { Any() }
            // Unlike the other collections, every episode id of the record is moved, with no
            // getDownloadedTrackIds check, and true is passed as the second argument.
            ContentType.PODCAST -> realmRepository.updateDownloadSyncDate(
                id,
                ProductType.PODCAST.value,
                -1
            )
                .doOnSuccess {
                    it.trackProductIds.forEach {
                        cacheRepository.moveToCacheIfExist(it, true)
                    }
                }
                .map { Any() }
            else -> Single.error(IllegalStateException("Cannot remove download product of this type"))
        }

    /**
     * Only MIX and ARTIST are handled; voteType is forwarded for artists only.
     */
    override fun clearVotes(id: Int, productPickerType: ContentType, voteType: String): Single<Any> =
        when (productPickerType) {
            ContentType.MIX -> stationRepository.deleteVotes(id)
            ContentType.ARTIST -> artistRepository.clearArtistVotes(id, voteType)
            else -> Single.error(IllegalStateException("This product type does not support clear votes"))
        }

    /**
     * Only SONG and VIDEO use removeHistory with the bare id; the other song and video variants
     * fall to the error branch. Collections clear their history by id together with their
     * ProductType value.
     */
    override fun removeContent(id: Int, productPickerType: ContentType): Single<Any> =
        when (productPickerType) {
            ContentType.SONG, ContentType.VIDEO -> realmRepository.removeHistory(id)
            ContentType.ALBUM -> realmRepository.removeCompleteHistory(id, ProductType.ALBUM.value)
            ContentType.ARTIST -> realmRepository.removeCompleteHistory(id, ProductType.ARTIST.value)
            ContentType.MIX -> realmRepository.removeCompleteHistory(id, ProductType.STATION.value)
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> realmRepository.removeCompleteHistory(
                id, ProductType.PLAYLIST.value
            )
            ContentType.PODCAST -> realmRepository.removeCompleteHistory(id, ProductType.PODCAST.value)
            else -> Single.error(IllegalStateException("Cannot remove history for this product"))
        }

    /**
     * Passes the track's playlistTrackId and id as two single-element lists.
     */
    override fun removeFromPlaylist(playlistId: Int, track: Track): Single<Any> =
        playlistRepository.removeTracks(playlistId, listOf(track.playlistTrackId), listOf(track.id))

    override fun unfollowPlaylist(id: Int): Single<Any> =
        playlistRepository.unfollowPlaylist(id)

    /**
     * Song types call voteTrack with false and video types with true as the second argument; these
     * two groups differ only in that flag.
     */
    override fun addToLibrary(id: Int, productPickerType: ContentType): Single<Any> =
        when (productPickerType) {
            ContentType.ALBUM -> albumRepository.removeFavouriteAlbum(id)
            ContentType.MIX -> stationRepository.clearStation(id)
            ContentType.ARTIST -> artistRepository.unfollowArtist(id)
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> playlistRepository.followPlaylist(
                id
            )
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG -> trackRepository.voteTrack(
                id, false
            )
            ContentType.VIDEO, ContentType.PLAYLIST_VIDEO, ContentType.VIDEO_PLAYER, ContentType.VIDEO_QUEUE -> trackRepository.voteTrack(
                id, true
            )
            ContentType.PROFILE -> profileRepository.sendProfileVerification(id)
            ContentType.PODCAST -> podcastRepository.clearPodcast(id)
            else -> Single.error(IllegalStateException("This product type does not support this api"))
        }

    /**
     * Mirrors the dispatch of addToLibrary, with unvoteTrack taking the same false/true split for
     * songs and videos.
     */
    override fun removeFromLibrary(id: Int, productPickerType: ContentType): Single<Any> =
        when (productPickerType) {
            ContentType.ALBUM -> albumRepository.addFavouriteAlbum(id)
            ContentType.MIX -> stationRepository.downloadStation(id)
            ContentType.ARTIST -> artistRepository.followArtist(id)
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> playlistRepository.unfollowPlaylist(
                id
            )
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG -> trackRepository.unvoteTrack(
                id, false
            )
            ContentType.VIDEO, ContentType.PLAYLIST_VIDEO, ContentType.VIDEO_PLAYER, ContentType.VIDEO_QUEUE -> trackRepository.unvoteTrack(
                id, true
            )
            ContentType.PROFILE -> profileRepository.deleteProfile(id)
            ContentType.PODCAST -> podcastRepository.downloadPodcast(id)
            else -> Single.error(IllegalStateException("This product type does not support this api"))
        }

    /**
     * isOffline() is evaluated when this method is called, not when the Single is subscribed, so
     * the source is fixed at call time. MIX always uses stationRepository, whether offline or not.
     */
    override fun getContentTracks(id: Int, productType: ContentType): Single<List<Track>> =
        when (productType) {
            ContentType.ALBUM -> (if (settingRepository.isOffline()) {
                realmRepository.getProduct(id, ProductType.ALBUM.value)
                    .flatMap { realmRepository.getTracks(it.trackProductIds) }
            } else {
                albumRepository.getAlbumTracks(id, TrackRequestType.AUDIO)
            }).map {
                // Sorts ascending by trackNumber; sortedWith is stable, so tracks with equal
                // numbers keep their fetched order. Example: numbers 3,1,2 come out 1,2,3.
                it.sortedWith(Comparator { lhs, rhs ->
                    compareValues(lhs.trackNumber, rhs.trackNumber)
                })
            }
            ContentType.MIX -> stationRepository.getStationTracks(id)
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER ->
                if (settingRepository.isOffline()) {
                    realmRepository.getProduct(id, ProductType.PLAYLIST.value)
                        .flatMap { realmRepository.getTracks(it.trackProductIds) }
                } else {
                    // Online, playlist tracks come from getTrackSuggestions rather than from the
                    // local record.
                    playlistRepository.getTrackSuggestions(id)
                }
            else -> Single.error(IllegalStateException("Cannot get tracks for this product"))
        }

    /**
     * Dispatches a boolean check per type; song and video variants share isFavourited, and
     * unlisted types emit an IllegalStateException.
     */
    override fun hasContent(id: Int, productPickerType: ContentType): Single<@JvmSuppressWildcards Boolean> =
        when (productPickerType) {
            ContentType.ALBUM -> albumRepository.isAlbumFavourited(id)
            ContentType.MIX -> stationRepository.hasTrackVotes(id)
            ContentType.ARTIST -> artistRepository.isArtistFollowed(id)
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> playlistRepository.isPlaylistSaved(
                id
            )
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG, ContentType.VIDEO, ContentType.PLAYLIST_VIDEO, ContentType.VIDEO_PLAYER, ContentType.VIDEO_QUEUE -> trackRepository.isFavourited(
                id
            )
            ContentType.PROFILE -> profileRepository.isProfileActive(id)
            ContentType.PODCAST -> podcastRepository.isPodcastSaved(id)
            else -> Single.error(IllegalStateException("This product type does not support this api"))
        }

    /**
     * Resolves the current user first, because createStationFromPlaylist needs its userId.
     */
    override fun syncPlaylist(id: Int): Single<Any> =
        userRepository.getCurrentUser().flatMap {
            stationRepository.createStationFromPlaylist(
                id,
                it.userId
            )
        }

    /**
     * Every collection branch follows one order: fetch tracks, check the limit against their
     * count, then write. A LimitReachedException therefore stops the chain before this call writes
     * anything. Each map { _ -> it } discards a save result and passes the track list on to the
     * next step.
     */
    override fun addProduct(product: Product, favouriteType: ContentType): Single<Any> =
        when (favouriteType) {
            // A single song counts as one item against the limit. The cast runs inside flatMap, so
            // a non-Track product becomes an error emission rather than a thrown exception.
            ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE, ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG -> checkDownloadLimit(
                1
            ).flatMap {
                realmRepository.saveTrack(product as Track)
            }
            // Tracks are fetched by the album's own id, but the stored record uses the primary
            // release's id and that release's trackIds.
            ContentType.ALBUM -> if (product is Album) {
                getContentTracks(product.id, favouriteType)
                    .flatMap { checkDownloadLimit(it.size).map { _ -> it } }
                    .flatMap {
                        realmRepository.saveProductTracks(
                            product.primaryRelease.id,
                            ProductType.ALBUM.value,
                            product.primaryRelease.trackIds,
                            System.currentTimeMillis()
                        ).map { _ -> it }
                    }
                    .flatMap {
                        realmRepository.saveAlbum(product).map { _ -> it }
                    }
                    .flatMap {
                        realmRepository.saveTracks(it)
                    }
                    .map { Any() }
            } else if (product is Release) {
                // A Release is stored under its own id and trackIds, and its parent album is
                // fetched by albumId so the album itself can be saved.
                getContentTracks(product.id, favouriteType)
                    .flatMap { checkDownloadLimit(it.size).map { _ -> it } }
                    .flatMap {
                        realmRepository.saveProductTracks(
                            product.id,
                            ProductType.ALBUM.value,
                            product.trackIds,
                            System.currentTimeMillis()
                        ).map { _ -> it }
                    }
                    .flatMap {
                        // The Pair carries the fetched album and the track list, so both reach the
                        // next steps.
                        albumRepository.getAlbum(product.albumId)
                            .map { album -> Pair(album, it) }
                    }.flatMap {
                        realmRepository.saveAlbum(it.first).map { _ ->
                            it.second
                        }
                    }.flatMap {
                        realmRepository.saveTracks(it)
                    }.map { Any() }
            } else {
                Single.error(IllegalStateException("Cannot download product of this type"))
            }
            // The stored id list is taken from the fetched tracks. USER stations are stored under
            // LOCAL_MIX and all others under STATION; the casts run inside flatMap, so a
            // non-Station product surfaces as an error.
            ContentType.MIX -> getContentTracks(product.id, favouriteType)
                .flatMap { checkDownloadLimit(it.size).map { _ -> it } }
                .flatMap {
                    realmRepository.saveProductTracks(
                        product.id,
                        if ((product as Station).type == Station.StationType.USER) ProductType.LOCAL_MIX.value else ProductType.STATION.value,
                        it.mapTo(ArrayList(), { it.id }),
                        System.currentTimeMillis()
                    ).map { _ -> it }
                }
                .flatMap {
                    realmRepository.saveStation(product as Station).map { _ -> it }
                }
                .flatMap {
                    realmRepository.saveTracks(it)
                }

            // Same order as MIX, storing the ids of the fetched tracks under PLAYLIST before the
            // playlist and its tracks are saved.
            ContentType.PLAYLIST, ContentType.PLAYLIST_PUBLIC, ContentType.PLAYLIST_OWNER, ContentType.PLAYLIST_VERIFIED_OWNER, ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> getContentTracks(
                product.id,
                favouriteType
            )
                .flatMap { checkDownloadLimit(it.size).map { _ -> it } }
                .flatMap {
                    realmRepository.saveProductTracks(
                        product.id,
                        ProductType.PLAYLIST.value,
                        it.mapTo(ArrayList(), { it.id }),
                        System.currentTimeMillis()
                    ).map { _ -> it }
                }
                .flatMap {
                    realmRepository.savePlaylist(
                        product as Playlist
                    ).map { _ -> it }
                }
                .flatMap {
                    realmRepository.saveTracks(it)
                }
            // Episodes come from podcastRepository, because getContentTracks has no PODCAST
            // branch.
            ContentType.PODCAST -> podcastRepository.getPodcastEpisodes(product.id)
                .flatMap { checkDownloadLimit(it.size).map { _ -> it } }
                .flatMap {
                    realmRepository.saveProductTracks(
                        product.id,
                        ProductType.PODCAST.value,
                        it.mapTo(ArrayList(), { it.id }),
                        System.currentTimeMillis()
                    ).map { _ -> it }
                }
                .flatMap {
                    realmRepository.savePodcast(
                        product as Podcast
                    ).map { _ -> it }
                }
                .flatMap {
                    // Episodes need their own preparation step, not saveTracks.
                    realmRepository.saveEpisodes(it)
                }
            else -> Single.error(IllegalStateException("Cannot download product of this type"))
        }

    // Fails with LimitReachedException when downloads are limited and the new items would exceed the maximum
    private fun checkDownloadLimit(requestedTracks: Int): Single<Any> =
        Single.just(userRepository.settings?.limitDownloads == true).flatMap {
            // limitDownloads is read once when the Single is built; null settings count as not
            // limited, and the check then passes without touching the store.
            if (!it) {
                Single.just(Any())
            } else {
                // A throw inside doOnSuccess reaches subscribers as an error, so every addProduct
                // chain stops at this point.
                realmRepository.getDownloadedTrackCount().doOnSuccess {
                    // The elvis binds tighter than >, so the maximum defaults to 0 when settings
                    // are null. Example: 95 downloaded plus 10 requested is 105, over a maximum of
                    // 100, so it fails; 90 plus 10 equals 100 and passes.
                    if (it + requestedTracks > userRepository.settings?.maxDownloadLimit ?: 0) {
                        throw LimitReachedException("Maximum download limit exceeded")
                    }
                }
            }
        }
}
