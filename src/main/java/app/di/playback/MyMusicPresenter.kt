/*
 * Drives a music-library screen: it starts requests through the collection facade, keeps each
 * pending one in a Single field, and subscribes to it through a matching bind method that writes
 * the outcome to the view and then clears the field. Pausing disposes every subscription. Resuming
 * either reloads everything or, within ten seconds of the last reload, only rebinds whichever
 * Singles are still set. Playlists are paged in steps of ten into one shared list, and the page
 * offset moves in step with local adds and removals. attach must run before any method that
 * touches view or router, since both are lateinit.
 */
package app.di.playback

import android.text.format.DateUtils
import app.base.BasePresenter
import app.data.facade.CollectionFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function6
import retrofit2.HttpException

class MyMusicPresenter(private val myMusicFacade: CollectionFacade,
                       analytics: Analytics,
                       val config: AppConfig
) : BasePresenter {
    /**
     * Each Single field holds a request that has not yet delivered. It is set when the request
     * starts and nulled by its bind callback, so a non-null value means the work is still
     * outstanding and will be subscribed again after onPause and onResume.
     */
    private var playlistPage: Single<List<Playlist>>? = null
    private var recentProducts: Single<List<Product>>? = null
    private var trackCount: Single<Int>? = null
    private var albumCount: Single<Int>? = null
    private var artistCount: Single<Int>? = null
    private var stationCount: Single<Int>? = null
    private var podcastCount: Single<Int>? = null
    private var videoCount: Single<Int>? = null
    private var playlistCount: Single<Int>? = null
    private var removeProductCount: Single<Int>? = null
    private var albumTracks: Single<Pair<Album, List<Track>>>? = null
    /**
     * Disposables from the latest bind of each Single. disposeSubscriptions cancels them, which
     * drops the subscription but leaves the Single field set for a later rebind.
     */
    private var recentSubscription: Disposable? = null
    private var playlistSubscription: Disposable? = null
    private var trackCountSubscription: Disposable? = null
    private var albumCountSubscription: Disposable? = null
    private var artistCountSubscription: Disposable? = null
    private var stationCountSubscription: Disposable? = null
    private var podcastCountSubscription: Disposable? = null
    private var videoCountSubscription: Disposable? = null
    private var playlistCountSubscription: Disposable? = null
    private var removeSubscription: Disposable? = null
    private var albumTracksSubscription: Disposable? = null
    /**
     * Every playlist shown so far, in display order. Pages are appended here, and the whole list
     * is handed to the view each time.
     */
    private val playlists: MutableList<Playlist>
    /**
     * Offset for the next playlist page. It starts at 1 (see init and resetPlaylists), so the
     * first page asks for offset 1 and the second for offset 11. Local adds and removes shift it
     * by one so the next page lines up with the items held here.
     */
    private var playlistOffset: Int = 0
    /**
     * Set when a playlist is added or opened. A reload while it is set keeps the current list
     * instead of fetching again from the start, and onResume clears it.
     */
    private var dirty: Boolean = false
    /**
     * Time in milliseconds before which onResume only rebinds. At 0 the next onResume reloads, and
     * this includes the first one.
     */
    private var reloadAt: Long = 0
    private lateinit var view: MyMusicView
    private lateinit var router: MyMusicRouter


    /**
     * Ignores the call while an earlier album request is still pending, so repeated taps start
     * only one request.
     */
    private fun loadAlbumTracks(album: Album) {
        if (albumTracks == null) {
            albumTracks = observeAlbumTracks(album)
            albumTracksSubscription = bindAlbumTracks()
        }
    }

    /**
     * Starts a page of ten only when no page is pending. The offset advances at once, so the next
     * call after this page arrives asks for the following ten.
     */
    fun loadPlaylists() {
        if (playlistPage == null) {
            playlistPage = observePlaylists(playlistOffset, 10)
            playlistSubscription = bindPlaylists()
            playlistOffset += 10
        }
    }

    fun openAlbum(album: Album) {
        if (config.z1()) {
            loadAlbumTracks(album)
        } else {
            router.openAlbumScreen(album)
        }

    }

    fun openArtist(artist: Artist) {
        router.openArtistScreen(artist)
    }

    fun addPlaylist(playlist: Playlist) {
        // Inserted at the front. The offset grows by one because the list now holds one more item,
        // so the next page request starts one item later.
        playlists.add(0, playlist)
        playlistOffset++
        dirty = true
    }

    fun goBack() {
        if (myMusicFacade.isSubscribed()) {
            router.openLogin()
        } else {
            view.showNoConnection()
        }
    }

    fun openFavorites() {
        router.openFavoritesScreen()
    }

    fun openRecentlyPlayed() {
        router.openRecentlyPlayedScreen()
    }

    fun openAllArtists() {
        router.openAllArtistsScreen()
    }

    fun openAllAlbums() {
        router.openAllAlbumsScreen()
    }

    fun openAllPlaylists() {
        router.openAllPlaylistsScreen()
    }

    fun openAllStations() {
        router.openAllStationsScreen()
    }

    fun openAllPodcasts() {
        router.openAllPodcastsScreen()
    }

    fun attach(view: MyMusicView, router: MyMusicRouter) {
        this.view = view
        this.router = router
    }

    fun onEditClick() {
        if (myMusicFacade.isPremium()) {
            router.openEditMode(false)
        } else {
            view.showNoConnection()
        }
    }

    fun openPlaylist(playlist: Playlist) {
        // Marks the list dirty so that a reload on return keeps the current playlists rather than
        // resetting them.
        dirty = true
        router.openPlaylistScreen(playlist)
    }

    fun removePlaylistAt(position: Int) {
        // The offset shrinks with the list, and removing the last playlist shows the empty state.
        // position must be a valid index, or removeAt throws.
        playlists.removeAt(position)
        playlistOffset--
        if (playlists.isEmpty()) {
            view.showEmptyPlaylists()
        }
    }

    fun sharePlaylist(playlist: Playlist) {
        router.sharePlaylistScreen(playlist)
    }

    fun replacePlaylist(position: Int, playlist: Playlist) {
        // Replaces in place. The offset and the view are left unchanged.
        playlists[position] = playlist
    }

    fun openPodcast(podcast: Podcast) {
        router.openPodcastScreen(podcast)
    }

    fun removeProduct(product: Product) {
        // The new request's Single replaces any earlier value held in removeProductCount.
        removeProductCount = requestRemoveProduct(product)
        removeSubscription = bindRemoveProduct()
    }

    fun resetPlaylists() {
        // Returns to an empty list and offset 1. playlistPage is nulled first because
        // loadPlaylists does nothing while a page is still set.
        playlists.clear()
        playlistOffset = 1
        playlistPage = null
        view.clearPlaylists()
        loadPlaylists()
    }

    fun loadRecentProducts() {
        // Starts a fresh recent-items request on every call, with no pending check. The loading
        // state stays until bindRecentProducts reports a result.
        view.showLoading()
        recentProducts = observeRecentProducts()
        recentSubscription = bindRecentProducts()
    }

    fun openRecentHistory() {
        router.openRecentHistoryScreen()
    }

    fun openNewReleases() {
        router.openNewReleasesScreen()
    }

    fun openStation(station: Station) {
        router.openStationScreen(station)
    }

    fun playVideo(video: Track) {
        if (myMusicFacade.isOffline()) {
            view.showVideo(video)
        } else {
            view.showNoConnection()
        }
    }

    private fun disposeSubscriptions() {
        recentSubscription?.dispose()
        playlistSubscription?.dispose()
        albumCountSubscription?.dispose()
        playlistCountSubscription?.dispose()
        podcastCountSubscription?.dispose()
        artistCountSubscription?.dispose()
        stationCountSubscription?.dispose()
        videoCountSubscription?.dispose()
        trackCountSubscription?.dispose()
        removeSubscription?.dispose()
        albumTracksSubscription?.dispose()
    }

    private fun observeAlbumCount(): Single<Int> {
        return myMusicFacade.getAlbumCount().cacheOnMainThread()
    }

    private fun observePlaylistCount(): Single<Int> {
        return myMusicFacade.getPlaylistCount().cacheOnMainThread()
    }

    private fun observePodcastCount(): Single<Int> {
        return myMusicFacade.getPodcastCount().cacheOnMainThread()
    }

    private fun observeArtistCount(): Single<Int> {
        return myMusicFacade.getArtistCount().cacheOnMainThread()
    }

    private fun observeStationCount(): Single<Int> {
        return myMusicFacade.getStationCount().cacheOnMainThread()
    }

    private fun observeVideoCount(): Single<Int> {
        return myMusicFacade.getDownloadCount().cacheOnMainThread()
    }

    private fun observeTrackCount(): Single<Int> {
        return myMusicFacade.getTrackCount().cacheOnMainThread()
    }

    private fun observePlaylists(offset: Int, limit: Int): Single<List<Playlist>> {
        return myMusicFacade.loadPlaylists(offset, limit).cacheOnMainThread()
    }

    fun expireReload() {
        // The next onResume sees a current time of at least 0 and reloads in full.
        this.reloadAt = 0
    }

    fun reload() {
        // For example, a reload at 1,000,000 ms sets reloadAt to 1,010,000, and an onResume before
        // that time only rebinds.
        reloadAt = System.currentTimeMillis() + 10 * DateUtils.SECOND_IN_MILLIS
        // Old subscriptions are dropped before the new Singles are bound, so no earlier callback
        // reaches the view after this point.
        disposeSubscriptions()
        loadRecentProducts()
        if (config.k0() && config.l0()) {
            // When dirty, the loaded list is kept and only a pending page, if there is one, is
            // rebound. bindPlaylists returns null when no page is pending.
            if (!dirty) {
                resetPlaylists()
            } else {
                playlistSubscription = bindPlaylists()
            }
        } else {
            view.showNotLoggedIn()
        }
        // Each count is requested only when its config flags allow it. The seven bind calls below
        // run regardless and return null for any count that was not started.
        if (config.F() && config.m()) {
            albumCount = observeAlbumCount()
        }
        if (config.F() && config.h()) {
            playlistCount = observePlaylistCount()
        }
        if (config.F() && config.V0()) {
            podcastCount = observePodcastCount()
        }
        if (config.F() && config.k0()) {
            artistCount = observeArtistCount()
        }
        if (config.F() && config.b1()) {
            stationCount = observeStationCount()
        }
        if (config.F() && config.l1() && !config.x1()) {
            videoCount = observeVideoCount()
        }
        if (config.F() && config.p0()) {
            trackCount = observeTrackCount()
        }
        albumCountSubscription = bindAlbumCount()
        playlistCountSubscription = bindPlaylistCount()
        podcastCountSubscription = bindPodcastCount()
        artistCountSubscription = bindArtistCount()
        stationCountSubscription = bindStationCount()
        videoCountSubscription = bindVideoCount()
        trackCountSubscription = bindTrackCount()
    }

    override fun onPause() {
        disposeSubscriptions()
    }

    override fun onResume() {
        // Within the window set by reload, pending requests are rebound instead of restarted.
        if (System.currentTimeMillis() >= reloadAt) {
            reload()
        } else {
            disposeSubscriptions()
            recentSubscription = bindRecentProducts()
            playlistSubscription = bindPlaylists()
            albumCountSubscription = bindAlbumCount()
            playlistCountSubscription = bindPlaylistCount()
            podcastCountSubscription = bindPodcastCount()
            artistCountSubscription = bindArtistCount()
            stationCountSubscription = bindStationCount()
            videoCountSubscription = bindVideoCount()
            trackCountSubscription = bindTrackCount()
        }
        // The removal and album-track requests are rebound on both paths, because reload does not
        // restart them.
        removeSubscription = bindRemoveProduct()
        albumTracksSubscription = bindAlbumTracks()
        // Cleared after reload has read it, so a dirty flag set before this resume affects only
        // this resume.
        dirty = false
    }

    /**
     * Fetches up to 20 recent items of each of six kinds together and merges them into one list.
     * zip fails as a whole if any one source fails, and bindRecentProducts then reports a recent
     * error.
     */
    private fun observeRecentProducts(): Single<List<Product>> {
        return (
                    Single.zip(myMusicFacade.loadPlaylistsWithCounts(20), myMusicFacade.loadAlbums(20), myMusicFacade.loadArtists(20), myMusicFacade.loadStations(20), myMusicFacade.loadTracks(20), myMusicFacade.loadPodcasts(20),
                        Function6<List<Pair<Playlist, Long>>, List<Pair<Album, Long>>, List<Pair<Artist, Long>>, List<Pair<Station, Long>>, List<Pair<Track, Long>>, List<Pair<Podcast, Long>>, List<Product>> { recentPlaylist, recentAlbum, recentArtist, recentStation, recentVideo, recentPodcast ->

                            val products = ArrayList<Pair<Product, Long>>()
                            products.addAll(recentAlbum)
                            products.addAll(recentArtist)
                            products.addAll(recentPlaylist)
                            products.addAll(recentStation)//stations
                            products.addAll(recentPodcast)//podcasts
                            // Tracks are always fetched, but they are merged only when config.l1()
                            // is true.
                            if (config.l1()) {
                                products.addAll(recentVideo)
                            }
                            // most recent first
                            products.sortWith(RecentDescendingComparator<Pair<Product, Long>>())
                            // sortWith on a list is stable, so items with equal values keep the
                            // insertion order above: albums, artists, playlists, stations,
                            // podcasts, then tracks.
                            val sorted = products.map({ it.first })
                            var sub = sorted
                            // For example, six lists of 20 give up to 120 pairs, and only the 20
                            // with the largest values are kept.
                            if (sub.size > 20) {
                                sub = sub.subList(0, 20)
                            }

                            sub
                        })).cacheOnMainThread()
    }

    private fun bindRecentProducts(): Disposable? {
        return recentProducts?.let {
            // The field is nulled on either outcome, so a later onResume does not rebind a
            // finished request.
            it.subscribeTuned({ products ->
                recentProducts = null
                if (products.isEmpty()) {
                    view.showEmptyRecent()
                } else {
                    view.showRecentProducts(products)
                }
            }, { error ->
                recentProducts = null
                view.showRecentError()
            })
        }
    }

    private fun requestRemoveProduct(product: Product): Single<Int> {
        // doOnSubscribe runs on every subscription. The item is therefore removed from the view
        // when the request starts, and again if onResume rebinds it while it is still pending.
        // bindRemoveProduct ignores the count that comes back.
        return myMusicFacade.getProductCount(product).doOnSubscribe { view.removeRecentProduct(product.id) }.cacheOnMainThread()
    }

    private fun bindRemoveProduct(): Disposable? {
        return removeProductCount?.let {
            it.subscribeTuned({ removeProductCount = null }, { removeProductCount = null })
        }
    }

    private fun observeAlbumTracks(album: Album): Single<Pair<Album, List<Track>>> {
        return myMusicFacade.loadAlbumWithTracks(album).cacheOnMainThread()
    }

    private fun bindAlbumTracks(): Disposable? {
        return albumTracks?.let {
            // Errors are dropped without a message, and only the field is cleared, so a later
            // openAlbum call can start the request again.
            it.subscribeTuned({ pair ->
                albumTracks = null
                view.showAlbumTracks(pair.first, pair.second)
            }, { _ ->
                albumTracks = null
            })
        }
    }

    private fun bindAlbumCount(): Disposable? {
        return albumCount?.let {
            it.subscribeTuned(
            { count ->
                albumCount = null
                view.updateAlbumCount(count)
            },
            { error ->
                albumCount = null
                // A 404 is shown as a count of 0, and any other error shows the album count error.
                // The playlist, podcast, artist, station, video and track count binds below follow
                // the same pattern.
                if (!(error is HttpException && error.code() == 404)) {
                    view.showAlbumCountError()
                } else {
                    view.updateAlbumCount(0)
                }
            }
        )
        }
    }

    private fun bindPlaylistCount(): Disposable? {
        return playlistCount?.let {
            it.subscribeTuned(
            { count ->
                playlistCount = null
                view.updatePlaylistCount(count)
            },
            { error ->
                playlistCount = null
                if (!(error is HttpException && error.code() == 404)) {
                    view.showPlaylistCountError()
                } else {
                    view.updatePlaylistCount(0)
                }
            }
        )
        }
    }

    private fun bindPodcastCount(): Disposable? {
        return podcastCount?.let {
            it.subscribeTuned(
            { count ->
                podcastCount = null
                view.updatePodcastCount(count)
            },
            { error ->
                podcastCount = null
                if (!(error is HttpException && error.code() == 404)) {
                    view.showPodcastCountError()
                } else {
                    view.updatePodcastCount(0)
                }
            }
        )
        }
    }

    private fun bindArtistCount(): Disposable? {
        return artistCount?.let {
            it.subscribeTuned(
            { count ->
                artistCount = null
                view.updateArtistCount(count)
            },
            { error ->
                artistCount = null
                if (!(error is HttpException && error.code() == 404)) {
                    view.showArtistCountError()
                } else {
                    view.updateArtistCount(0)
                }
            }
        )
        }
    }

    private fun bindStationCount(): Disposable? {
        return stationCount?.let {
            it.subscribeTuned(
            { count ->
                stationCount = null
                view.updateStationCount(count)
            },
            { error ->
                stationCount = null
                if (!(error is HttpException && error.code() == 404)) {
                    view.showStationCountError()
                } else {
                    view.updateStationCount(0)
                }
            }
        )
        }
    }

    private fun bindVideoCount(): Disposable? {
        return videoCount?.let {
            it.subscribeTuned(
            { count ->
                videoCount = null
                view.updateVideoCount(count)
            },
            { error ->
                videoCount = null
                if (!(error is HttpException && error.code() == 404)) {
                    view.showVideoCountError()
                } else {
                    view.updateVideoCount(0)
                }
            }
        )
        }
    }

    private fun bindTrackCount(): Disposable? {
        return trackCount?.let {
            it.subscribeTuned(
            { count ->
                trackCount = null
                view.updateTrackCount(count)
            },
            { error ->
                trackCount = null
                if (!(error is HttpException && error.code() == 404)) {
                    view.showTrackCountError()
                } else {
                    view.updateTrackCount(0)
                }
            }
        )
        }
    }

    private fun bindPlaylists(): Disposable? {
        return playlistPage?.let {
            it.subscribeTuned(
            { page ->
                playlistPage = null
                playlists.addAll(page)
                // hasExtra is true for a full page of ten, for example 10 items gives true and 7
                // gives false. A final page of exactly ten therefore still reports more, and the
                // next request decides.
                view.showPlaylists(playlists, page.size >= 10)
            },
            { error ->
                playlistPage = null
                // A 404 is taken as the end of the list. With nothing loaded it shows the empty
                // state, and otherwise it shows the current list with hasExtra false.
                if (error is HttpException && error.code() == 404) {
                    if (playlists.isEmpty()) {
                        view.showEmptyPlaylists()
                    } else {
                        view.showPlaylists(playlists, false)
                    }
                } else {
                    view.showPlaylistsError()
                }
            }
        )
        }
    }


    /**
     * Display callbacks driven by the presenter. Each bind method ends in one of these.
     */
    interface MyMusicView {
        fun showLoading()
        fun showRecentProducts(products: List<Product>)
        fun showEmptyRecent()
        fun showRecentError()
        fun showAlbumTracks(album: Album, tracks: List<Track>)
        fun removeRecentProduct(id: Int)
        fun showPlaylists(playlists: List<Playlist>, hasExtra: Boolean)
        fun clearPlaylists()
        fun showVideo(video: Track)
        fun showNoConnection()
        fun showEmptyPlaylists()
        fun showNotLoggedIn()
        fun updateAlbumCount(count: Int)
        fun showAlbumCountError()
        fun updatePlaylistCount(count: Int)
        fun showPlaylistCountError()
        fun updatePodcastCount(count: Int)
        fun showPodcastCountError()
        fun updateArtistCount(count: Int)
        fun showArtistCountError()
        fun updateStationCount(count: Int)
        fun showStationCountError()
        fun updateVideoCount(count: Int)
        fun showVideoCountError()
        fun updateTrackCount(count: Int)
        fun showTrackCountError()
        fun showPlaylistsError()
    }

    /**
     * Navigation targets. In this presenter openEditMode is called only with false.
     */
    interface MyMusicRouter {
        fun openAlbumScreen(album: Album)
        fun openArtistScreen(artist: Artist)
        fun openEditMode(isEvent: Boolean)
        fun openPlaylistScreen(playlist: Playlist)
        fun sharePlaylistScreen(playlist: Playlist)
        fun openAllArtistsScreen()
        fun openAllPlaylistsScreen()
        fun openAllAlbumsScreen()
        fun openFavoritesScreen()
        fun openLogin()
        fun openRecentlyPlayedScreen()
        fun openRecentHistoryScreen()
        fun openStationScreen(station: Station)
        fun openNewReleasesScreen()
        fun openAllPodcastsScreen()
        fun openAllStationsScreen()
        fun openPodcastScreen(podcast: Podcast)
    }

    /**
     * Runs after the property initializers, so playlistOffset ends as 1, not the 0 in its
     * declaration.
     */
    init {
        this.playlists = arrayListOf()
        this.playlistOffset = 1
    }
}
