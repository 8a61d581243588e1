package app.playback.facade

import com.galraro.data.album.model.Album
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track

import io.reactivex.rxjava3.core.Single as x

/**
 * Backs AlbumPresenter. Its isDj arguments receive the presenter's save flag, and
 * removeSyncedProduct may yield null.
 */
interface AlbumFacade {

    fun isSaved(): Boolean

    fun isAuthenticated(): Boolean

    fun isOffline(): Boolean

    fun hasNetwork(): Boolean

    fun canPlay(): Boolean

    fun loadAlbumTracks(album: Album): x<Pair<Album, List<Track>>>

    fun loadProduct(packId: Int, isDj: Boolean): x<roProduct>

    fun setProductFavorite(packId: Int, isDj: Boolean): x<Boolean>

    fun saveProductToDatabase(product: Product, tracks: List<Track>): x<Any>

    fun removeSyncedProduct(packId: Int, isDj: Boolean): x<roProduct?>

    fun toggleFlag(packId: Int, isDj: Boolean): x<Any>
}
