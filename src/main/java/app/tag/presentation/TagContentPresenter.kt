/*
 * Drives a screen that shows one tag and four paged sections of stations, artists, albums and
 * playlists, all fetched through TagContentFacade. restoreArguments reads the tag, or only its
 * name, from the bundle. The stored Singles are subscribed in onResume and disposed in onPause.
 * Each result is appended to that section's list and pushed to TagContentView. Every section keeps
 * its own Single, Disposable, list and page counter, and a non-null Single marks a request that
 * has not yet delivered.
 */
package app.tag.presentation

import android.os.Bundle

import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.presentation.contents.view.ContentCardStyle

import app.tag.data.TagContentFacade

import app.base.BasePresenter

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import retrofit2.HttpException

class TagContentPresenter(
    private val facade: TagContentFacade,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Set by bind; reading either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: TagContentView
    private lateinit var router: TagContentRouter

    /**
     * The result callbacks reset each Single to null, so onResume never subscribes to a finished
     * request again. The fetch methods skip their work while their Single is set.
     */
    private var tagObservable: Single<Tag>? = null
    private var tagSubscription: Disposable? = null
    private var stationsObservable: Single<List<Station>>? = null
    private var stationsSubscription: Disposable? = null

    private var playlistsObservable: Single<List<Playlist>>? = null
    private var playlistsSubscription: Disposable? = null
    private var artistsObservable: Single<List<Artist>>? = null
    private var artistsSubscription: Disposable? = null
    private var albumsObservable: Single<List<Album>>? = null
    private var albumsSubscription: Disposable? = null

    /**
     * Every fetch and open method reads this through tag!!, so they throw until the tag has been
     * restored or fetched.
     */
    private var tag: Tag? = null
    private var displayType : ContentCardStyle = ContentCardStyle.LANDSCAPE
    private var displayTitle = true

    private val stations = mutableListOf<Station>()
    private val artists = mutableListOf<Artist>()
    private val albums = mutableListOf<Album>()
    private val playlists = mutableListOf<Playlist>()

    /**
     * Pages start at 1 and move to 11, 21 and so on with each load-more.
     */
    private var stationsPage = 1
    private var artistsPage = 1
    private var albumsPage = 1
    private var playlistsPage = 1


    /**
     * Returns null when no tag lookup is pending, so onResume can call it every time. On success
     * the tag is stored and shown, then every section reloads with immediate subscription because
     * the screen is already resumed.
     */
    private fun subscribeToTag(): Disposable? =
        tagObservable?.subscribeTuned({
            tagObservable = null
            this.tag = it
            view.showTag(tag = it, type = displayType, displayTitle = displayTitle)
            reload()
        }, {
            tagObservable = null
            view.showError()
        })


    /**
     * Resets all four sections to page 1 with empty lists. Each section is then shown as empty if
     * config turns it off, or starts its first-page fetch. Disabled sections never set their
     * Single, so showEmptyIfNoData counts them as settled. With subscribe false the Singles are
     * only stored, and onResume subscribes them later.
     */
    private fun reload(subscribe: Boolean = true) {
        stations.clear()
        artists.clear()
        albums.clear()
        playlists.clear()
        this.stationsPage = 1
        this.artistsPage = 1
        this.albumsPage = 1
        this.playlistsPage = 1

        if (!config.hasStations()) {
            view.showStationsEmpty()
        } else {
            fetchStations(subscribe = subscribe, loadMore = false)
        }

        if (!config.hasArtists()) {
            view.showArtistsEmpty()
        } else {
            fetchArtists(subscribe = subscribe, loadMore = false)
        }

        if (!config.hasAlbums()) {
            view.showAlbumsEmpty()
        } else {
            fetchAlbums(subscribe = subscribe, loadMore = false)
        }

        if (!config.hasPlaylists()) {
            view.showPlaylistsEmpty()
        } else {
            fetchPlaylists(subscribe = subscribe, loadMore = false)
        }
    }


    private fun loadAlbums(tagName :  String, page: Int, limit: Int): Single<List<Album>> {
        // The loading state appears only for page 1, so a load-more keeps the current list on
        // screen. It fires on every subscription, including a re-subscribe after resume.
        return facade.loadAlbumsWithTag(tagName, page, limit).doOnSubscribe {
            if (page == 1) view.showAlbumsLoading()
        }.cacheOnMainThread()
    }

    /**
     * Appends the batch to the accumulated list and shows the whole list. hasMore looks at the
     * batch size only: a batch of 10 gives true, and a batch of 7 gives false.
     */
    private fun subscribeAlbums(): Disposable? =
        albumsObservable?.subscribeTuned({
            albumsObservable = null
            albums.addAll(it)
            view.showAlbums(albums, hasMore = it.size >= 10)
            showEmptyIfNoData()

        }, {
            albumsObservable = null

            // A 404 is treated as the end of data, not as an error. With nothing loaded the
            // section shows empty; otherwise the loaded albums stay on screen with hasMore false.
            if (it is HttpException && it.code() == 404) {
                if (albums.isEmpty()) view.showAlbumsEmpty() else view.showAlbums(albums, hasMore = false)
            } else {
                view.showAlbumsError()
            }

            showEmptyIfNoData()
        })

    private fun loadArtists(tagName : String, page: Int, limit: Int): Single<List<Artist>> {
        return facade.loadArtistsWithTag(tagName, page, limit).doOnSubscribe {
            if (page == 1) view.showArtistsLoading()
        }
        .cacheOnMainThread()
    }

    /**
     * Artists follow the album flow: append, report hasMore when the batch reaches 10, and end
     * paging on a 404.
     */
    private fun subscribeArtists(): Disposable? =
        artistsObservable?.subscribeTuned({
            artistsObservable = null
            artists.addAll(it)
            view.showArtists(artists, hasMore = it.size >= 10)
            showEmptyIfNoData()

        }, {
            artistsObservable = null

            if (it is HttpException && it.code() == 404) {
                if (artists.isEmpty()) view.showArtistsEmpty() else view.showArtists(artists, hasMore = false)
            } else {
                view.showArtistsError()
            }

            showEmptyIfNoData()
        })


    private fun loadPlaylists(tagName: String, page: Int, limit: Int): Single<List<Playlist>> {
        return facade.loadPlaylistsWithTag(tagName, page, limit).doOnSubscribe {
            if (page == 1) view.showPlaylistsLoading()
        }
        .cacheOnMainThread()
    }

    /**
     * Playlists use the same append, hasMore and 404 rules as albums.
     */
    private fun subscribePlaylists(): Disposable? =
            playlistsObservable?.subscribeTuned({
                playlistsObservable = null
                playlists.addAll(it)
                view.showPlaylists(playlists, hasMore = it.size >= 10)
                showEmptyIfNoData()

            }, {
                playlistsObservable = null

                if (it is HttpException && it.code() == 404) {
                    if (playlists.isEmpty()) view.showPlaylistsEmpty() else view.showPlaylists(playlists, hasMore = false)
                } else {
                    view.showPlaylistsError()
                }

                showEmptyIfNoData()
            })


    private fun loadStations(tagName : String, page: Int, limit: Int): Single<List<Station>> {
       return facade.loadStationsWithTag(tagName, page, limit).doOnSubscribe {
           if (page == 1) view.showStationsLoading()
       }
            .cacheOnMainThread()
    }

    /**
     * Stations use the same append, hasMore and 404 rules as albums.
     */
    private fun subscribeStations(): Disposable? =
        stationsObservable?.subscribeTuned({
            stationsObservable = null
            stations.addAll(it)
            view.showStations(stations, hasMore = it.size >= 10)
            showEmptyIfNoData()
        }, {
            stationsObservable = null
            if (it is HttpException && it.code() == 404) {
                if (stations.isEmpty()) view.showStationsEmpty() else view.showStations(stations, hasMore = false)
            } else {
                view.showStationsError()
            }

            showEmptyIfNoData()
        })


    /**
     * restoreArguments stores this in tagObservable, and it is only subscribed in onResume.
     */
    private fun fetchTagByName(name: String) = facade.getTagByName(name).cacheOnMainThread()

    /**
     * Requires the tag to be loaded; tag!! throws otherwise.
     */
    fun openTaggedAlbums() {
        router.routeToProductList(ProductListType.TAGGED_ALBUMS, tagName = tag!!.name)
    }

    fun openAlbum(album: Album) {
        router.routeToAlbum(album)
    }

    fun openTaggedArtists() {
        router.routeToProductList(ProductListType.TAGGED_ARTISTS, tagName = tag!!.name)
    }
    fun openArtist(artist: Artist) {
        router.routeToArtist(artist)
    }

    fun goBack() {
        router.close()
    }

    /**
     * Must run before restoreArguments and onResume, because both call into the view.
     */
    fun bind(view: TagContentView, router: TagContentRouter) {
        this.view = view
        this.router = router
    }

    // The page value advances by the request limit of 10 when loading more
    fun fetchAlbums(subscribe: Boolean = true, loadMore: Boolean = true) {
        // The guard skips the call while a request is pending, so repeated load-more calls from
        // scrolling start only one request at a time. Example: after the first page (page 1), one
        // load-more requests page 11 with limit 10.
        if (albumsObservable == null) {
            if (loadMore) albumsPage += 10
            albumsObservable = loadAlbums(tag!!.name, albumsPage, 10)
            // With subscribe false the Single is only stored, and onResume picks it up.
            if (subscribe) albumsSubscription = subscribeAlbums()
        }
    }

    fun fetchArtists(subscribe: Boolean = true, loadMore: Boolean = true) {
        // Same guard and paging as albums: page 1 first, then 11, 21.
        if (artistsObservable == null) {
            if (loadMore) artistsPage += 10
            artistsObservable = loadArtists(tag!!.name, artistsPage, 10)
            if (subscribe) artistsSubscription = subscribeArtists()
        }
    }

    fun fetchPlaylists(subscribe: Boolean = true, loadMore: Boolean = true) {
        // Same guard and paging as albums.
        if (playlistsObservable == null) {
            if (loadMore) playlistsPage += 10
            playlistsObservable = loadPlaylists(tag!!.name, playlistsPage, 10)

            if (subscribe) playlistsSubscription = subscribePlaylists()
        }
    }

    fun fetchStations(subscribe: Boolean = true, loadMore: Boolean = true) {
        // Same guard and paging as albums.
        if (stationsObservable == null) {
            if (loadMore) stationsPage += 10
            stationsObservable = loadStations(tag!!.name, stationsPage, 10)

            if (subscribe) stationsSubscription = subscribeStations()
        }
    }

    fun openTaggedPlaylists() {
        router.routeToProductList(ProductListType.TAGGED_PLAYLISTS, this.tag!!.name)
    }

    fun openPlaylist(playlist: Playlist) {
        router.routeToPlaylist(playlist)
    }

    /**
     * Disposing and nulling the Single first lets the fetch guard pass even while a request is in
     * flight. The disposed subscription then no longer appends into the cleared list.
     */
    fun refreshAlbums() {
        albumsSubscription?.dispose()
        albumsObservable = null
        albumsPage = 1
        albums.clear()
        fetchAlbums(loadMore = false)
    }

    fun refreshArtists() {
        artistsSubscription?.dispose()
        artistsObservable = null
        artistsPage = 1
        artists.clear()
        fetchArtists(loadMore = false)
    }

    fun refreshPlaylists() {
        playlistsSubscription?.dispose()
        playlistsObservable = null
        playlistsPage = 1
        playlists.clear()
        fetchPlaylists(loadMore = false)
    }

    fun refreshStations() {
        stationsSubscription?.dispose()
        stationsObservable = null
        stationsPage = 1
        stations.clear()
        fetchStations(loadMore = false)
    }

    fun openTaggedStations() {
        router.routeToProductList(ProductListType.TAGGED_STATIONS, this.tag!!.name)
    }

    fun openStation(station: Station) {
        router.routeToStation(station)
    }

    /**
     * A tag parcel is shown at once, and its sections are queued without subscribing. A tag name
     * alone queues a lookup that onResume subscribes. If neither key is present, an error is
     * shown. A null bundle changes nothing. displayTitle defaults to true when its key is absent.
     */
    override fun restoreArguments(bundle: Bundle?) {
        if (bundle != null) {

            tag = bundle.getParcelable("tag")
            val tagName = bundle.getString("tag_name")
            displayType = ContentCardStyle.fromValue(bundle.getString("tag_display_type"))
            displayTitle = bundle.getBoolean("display_title", true)

            if (tag != null) {
                view.showTag(tag = tag!!, type = displayType, displayTitle = displayTitle)
                reload(subscribe = false)
            } else if (tagName != null) {
                this.tagObservable = fetchTagByName(tagName)
            } else {
                view.showError()
            }
        }
    }

    /**
     * Disposes the subscriptions but keeps the Singles, so pending requests are subscribed again
     * in onResume.
     */
    override fun onPause() {
        tagSubscription?.dispose()
        albumsSubscription?.dispose()
        artistsSubscription?.dispose()
        playlistsSubscription?.dispose()
        stationsSubscription?.dispose()
        super.onPause()
    }

    /**
     * Each subscribe function returns null when its Single is null, so only pending work is picked
     * up.
     */
    override fun onResume() {
        super.onResume()
        tagSubscription = subscribeToTag()
        albumsSubscription = subscribeAlbums()
        artistsSubscription = subscribeArtists()
        playlistsSubscription = subscribePlaylists()
        stationsSubscription = subscribeStations()
    }


    /**
     * Runs after every section result or error. It checks only the pending Singles, not the lists,
     * and calls showNoContent once none of the four is pending.
     */
    private fun showEmptyIfNoData() {
        if (stationsObservable == null &&
                artistsObservable == null &&
                albumsObservable == null &&
                playlistsObservable == null) {
            view.showNoContent()
        }
    }

    /**
     * Each section has list, empty, error and loading states. The list call always receives the
     * full accumulated list, not just the latest batch.
     */
    interface TagContentView {
        fun showStations(stations: List<Station>, hasMore: Boolean)
        fun showStationsEmpty()
        fun showStationsError()
        fun showStationsLoading()

        fun showPlaylists(playlists: List<Playlist>, hasMore: Boolean)
        fun showPlaylistsLoading()
        fun showPlaylistsError()
        fun showPlaylistsEmpty()

        fun showAlbums(albums: List<Album>, hasMore: Boolean)
        fun showAlbumsLoading()
        fun showAlbumsError()
        fun showAlbumsEmpty()

        fun showArtists(artists: List<Artist>, hasMore: Boolean)
        fun showArtistsLoading()
        fun showArtistsError()
        fun showArtistsEmpty()

        fun showTag(tag: Tag, type: ContentCardStyle, displayTitle: Boolean)
        fun showNoContent()

        fun showError()


    }

    /**
     * The product-list route receives only the tag name, not the Tag object.
     */
    interface TagContentRouter {
        fun routeToProductList(productListType: ProductListType, tagName: String)
        fun routeToArtist(artist: Artist)
        fun routeToAlbum(album: Album)
        fun routeToPlaylist(playlist: Playlist)
        fun routeToStation(station: Station)

        fun close()
    }

}
