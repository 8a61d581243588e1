/*
 * Declares lookups of tracks, albums and products by id, plus downloads of a whole album or of
 * chosen tracks. filterAvailable narrows a track list and returns a plain list. getProduct and
 * getProductInfo share a signature returning roProduct, while getProductStatus gives a Boolean for
 * the same kind of id.
 */
package app.track.repository

import com.galraro.data.album.model.Album
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

/**
 * The capability and account checks answer synchronously as plain Booleans, while lookups and
 * downloads return Single values.
 */
interface TrackRepository {

    fun findTrack(trackId: Int): Single<Track>

    fun findAlbumTracks(album: Album, trackIds: List<Int>): Single<List<Track>>

    fun downloadAlbum(album: Album): Single<Any>

    fun downloadTracks(album: Album, tracks: List<Track>): Single<Any>

    fun getProduct(productId: Int): Single<roProduct>

    fun getAlbums(productId: Int): Single<List<Album>>

    fun canPlay(): Boolean

    fun canDownload(): Boolean

    fun canStream(): Boolean

    fun canShare(): Boolean

    fun isOffline(): Boolean

    fun filterAvailable(trackList: List<Track>): List<Track>

    fun getProductStatus(productId: Int): Single<Boolean>

    fun getProductInfo(productId: Int): Single<roProduct>

    fun getAlbum(albumId: Int): Single<Album>

    fun isSubscribed(): Boolean

    fun isPremium(): Boolean

}
