/*
 * Keeps at most one list request and one album request in flight, each held as a Single that
 * outlives a pause. onPause disposes only the subscriptions, onResume subscribes to whatever
 * request is still held, and each success or error handler clears its request so another can
 * start. Loaded pages pile up in products while offset and hasMore decide the next request. attach
 * must run before onCreate, because onCreate already asks the view to show loading or the empty
 * state.
 */
package app.productlist.mapping

import android.os.Bundle
import app.catalog.CatalogFacade
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * Presenter of a "see all" product list (ProductListActivity). The list kind comes from the
 * arguments ("product_list_type", with "product_list_id" for an artist's, author's, station's or
 * user's list, "product_list_tag" for a tag list and "targetTime" for time-of-day albums) and
 * decides which catalog call fills it. Paged lists load PAGE_SIZE products at a time from a
 * 1-based item offset; the other lists load once.
 */
class ProductListPresenter(
    private val facade: CatalogFacade,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Set by attach; being lateinit, any view call before attach throws.
     */
    private lateinit var view: ProductListView

    /**
     * Stays UNSUPPORTED when no arguments are given or the type name matches no enum constant, and
     * then createRequest yields no request.
     */
    private var listType = ProductListType.UNSUPPORTED
    private var listId = 0
    private var listTag: String? = null
    private var targetTime = false

    private val products = mutableListOf<Product>()
    /**
     * 1-based item offset of the next page: 1, then 21, 41 and so on, since each successful page
     * adds PAGE_SIZE.
     */
    private var offset = 1
    private var hasMore = true

    /**
     * Non-null from the moment a page is requested until its success or error handler runs; while
     * set, loadNextPage does nothing.
     */
    private var listRequest: Single<List<Product>>? = null
    private var listSubscription: Disposable? = null
    private var albumRequest: Single<Pair<Album, List<Track>>>? = null
    private var albumSubscription: Disposable? = null
    /**
     * Id of the album whose details are loading, kept so the error handler can open its page.
     */
    private var pendingAlbumId = 0

    fun attach(view: ProductListView) {
        this.view = view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The arguments are read from this bundle; getInt and getBoolean give 0 and false for
        // missing keys.
        savedInstanceState?.let { args ->
            listType = args.getString("product_list_type")
                ?.let { name -> ProductListType.values().firstOrNull { it.name == name } }
                ?: ProductListType.UNSUPPORTED
            listId = args.getInt("product_list_id")
            listTag = args.getString("product_list_tag")
            targetTime = args.getBoolean("targetTime")
        }
        // The first page is only requested here; onResume subscribes to it.
        if (products.isEmpty() && listRequest == null) {
            loadNextPage(subscribe = false)
        }
    }

    /**
     * Only the subscriptions are dropped; listRequest and albumRequest stay set, so loadNextPage
     * and openAlbum ignore calls until onResume subscribes again and a handler clears them.
     */
    override fun onPause() {
        listSubscription?.dispose()
        albumSubscription?.dispose()
    }

    override fun onResume() {
        listSubscription = subscribeList()
        albumSubscription = subscribeAlbum()
    }

    /** Loads the next page; ignored while a page is loading or when the list has ended. */
    fun loadNextPage(subscribe: Boolean = true) {
        // A second call while a page is loading would otherwise ask for the same offset twice.
        if (listRequest != null || !hasMore) {
            return
        }
        if (products.isEmpty()) {
            view.showLoading()
        }
        // createRequest returns null for COLLECTION and UNSUPPORTED, which ends the list at once
        // with the empty state.
        listRequest = createRequest()?.cacheOnMainThread()
        if (listRequest == null) {
            hasMore = false
            view.showEmpty()
            return
        }
        // onCreate passes false so that onResume does the first subscribe; any other caller
        // subscribes right away.
        if (subscribe) {
            listSubscription = subscribeList()
        }
    }

    /** Starts the list over from its first page. */
    fun reload() {
        // Disposing first keeps a page still in flight from being added after the list is cleared.
        listSubscription?.dispose()
        listRequest = null
        products.clear()
        offset = 1
        hasMore = true
        loadNextPage()
    }

    /**
     * After an error the offset was not advanced, so the same page is asked for again; a failed
     * second page, for example, is retried from offset 21.
     */
    fun retry() = loadNextPage()

    /** Drops a product that left the collection, so a reload does not bring it back. */
    fun deleteFromCollection(id: Int) {
        // The item offset is left as it is, so the next page is requested from the same position
        // as before the removal.
        products.removeAll { it.id == id }
        if (products.isEmpty()) {
            view.showEmpty()
        }
    }

    /** Keeps the edited playlist in place of the old one. */
    fun updatePlaylist(playlist: Playlist) {
        // Only the first product with the playlist's id is replaced; nothing happens when none
        // matches.
        val index = products.indexOfFirst { it.id == playlist.id }
        if (index >= 0) {
            products[index] = playlist
        }
    }

    /** Plays the tracks of the list from the chosen one; videos need the video right. */
    fun playTrack(track: Track) {
        // Other product kinds are dropped, so the index counts tracks only: with products [album,
        // track A, track B], choosing B gives index 1.
        val tracks = products.filterIsInstance<Track>()
        // An id not found gives -1, which becomes 0, so play starts from the first track.
        val index = tracks.indexOfFirst { it.id == track.id }.coerceAtLeast(0)
        if (track.isVideo) {
            if (facade.isReady()) view.playVideos(tracks, index) else view.showVideoUnavailable()
        } else {
            view.playTracks(tracks, index)
        }
    }

    /** Opens an album: played in place when inline albums are on, else its page. */
    fun openAlbum(album: Album) {
        if (config.isInlineAlbumEnabled()) {
            // A tap while an album is still loading is ignored, so only one album request runs at
            // a time.
            if (albumRequest == null) {
                pendingAlbumId = album.id
                albumRequest = facade.loadAlbumDetails(album).cacheOnMainThread()
                albumSubscription = subscribeAlbum()
            }
        } else {
            view.openAlbum(album.id)
        }
    }

    private fun subscribeList(): Disposable? {
        // Returns null when no request is held. On success the page is appended, the offset moves
        // on by PAGE_SIZE and hasMore stays true only for a paged list whose page came back full:
        // 20 items keep it open, 13 end it.
        return listRequest?.subscribeTuned(
            onSuccess = {
                listRequest = null
                products.addAll(it)
                offset += PAGE_SIZE
                hasMore = isPaged() && it.size >= PAGE_SIZE
                if (products.isEmpty()) view.showEmpty() else view.showProducts(products.toList(), hasMore)
            },
            onError = {
                listRequest = null
                // A 404 is the end of the data; the list shows what it has, or its empty state.
                if (it is HttpException && it.code() == 404) {
                    hasMore = false
                    if (products.isEmpty()) view.showEmpty() else view.showProducts(products.toList(), false)
                } else {
                    // hasMore is left unchanged here, so retry can ask for the same page again.
                    view.showError()
                }
            }
        )
    }

    private fun subscribeAlbum(): Disposable? {
        // The album request is cleared on either outcome so the next openAlbum call can start a
        // new one.
        return albumRequest?.subscribeTuned(
            onSuccess = {
                albumRequest = null
                view.playAlbum(it.first, it.second)
            },
            onError = {
                // The album could not be played in place, so its page is opened instead.
                albumRequest = null
                view.openAlbum(pendingAlbumId)
            }
        )
    }

    /**
     * Every branch of createRequest that passes no offset is in NOT_PAGED, so those lists are
     * requested once.
     */
    private fun isPaged(): Boolean = listType !in NOT_PAGED

    @Suppress("UNCHECKED_CAST")
    private fun createRequest(): Single<List<Product>>? {
        val tag = listTag.orEmpty()
        // Each branch yields a Single of a list of one Product subtype; the out projection lets
        // them share one type.
        val request: Single<out List<Product>> = when (listType) {
            ProductListType.FAV_STATIONS -> facade.loadStationPage(offset, PAGE_SIZE)
            ProductListType.FOLLOWED_ARTISTS -> facade.loadArtistPage(offset, PAGE_SIZE)
            ProductListType.FAV_ALBUMS -> facade.loadAlbumPage(offset, PAGE_SIZE)
            ProductListType.FAV_PLAYLISTS -> facade.loadPlaylistPage(offset, PAGE_SIZE)
            ProductListType.FAV_SONGS -> facade.loadTrackPage(offset, PAGE_SIZE)
            ProductListType.FAV_VIDEOS -> facade.loadTrackList(offset, PAGE_SIZE)
            ProductListType.FAV_PODCAST -> facade.loadPodcastPage(offset, PAGE_SIZE)
            ProductListType.MY_PLAYLISTS -> facade.loadPlaylists(offset, PAGE_SIZE)
            ProductListType.TAGGED_STATIONS -> facade.searchStations(tag, offset, PAGE_SIZE)
            ProductListType.TAGGED_ARTISTS -> facade.searchArtists(tag, offset, PAGE_SIZE)
            // targetTime picks findAlbums instead of searchAlbums for the same tag and paging.
            ProductListType.TAGGED_ALBUMS ->
                if (targetTime) facade.findAlbums(tag, offset, PAGE_SIZE) else facade.searchAlbums(tag, offset, PAGE_SIZE)
            ProductListType.TAGGED_PLAYLISTS -> facade.searchPlaylists(tag, offset, PAGE_SIZE)
            ProductListType.TAGGED_PODCASTS -> facade.searchPodcasts(tag, offset, PAGE_SIZE)
            ProductListType.TAGGED_USERS -> facade.searchProfiles(tag)
            ProductListType.TRENDING_STATIONS -> facade.loadStations()
            ProductListType.TRENDING_ARTISTS -> facade.loadArtistSummaries(offset, PAGE_SIZE)
            ProductListType.TRENDING_ALBUMS -> facade.loadAlbumSummaries(offset, PAGE_SIZE)
            ProductListType.TRENDING_PLAYLISTS -> facade.loadPlaylistSummaries(offset, PAGE_SIZE)
            ProductListType.USER_STATIONS -> facade.loadStationsByGenre(listId, offset, PAGE_SIZE)
            ProductListType.USER_ARTISTS -> facade.loadTagArtists(listId, offset, PAGE_SIZE)
            ProductListType.USER_ALBUMS -> facade.loadReleasePage(listId, offset, PAGE_SIZE)
            ProductListType.USER_PODCASTS -> facade.loadPodcastsByTag(listId, offset, PAGE_SIZE)
            ProductListType.SUGGESTED_STATIONS -> facade.loadStationSummaries(offset, PAGE_SIZE)
            ProductListType.RECOMMENDED_ARTISTS -> facade.loadArtistList(offset, PAGE_SIZE)
            ProductListType.NEW_RELEASES -> facade.loadReleases(offset, PAGE_SIZE)
            ProductListType.DISCOVER_BYTAG -> facade.searchTags(tag)
            ProductListType.STATION_FEATURE_ARTIST -> facade.loadArtistFeed(listId)
            ProductListType.STATION_SIMILAR -> facade.loadStationFeed(listId)
            ProductListType.ARTIST_VIDEO -> facade.loadTagTracks(listId, offset, PAGE_SIZE, SortOrder.NEWEST)
            ProductListType.ARTIST_STATION -> facade.loadStationList(listId)
            ProductListType.ARTIST_ALBUM -> facade.loadTagAlbums(listId, offset, PAGE_SIZE, SortOrder.NEW_RELEASE)
            ProductListType.ARTIST_APPEAR_ON -> facade.loadAlbumsByOrder(listId, SortOrder.NEW_RELEASE)
            ProductListType.ARTIST_SIMILAR -> facade.loadArtists(listId)
            ProductListType.ARTIST_TRACKS -> facade.loadTrackFeed(listId)
            ProductListType.ARTIST_LATEST -> facade.loadTracks(listId)
            ProductListType.AUTHOR_PODCAST -> facade.loadPodcasts(listId, offset, PAGE_SIZE)
            ProductListType.AUTHOR_EPISODE -> facade.loadEpisodePage(listId, offset, PAGE_SIZE)
            ProductListType.ALBUM_MORE_FROM_ARTIST -> facade.loadAlbums(listId)
            ProductListType.DAILY_MOTION_PLAYLIST -> facade.loadDailymotionPlaylists(offset, PAGE_SIZE)
            ProductListType.DAILY_MOTION_VIDEO -> facade.searchVideos(tag, offset, PAGE_SIZE)
            // These kinds have no request; the null return makes loadNextPage show the empty state
            // and end the list.
            ProductListType.COLLECTION, ProductListType.UNSUPPORTED -> return null
        }
        // The unchecked cast only drops the out projection; the lists are then only read, by
        // addAll in subscribeList.
        return request as Single<List<Product>>
    }

    interface ProductListView {
        fun showLoading()
        fun showProducts(products: List<Product>, hasMore: Boolean)
        fun showEmpty()
        fun showError()
        fun playTracks(tracks: List<Track>, index: Int)
        fun playVideos(tracks: List<Track>, index: Int)
        fun showVideoUnavailable()
        fun playAlbum(album: Album, tracks: List<Track>)
        fun openAlbum(albumId: Int)
    }

    private companion object {
        /**
         * Items per request, and also the threshold for hasMore, since a shorter page ends a paged
         * list.
         */
        const val PAGE_SIZE = 20

        // Lists that come in one response (the second table of ProductListSwitchMap, plus the
        // tag-user and more-from-artist lists).
        val NOT_PAGED = setOf(
            ProductListType.TRENDING_STATIONS,
            ProductListType.DISCOVER_BYTAG,
            ProductListType.STATION_FEATURE_ARTIST,
            ProductListType.STATION_SIMILAR,
            ProductListType.ARTIST_STATION,
            ProductListType.ARTIST_APPEAR_ON,
            ProductListType.ARTIST_SIMILAR,
            ProductListType.ARTIST_TRACKS,
            ProductListType.ARTIST_LATEST,
            ProductListType.TAGGED_USERS,
            ProductListType.ALBUM_MORE_FROM_ARTIST
        )
    }
}
