/*
 * Adapts several repositories to PlaylistFacade, and many of its methods simply forward to one of
 * them. Track lists take one of two paths. Online, they are paged from PlaylistService. Offline,
 * they are rebuilt from the product record in LocalDataStore. Both paths then go through
 * markTracksCached, which sets cache, download and streaming flags from DownloadRepository.
 * savePlaylistTracks stores the product record, the playlist and the tracks after an optional
 * download-limit check, and fetchPlaylistProduct later compares that record with the set of
 * downloaded ids. The Boolean checks read token rights, user settings, player controls or device
 * state synchronously.
 */
package app.adapter

import app.data.repository.DownloadRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PlaylistService
import app.data.repository.ProfileService
import app.data.repository.UserRepository
import app.playlist.facade.PlaylistFacade
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.realm.RealmList

class PlaylistGateway(
    val playlistRepository: PlaylistService,
    private val settingRepository: PlayerControls,
    private val deviceRepository: DeviceRepository,
    val realmRepository: LocalDataStore,
    val userRepository: UserRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val profileRepository: ProfileService,
    val cacheRepository: DownloadRepository
) : PlaylistFacade {
    /**
     * Used with Single.map in the offline branch of fetchPlaylistTracks. It returns the product's
     * track id list as it is, so that list's order decides the order of the tracks returned.
     */
    private object ProductTrackIdsMapper : Function<roProduct, RealmList<Int>> {
        override fun apply(product: roProduct): RealmList<Int> {
            return product.trackProductIds
        }
    }

    override fun fetchProduct(productId: Int): Single<roProduct> {
        return realmRepository.getProduct(productId, ProductType.PLAYLIST.value)
    }

    /**
     * Changes each passed track in place and returns a new list holding the same objects in the
     * same order. allowStream is only ever cleared here and this method never sets it back to
     * true.
     */
    override fun markTracksCached(tracks: List<Track>): List<Track> {
        val result = ArrayList<Track>(tracks.size)
        for (track in tracks) {
            // The cached and downloaded flags come from two separate DownloadRepository queries,
            // keyed by the same track id.
            track.isCached = cacheRepository.getLocationIfExist(track.id) != null
            track.isDownloaded = cacheRepository.isDownloaded(track.id)
            if (isOffline() && !track.isDownloaded) {
                track.allowStream = false
            }
            result.add(track)
        }
        return result
    }

    /**
     * Removes the track at the given position from the playlist. Only after that succeeds does it
     * reload the playlist, passing true to getPlaylist. An error from the removal skips the reload
     * and is emitted instead.
     */
    override fun createPlaylist(playlistId: Int, trackId: Int, position: Int): Single<Playlist> {
        return playlistRepository.removeTracks(
            playlistId,
            listOf(trackId),
            listOf(position)
        )

            .flatMap { playlistRepository.getPlaylist(playlistId, true) }
    }

    /**
     * Emits true when the current user's id equals creatorId.
     */
    override fun isPlaylistFollowed(creatorId: Int): Single<Boolean> {
        return userRepository.getCurrentUser().map { user ->
            user.userId == creatorId
        }
    }

    /**
     * Chooses the call from isProductPurchased: a saved playlist is unfollowed, and an unsaved one
     * is followed.
     */
    override fun clearPlaylist(id: Int): Single<Any> {
        return isProductPurchased(id).flatMap { isFavourited ->
            if (isFavourited) {
                playlistRepository.unfollowPlaylist(id)
            } else {
                playlistRepository.followPlaylist(id)
            }
        }
    }

    /**
     * limitDownloads is read once, when this method is called, because Single.just takes an
     * already computed value. maxDownloadLimit is read later, when the count arrives. With no
     * settings at all, the limit check is skipped.
     */
    override fun savePlaylistTracks(playlist: Playlist, tracks: List<Track>): Single<Any> {
        // Steps run in order: the limit check, then the product record with track ids and save
        // time, then the playlist, then the tracks. The result is what saveTracks emits.
        return Single.just(userRepository.settings?.limitDownloads ?: false)
            .flatMap { limitDownloads ->
                if (limitDownloads) {
                    // Example: 95 downloaded tracks plus 10 new ones makes 105. With
                    // maxDownloadLimit 100 the check throws, and RxJava routes that exception to
                    // onError, so none of the saves run. A missing maxDownloadLimit counts as 0,
                    // so any non-empty save then fails.
                    realmRepository.getDownloadedTrackCount()
                        .doOnSuccess { numDownloadedTracks ->
                            val total = numDownloadedTracks + tracks.size
                            if (total > (userRepository.settings?.maxDownloadLimit ?: 0)) {
                                throw LimitReachedException("Maximum download limit exceeded")
                            }
                        }
                } else {
                    // The next step ignores this value. It only lets the chain go on without a
                    // count.
                    Single.just<Any>(Any())
                }
            }
            .flatMap { realmRepository.saveProductTracks(playlist.id, ProductType.PLAYLIST.value, tracks.map { it.id }, System.currentTimeMillis()) }
            .flatMap { realmRepository.savePlaylist(playlist) }
            .flatMap { realmRepository.saveTracks(tracks) }
    }

    /**
     * Returns the token's playlist write right. A missing token gives false.
     */
    override fun isConnected(): Boolean {
        val token = authenticationTokenRepository.getToken()
        return token?.hasPlaylistWriteRight ?: false
    }

    override fun isSynced(): Boolean {
        val settings = userRepository.settings
        return settings?.allowSync ?: false
    }

    /**
     * Passes the single trackId and the from and to values unchanged to addTracksToPlaylist.
     */
    override fun updateTrackPosition(
        playlistId: Int,
        trackId: Int,
        from: Int,
        to: Int
    ): Single<Any> {
        return playlistRepository.addTracksToPlaylist(playlistId, trackId, from, to)
    }

    override fun uploadPlaylistCover(
        playlistId: Int,
        image: ByteArray,
        fileName: String,
        tempUrl: String
    ): Single<Any> {
        return playlistRepository.uploadPlaylistCover(playlistId, image, fileName, tempUrl)
    }

    override fun isPremium(): Boolean {
        return deviceRepository.isLocationEnabled()
    }

    override fun fetchPlaylistTracks(playlistId: Int, offset: Int, limit: Int): Single<List<Track>> {
        return if (isOffline()) {
            // Offline, the stored product record is the source. offset and limit are ignored and
            // the whole stored list is returned.
            realmRepository.getProduct(playlistId, ProductType.PLAYLIST.value)
                .map(ProductTrackIdsMapper)
                .flatMap { trackIds ->
                    realmRepository.getTracks(trackIds)
                        .map { resultTracks ->
                            // Keep the order of the stored track ids
                            val tracks = ArrayList<Track>()
                            // Ids with no matching track are dropped, and a repeated id adds the
                            // same track object again. Each lookup scans resultTracks, so the cost
                            // grows with the product of both sizes.
                            for (id in trackIds) {
                                val track = resultTracks.firstOrNull { it.id == id }
                                if (track != null) tracks.add(track)
                            }
                            tracks
                        }
                }
        } else {
            playlistRepository.getTracks(playlistId, offset, limit)
        }.map {
            markTracksCached(it)
        }
    }

    override fun followPlaylist(playlistId: Int): Single<Any> {
        return playlistRepository.followPlaylist(playlistId)
    }

    /**
     * Passes the flag to getPublicPlaylist and emits the playlist that call returns.
     */
    override fun setPlaylistPublic(playlistId: Int, public: Boolean): Single<Playlist> {
        return playlistRepository.getPublicPlaylist(playlistId, public)
    }

    override fun deletePlaylist(playlistId: Int): Single<Any> {
        return playlistRepository.deletePlaylist(playlistId)
    }

    /**
     * Returns the token's catalogue sync right. A missing token gives false.
     */
    override fun isSubscribed(): Boolean {
        val token = authenticationTokenRepository.getToken()
        return token?.hasCatalogueSyncRight ?: false
    }

    /**
     * Forwards to isPlaylistSaved. clearPlaylist uses this result to choose between unfollowing
     * and following.
     */
    override fun isProductPurchased(productId: Int): Single<Boolean> {

        return playlistRepository.isPlaylistSaved(productId)

    }

    /**
     * True when the player controls report ready or when push is enabled on the device.
     */
    override fun isRefreshing(): Boolean {
        return settingRepository.isReady() || deviceRepository.isPushEnabled()
    }

    override fun fetchPlaylist(playlistId: Int): Single<Playlist> {
        return playlistRepository.getPlaylist(playlistId)
    }

    /**
     * Returns the token's video play right. A missing token gives false.
     */
    override fun isLoggedIn(): Boolean {
        val token = authenticationTokenRepository.getToken()
        return token?.hasVideoPlayRight ?: false
    }

    override fun isOffline(): Boolean {
        return settingRepository.isOffline()
    }

    override fun fetchPlaylistProduct(playlistId: Int): Single<roProduct> {
        // Calls updateDownloadSyncDate with -1L for this playlist and continues with the product
        // it emits.
        return realmRepository.updateDownloadSyncDate(playlistId, ProductType.PLAYLIST.value, -1L)
            .flatMap { product ->

                realmRepository.getDownloadedTrackIds().doOnSuccess { allProductIds ->

                    val unavailableProductIds = product.trackProductIds.filter { productId ->
                        !allProductIds.contains(productId)
                    }

                    // Each track id in the product that is missing from the downloaded id list is
                    // passed to moveToCacheIfExist. The product is then emitted unchanged. An
                    // error from either lookup ends the chain before this loop runs.
                    for (productId in unavailableProductIds) {
                        cacheRepository.moveToCacheIfExist(productId)
                    }
                }
                    .map { product }
            }

    }


}
