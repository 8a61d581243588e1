/*
 * Declares the operations AlbumPresenter relies on: synchronous checks of saved, authentication,
 * offline, network and playback state, and RxJava Single calls that load album tracks or a product
 * and change its favorite, saved and flag state.
 */
package app.playback.facade

import com.galraro.data.album.model.Album
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track

import io.reactivex.rxjava3.core.Single

interface AlbumFacade {

    fun isSaved(): Boolean

    fun isAuthenticated(): Boolean

    fun isOffline(): Boolean

    fun hasNetwork(): Boolean

    fun canPlay(): Boolean

    fun loadAlbumTracks(album: Album): Single<Pair<Album, List<Track>>>

    fun loadProduct(packId: Int, isDj: Boolean): Single<roProduct>

    fun setProductFavorite(packId: Int, isDj: Boolean): Single<Boolean>

    fun saveProductToDatabase(product: Product, tracks: List<Track>): Single<Any>

    fun removeSyncedProduct(packId: Int, isDj: Boolean): Single<roProduct?>

    fun toggleFlag(packId: Int, isDj: Boolean): Single<Any>
}
