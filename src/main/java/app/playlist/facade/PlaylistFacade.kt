package app.playlist.facade

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * The is* queries answer at once with a plain Boolean. Every other operation except
 * markTracksCached returns its result wrapped in x.
 */
interface PlaylistFacade {

    fun savePlaylistTracks(playlist: Playlist, tracks: List<Track>): x<Any>
    fun createPlaylist(userId: Int, trackId: Int, productId: Int): x<Playlist>
    fun deletePlaylist(id: Int): x<Any>
    fun clearPlaylist(id: Int): x<Any>
    fun followPlaylist(id: Int): x<Any>
    fun updateTrackPosition(playlistId: Int, trackId: Int, fromIndex: Int, toIndex: Int): x<Any>

    fun uploadPlaylistCover(playlistId: Int, bytes: ByteArray, name: String, type: String): x<Any>
    fun setPlaylistPublic(playlistId: Int, isPublic: Boolean): x<Playlist>

    fun fetchPlaylist(id: Int): x<Playlist>
    /**
     * AuthorPresenter's equivalent calls request page 1 as the first page.
     */
    fun fetchPlaylistTracks(id: Int, page: Int, pageSize: Int): x<List<Track>>
    fun fetchPlaylistProduct(id: Int): x<roProduct>
    fun isPlaylistFollowed(id: Int): x<Boolean>
    fun isProductPurchased(id: Int): x<Boolean>
    fun fetchProduct(trackId: Int): x<roProduct>

    /**
     * Unlike the fetch methods, this hands back a plain list directly instead of an x.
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
