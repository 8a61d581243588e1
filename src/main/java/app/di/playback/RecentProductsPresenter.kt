/*
 * Loads the recently used products of one content type through ContentFacade, shows them on a
 * view, and turns taps into track playback, video playback, an album quick view or routing to the
 * product. Each request is kept as a Single in a field and subscribed to in onResume, and its
 * disposable is dropped in onPause. Each success or error handler sets its field back to null, so
 * a request still pending at pause is subscribed to again on the next resume. attach must run
 * before results arrive or taps are handled, since view and router are lateinit.
 */
package app.di.playback

import android.os.Bundle
import app.data.facade.ContentFacade
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import com.galraro.data.player.PlayerSource

class RecentProductsPresenter(
    private val recentProductFacade: ContentFacade,
    analytics: Analytics,
    private val config: AppConfig
) : BasePresenter {

    private lateinit var view: RecentProductsView
    private lateinit var router: RecentProductsRouter
    /**
     * Non-null while a fetch has not yet delivered; showProducts checks this to avoid showing a
     * list that a fresh result will replace.
     */
    private var productsSingle: Single<List<Product>>? = null
    private var productsDisposable: Disposable? = null
    private var removeSingle: Single<Int>? = null
    private var removeDisposable: Disposable? = null
    private var albumSingle: Single<Pair<Album, List<Track>>>? = null
    private var albumDisposable: Disposable? = null
    /**
     * Stays null without saved state, and then fetchProducts yields an error, so the view ends in
     * the empty state.
     */
    private var type: ContentType? = null
    /**
     * Set only from TRACK or VIDEO results; playRecentProduct searches it for the tapped product's
     * position.
     */
    private var tracks: List<Track>? = null

    interface RecentProductsView {
        fun showEmpty()
        fun showList(products: List<Product>)
        fun playTracks(
            position: Int,
            tracks: List<Track>,
            sourceInfo: PlayerSource? = null,
            fromOffline: Boolean
        )
        fun showError()
        fun removeProduct(position: Int)
        fun playVideo(track: Track)
        fun setViewMode(isListView: Boolean)
        fun showAlbum(album: Album, tracks: List<Track>)
    }

    interface RecentProductsRouter {
        fun openProduct(product: Product)
    }

    override fun restoreState(savedState: Bundle?) {
        savedState?.let {
            // Enum valueOf throws IllegalArgumentException if the stored name matches no
            // ContentType constant.
            type = it.getString("recent_type")?.let { value -> ContentType.valueOf(value) }
        }
        productsSingle = fetchProducts()
    }

    fun showProducts(products: List<Product>, isListView: Boolean) {
        view.setViewMode(isListView)
        // The given list is shown only when no fetch is pending; otherwise subscribeProducts
        // delivers the loaded list.
        if (productsSingle == null) {
            if (products.isEmpty()) {
                view.showEmpty()
            } else {
                view.showList(products)
            }
        }
    }

    override fun onResume() {
        productsDisposable = subscribeProducts()
        removeDisposable = subscribeRemove()
        albumDisposable = subscribeAlbum()
    }

    override fun onPause() {
        productsDisposable?.dispose()
        removeDisposable?.dispose()
        albumDisposable?.dispose()
    }

    fun attach(view: RecentProductsView, router: RecentProductsRouter) {
        this.view = view
        this.router = router
    }

    fun removeRecentProduct(product: Product) {
        removeSingle = removeProductCall(product)
        removeDisposable = subscribeRemove()
    }

    fun playRecentProduct(recentProduct: Product) {
        when (type) {
            ContentType.TRACK -> {
                // The position is taken in the filtered list: with tracks [a without allowStream,
                // b, c], tapping c plays index 1 of [b, c].
                val currentList = tracks?.filter { it.allowStream }
                if (currentList.isNullOrEmpty()) return
                val position = currentList.indexOfFirst { it.id == recentProduct.id }
                if (position != -1) {
                    view.playTracks(position, currentList, fromOffline = recentProductFacade.isOffline())
                }
            }
            // The index is only a membership check here; the tapped product itself is cast to
            // Track and played.
            ContentType.VIDEO -> {
                val videolist = tracks?.filter { it.allowStream }
                if (videolist.isNullOrEmpty()) return
                val position = videolist.indexOfFirst { it.id == recentProduct.id }
                if (position != -1) {
                    if (recentProductFacade.isSignedIn()) {
                        view.playVideo(recentProduct as Track)
                    } else {
                        view.showError()
                    }
                }
            }
            else -> {
                // Albums open in the quick view only when the config enables it; every other
                // product goes to the router.
                if (config.isAlbumQuickViewEnabled() && recentProduct is Album) {
                    loadAlbum(recentProduct)
                } else {
                    router.openProduct(recentProduct)
                }
            }
        }
    }

    /**
     * Subscribes at once instead of waiting for onResume, replacing the previous disposable field.
     */
    fun refresh() {
        productsSingle = fetchProducts()
        productsDisposable = subscribeProducts()
    }

    private fun loadAlbum(album: Album) {
        // While an album load is pending, further taps are ignored; both handlers in
        // subscribeAlbum clear the field and allow the next load.
        if (albumSingle == null) {
            albumSingle = fetchAlbumWithTracks(album)
            albumDisposable = subscribeAlbum()
        }
    }

    private fun fetchAlbumWithTracks(album: Album): Single<Pair<Album, List<Track>>> {
        val observable = recentProductFacade.loadAlbumWithTracks(album)

        return observable.cacheOnMainThread()
    }

    private fun subscribeAlbum(): Disposable? {
        return albumSingle?.subscribeTuned({
            albumSingle = null
            view.showAlbum(it.first, it.second)
        }, {
            albumSingle = null
        })
    }

    private fun fetchProducts(): Single<List<Product>> {
        // Each content type maps to one facade loader; VIDEO lists downloaded tracks.
        val observable = when (type) {
            ContentType.STATION -> recentProductFacade.loadStations()
            ContentType.ALBUM -> recentProductFacade.loadAlbums()
            ContentType.ARTIST -> recentProductFacade.loadArtists()
            ContentType.PLAYLIST -> recentProductFacade.loadPlaylists()
            ContentType.TRACK -> recentProductFacade.loadTracks()
            ContentType.VIDEO -> recentProductFacade.loadDownloadedTracks()
            ContentType.PODCAST -> recentProductFacade.loadPodcasts()
            else -> Single.error(java.lang.IllegalStateException("invalid type"))
        }
        return observable.cacheOnMainThread() as Single<List<Product>>
    }

    private fun subscribeProducts(): Disposable? {
        return productsSingle?.subscribeTuned({
            productsSingle = null
            // Keeps the loaded tracks so later taps can find a playback position among them.
            if (type == ContentType.TRACK || type == ContentType.VIDEO) this.tracks = it as List<Track>?
            if (it.isEmpty()) {
                view.showEmpty()
            } else {
                view.showList(it)
            }
        }, {
            // A failed load shows the same empty state as an empty result.
            productsSingle = null
            view.showEmpty()
        })
    }

    /**
     * Calls the facade to remove the product; the view is told to remove it as soon as the call is subscribed
     */
    private fun removeProductCall(product: Product): Single<Int> {
        val observable = recentProductFacade.getProductCount(product).doOnSubscribe {
            view.removeProduct(product.id)
        }
        return observable.cacheOnMainThread()
    }

    /**
     * Both handlers only clear removeSingle, so the next onResume does not subscribe to a finished
     * removal again.
     */
    private fun subscribeRemove(): Disposable? {
        return removeSingle?.subscribeTuned({
            removeSingle = null
        }, {
            removeSingle = null
        })
    }
}
