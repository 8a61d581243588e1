package app.library.api

import app.library.model.ContentType
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * Calls without an id return plain values; every id-based call returns x.
 */
interface LibraryRepository {
    fun hasContent(id: Int, contentType: ContentType): x<Boolean>
    fun getProduct(id: Int, type: ContentType): x<Product>
    fun getContentTracks(id: Int, type: ContentType): x<List<Track>>
    fun removeContent(id: Int, type: ContentType): x<Any>
    fun deletePlaylist(id: Int): x<Any>
    fun isPremium(): Boolean
    fun isPublicPlaylist(id: Int): x<Boolean>
    fun unfollowPlaylist(id: Int): x<Any>
    fun addProduct(product: Product, type: ContentType): x<Any>
    fun isDownloaded(): Boolean
    fun isCloudSynced(): Boolean
    fun isOffline(): Boolean
    fun isPendingUpdate(): Boolean
    fun isSyncing(): Boolean
    fun uploadCover(id: Int, image: ByteArray, filename: String, contentType: String): x<Any>
    fun getTrackCount(id: Int): x<Int>
    fun downloadToCloud(id: Int): x<Any>
    fun getPlaylist(id: Int, forceRefresh: Boolean): x<Playlist>
    fun getTracks(id: Int): x<List<Track>>
    fun getContentType(id: Int): x<ContentType>
    fun isSyncEnabled(): Boolean
    fun isSaved(id: Int, contentType: ContentType): x<Boolean>
    fun addToLibrary(id: Int, contentType: ContentType): x<Any>
    fun removeFromLibrary(id: Int, contentType: ContentType): x<Any>
    /**
     * intentType falls back to "All" when the caller leaves it out.
     */
    fun clearVotes(id: Int, contentType: ContentType, intentType: String = "All"): x<Any>
    fun syncPlaylist(id: Int): x<Any>
    fun clearSaved(id: Int, contentType: ContentType): x<Any>
    fun removeFromPlaylist(playlistId: Int, track: Track): x<Any>
}
