package app.track.repository

import com.galraro.data.album.model.Album
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * The capability and account checks answer synchronously as plain Booleans, while lookups and
 * downloads return x values.
 */
interface TrackRepository {

    fun findTrack(trackId: Int): x<Track>

    fun findAlbumTracks(album: Album, trackIds: List<Int>): x<List<Track>>

    fun downloadAlbum(album: Album): x<Any>

    fun downloadTracks(album: Album, tracks: List<Track>): x<Any>

    fun getProduct(productId: Int): x<roProduct>

    fun getAlbums(productId: Int): x<List<Album>>

    fun canPlay(): Boolean

    fun canDownload(): Boolean

    fun canStream(): Boolean

    fun canShare(): Boolean

    fun isOffline(): Boolean

    fun filterAvailable(trackList: List<Track>): List<Track>

    fun getProductStatus(productId: Int): x<Boolean>

    fun getProductInfo(productId: Int): x<roProduct>

    fun getAlbum(albumId: Int): x<Album>

    fun isSubscribed(): Boolean

    fun isPremium(): Boolean

}
