package app.playlist.facade

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

/**
 * The is* queries answer at once with a plain Boolean. Every other operation except
 * markTracksCached returns its result wrapped in a Single.
 */
interface PlaylistFacade {

    fun savePlaylistTracks(playlist: Playlist, tracks: List<Track>): Single<Any>
    fun createPlaylist(userId: Int, trackId: Int, productId: Int): Single<Playlist>
    fun deletePlaylist(id: Int): Single<Any>
    fun clearPlaylist(id: Int): Single<Any>
    fun followPlaylist(id: Int): Single<Any>
    fun updateTrackPosition(playlistId: Int, trackId: Int, fromIndex: Int, toIndex: Int): Single<Any>

    fun uploadPlaylistCover(playlistId: Int, bytes: ByteArray, name: String, type: String): Single<Any>
    fun setPlaylistPublic(playlistId: Int, isPublic: Boolean): Single<Playlist>

    fun fetchPlaylist(id: Int): Single<Playlist>
    /**
     * AuthorPresenter's equivalent calls request page 1 as the first page.
     */
    fun fetchPlaylistTracks(id: Int, page: Int, pageSize: Int): Single<List<Track>>
    fun fetchPlaylistProduct(id: Int): Single<roProduct>
    fun isPlaylistFollowed(id: Int): Single<Boolean>
    fun isProductPurchased(id: Int): Single<Boolean>
    fun fetchProduct(trackId: Int): Single<roProduct>

    /**
     * Unlike the fetch methods, this hands back a plain list directly instead of a Single.
     */
    fun markTracksCached(tracks: List<Track>): List<Track>

    fun isOffline(): Boolean
    fun isLoggedIn(): Boolean
    fun isSubscribed(): Boolean
    fun isPremium(): Boolean
    fun isConnected(): Boolean
    fun isRefreshing(): Boolean
    fun isSynced(): Boolean
}
