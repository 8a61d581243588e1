/*
 * Implements AlbumFacade for album and playlist downloads over the local store, cache, remote
 * repositories and settings. saveProductToDatabase first enforces the user's download limit, then
 * writes the product-track link, the product and its tracks in that order. removeSyncedProduct
 * does the reverse: it marks the product's sync date and moves tracks no longer listed as
 * downloaded into the cache. The favourite methods read the current saved state before calling the
 * matching repository call, and the Boolean getters each read a single flag from a device, token,
 * player or user setting.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PlaylistService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.playback.facade.AlbumFacade
import com.galraro.data.album.model.Album
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single

class ProductDownloadGateway(
        private val trackRepository: TrackRepository,
        private val albumRepository: AlbumRepository,
        private val playlistRepository: PlaylistService,
        private val realmRepository: LocalDataStore,
        private val cacheRepository: DownloadRepository,
        private val userRepository: UserRepository,
        private val deviceRepository: DeviceRepository,
        private val authenticationTokenRepository: AuthRepository,
        private val settingRepository: PlayerControls
) : AlbumFacade {

    /**
     * Writes -1L as the sync date of the product, typed PLAYLIST or ALBUM by isPlaylist, and
     * continues with the product that call returns.
     */
    override fun removeSyncedProduct(trackId: Int, isPlaylist: Boolean): Single<roProduct?> {
        return realmRepository.updateDownloadSyncDate(trackId, if (isPlaylist) ProductType.PLAYLIST.value else ProductType.ALBUM.value, -1L).flatMap { currentProduct ->
            // Tracks of this product that are no longer listed are moved to the cache
            val trackIdsToMove = realmRepository.getDownloadedTrackIds().doOnSuccess { updatedTracks ->
                val newTracks = currentProduct.trackProductIds.filter { oldTrack ->
                    !updatedTracks.contains(oldTrack)
                }
                // For example, product tracks [1, 2, 3] with downloaded ids [2] move tracks 1 and
                // 3.
                for (trackProductId in newTracks) {
                    cacheRepository.moveToCacheIfExist(trackProductId)
                }
            }

            // The moves happen as a side effect in doOnSuccess; map then drops the id list and
            // emits the product itself. An error from getDownloadedTrackIds fails the whole
            // Single.
            trackIdsToMove.map {
                currentProduct
            }
        }
    }

    override fun saveProductToDatabase(product: Product, tracks: List<Track>): Single<Any> {
        // Null settings count as no limit, so the check below is skipped.
        return Single.just(userRepository.settings?.limitDownloads
                ?: false).flatMap { limitDownloads ->
            if (!limitDownloads) {
                return@flatMap Single.just(Any())
            }
            realmRepository.getDownloadedTrackCount().doOnSuccess {
                // Fails only when the stored count plus the new tracks is strictly greater than
                // the limit; null settings make the limit 0. With a limit of 100, 90 stored plus
                // 10 new passes, while 95 plus 10 fails. The throw inside doOnSuccess reaches the
                // caller as an error of the Single.
                if (it + tracks.size > userRepository.settings?.maxDownloadLimit ?: 0) {
                    throw LimitReachedException("Maximum download limit exceeded")
                }
            }
        }.flatMap {
            // Each write waits for the previous one, so a failure stops the later writes. Albums
            // link the primary release id and its trackIds, while playlists link their own id and
            // the ids of the passed tracks. Both use the current time as the timestamp.
            if (product is Album) {
                realmRepository.saveProductTracks(product.primaryRelease.id, ProductType.ALBUM.value, product.primaryRelease.trackIds, System.currentTimeMillis()).flatMap {
                    realmRepository.saveAlbum(product)
                }.flatMap {
                    realmRepository.saveTracks(tracks)
                }
            } else if (product is Playlist) {
                realmRepository.saveProductTracks(product.id, ProductType.PLAYLIST.value, tracks.map { it.id }, System.currentTimeMillis()).flatMap {
                    realmRepository.savePlaylist(product)
                }.flatMap {
                    realmRepository.saveTracks(tracks)
                }
            } else {
                // Any other Product subtype throws inside flatMap, and RxJava delivers it as an
                // error of the returned Single.
                throw IllegalArgumentException("This product type does not support download from album player")
            }
        }
    }

    override fun toggleFlag(id: Int, isPlaylist: Boolean): Single<Any> {
        // The returned Single is the one from whichever repository call is chosen below.
        return setProductFavorite(id, isPlaylist).flatMap {
            // A true result calls unfollowPlaylist or addFavouriteAlbum. A false result calls
            // followPlaylist or removeFavouriteAlbum.
            if (it) {
                if (isPlaylist) {
                    playlistRepository.unfollowPlaylist(id)
                } else {
                    albumRepository.addFavouriteAlbum(id)
                }
            } else {
                if (isPlaylist) {
                    playlistRepository.followPlaylist(id)
                } else {
                    albumRepository.removeFavouriteAlbum(id)
                }
            }
        }

    }

    override fun loadProduct(productId: Int, isPlaylist: Boolean): Single<roProduct> {
        return realmRepository.getProduct(productId, if (isPlaylist) ProductType.PLAYLIST.value else ProductType.ALBUM.value)
    }

    override fun loadAlbumTracks(album: Album): Single<Pair<Album, List<Track>>> {
        // Requests only the AUDIO tracks of the album's primary release and pairs the result with
        // the album passed in.
        return albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).map { Pair(album, it) }
    }

    /**
     * Only queries state and writes nothing: isPlaylistSaved for playlists, isAlbumFavourited for
     * albums.
     */
    override fun setProductFavorite(productId: Int, isPlaylist: Boolean): Single<Boolean> {
        return if (isPlaylist) {
            playlistRepository.isPlaylistSaved(productId)
        } else {
            albumRepository.isAlbumFavourited(productId)
        }
    }

    override fun isAuthenticated(): Boolean {
        // The result comes entirely from DeviceRepository.isLocationEnabled.
        return deviceRepository.isLocationEnabled()
    }

    override fun hasNetwork(): Boolean {
        // True only when a token exists and its hasCatalogueSyncRight is true. A missing token
        // gives false.
        return authenticationTokenRepository.getToken()?.hasCatalogueSyncRight ?: false
    }

    override fun isSaved(): Boolean {
        // True when PlayerControls reports ready or the device has push enabled.
        return settingRepository.isReady() || deviceRepository.isPushEnabled()
    }

    override fun isOffline(): Boolean {
        return settingRepository.isOffline()
    }

    override fun canPlay(): Boolean {
        // Reads allowSync from the user settings. Null settings give false.
        return userRepository.settings?.allowSync ?: false
    }
}
