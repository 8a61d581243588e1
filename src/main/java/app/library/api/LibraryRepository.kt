/*
 * Gives one entry point for library content keyed by an id and a ContentType: checking and
 * changing saved state, reading products, playlists and their tracks, deleting, following and
 * syncing playlists, uploading covers and clearing votes. Operations keyed by an id return RxJava
 * Singles, while account and sync flags such as isPremium or isSyncing are plain Boolean reads
 * that take no id.
 */
package app.library.api

import app.library.model.ContentType
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

/**
 * Calls without an id return plain values; every id-based call returns a Single.
 */
interface LibraryRepository {
    fun hasContent(id: Int, contentType: ContentType): Single<Boolean>
    fun getProduct(id: Int, type: ContentType): Single<Product>
    fun getContentTracks(id: Int, type: ContentType): Single<List<Track>>
    fun removeContent(id: Int, type: ContentType): Single<Any>
    fun deletePlaylist(id: Int): Single<Any>
    fun isPremium(): Boolean
    fun isPublicPlaylist(id: Int): Single<Boolean>
    fun unfollowPlaylist(id: Int): Single<Any>
    /**
     * Takes a whole Product rather than an id, yet still returns a Single like the id-based calls.
     */
    fun addProduct(product: Product, type: ContentType): Single<Any>
    fun isDownloaded(): Boolean
    fun isCloudSynced(): Boolean
    fun isOffline(): Boolean
    fun isPendingUpdate(): Boolean
    fun isSyncing(): Boolean
    fun uploadCover(id: Int, image: ByteArray, filename: String, contentType: String): Single<Any>
    fun getTrackCount(id: Int): Single<Int>
    fun downloadToCloud(id: Int): Single<Any>
    fun getPlaylist(id: Int, forceRefresh: Boolean): Single<Playlist>
    fun getTracks(id: Int): Single<List<Track>>
    fun getContentType(id: Int): Single<ContentType>
    fun isSyncEnabled(): Boolean
    fun isSaved(id: Int, contentType: ContentType): Single<Boolean>
    fun addToLibrary(id: Int, contentType: ContentType): Single<Any>
    fun removeFromLibrary(id: Int, contentType: ContentType): Single<Any>
    /**
     * intentType defaults to "All" when a caller omits it.
     */
    fun clearVotes(id: Int, contentType: ContentType, intentType: String = "All"): Single<Any>
    fun syncPlaylist(id: Int): Single<Any>
    fun clearSaved(id: Int, contentType: ContentType): Single<Any>
    fun removeFromPlaylist(playlistId: Int, track: Track): Single<Any>
}
