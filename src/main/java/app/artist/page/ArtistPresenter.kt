/*
 * Drives an artist page: it loads an artist and its related lists through ArtistService, pushes
 * each result to an ArtistView and sends navigation to an ArtistRouter. Every load is a pair of
 * fields: a Single built by a request* method and the Disposable from the matching subscribe*
 * method. The Single stays set while its result is pending, and both of its callbacks clear it.
 * onPause disposes the subscriptions but keeps the pending Singles, and onResume subscribes every
 * one still set. attach must run before onCreate and onResume, and a loaded artist makes
 * subscribeArtist start the dependent requests.
 */
package app.artist.page

import android.os.Bundle
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.page.model.Content
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import app.artist.service.ArtistService
import app.library.model.MenuAction
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * Takes ArtistService for data and account checks, Analytics for view and collection events, and
 * AppConfig for the video, shuffle and auto-play switches.
 */
class ArtistPresenter(
    private val artistFacade: ArtistService,
    private val analytics: Analytics,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Set only by attach. Any view or router call made before attach throws
     * UninitializedPropertyAccessException, and that includes onCreate with a saved bundle.
     */
    private lateinit var view: ArtistView
    private lateinit var router: ArtistRouter

    /**
     * Each Single field below is non-null only while its request is pending. A request* method
     * sets it, the success and error callbacks both set it back to null, and the paired Disposable
     * is what onPause disposes.
     */
    private var newAlbums: Single<List<Album>>? = null
    private var newAlbumsSubscription: Disposable? = null
    private var voteClearAction: Single<Any>? = null
    private var voteClearSubscription: Disposable? = null
    private var contentSource: Single<Content>? = null
    private var contentSubscription: Disposable? = null

    /**
     * The loaded artist. Most public actions do nothing while it is null, because they run inside
     * artist?.let.
     */
    private var artist: Artist? = null
    /**
     * Set only by a successful station request. Once it is set, startStation shows it without
     * asking again.
     */
    private var station: Station? = null
    /**
     * The last top tracks result, possibly narrowed by mapTopTracks. playAllTracks and playTrackAt
     * read it.
     */
    private var topTracks: List<Track>? = null
    /**
     * The last latest-tracks result. playStreamableTrack uses it to find the tapped track.
     */
    private var latestTracks: List<Track>? = null
    /**
     * The shown favourite state. It is set from the follow-status request, flipped at once by
     * toggleFavorite and put back by subscribeCollect on failure.
     */
    private var isFavorite = false
    private var favoriteBeforeToggle = false
    /**
     * Read only from the saved bundle. While it is true, every successful top tracks load,
     * refreshes included, calls playAllTracks.
     */
    private var autoPlay = false
    /**
     * Only ever set to true, by a non-empty video page. From then on loadMoreTracks,
     * reloadFirstPage and openVideos use videos instead of new-release tracks.
     */
    private var dailyMotionMode = false

    private var artistSource: Single<Artist>? = null
    private var artistSubscription: Disposable? = null
    private var popularity: Single<Int>? = null
    private var popularitySubscription: Disposable? = null
    private var topTracksSource: Single<List<Track>>? = null
    private var topTracksSubscription: Disposable? = null
    private var latestTracksSource: Single<List<Track>>? = null
    private var latestTracksSubscription: Disposable? = null
    private var stationSource: Single<Station>? = null
    private var stationSubscription: Disposable? = null
    private var favoriteSource: Single<Boolean>? = null
    private var favoriteSubscription: Disposable? = null
    private var collectAction: Single<Any>? = null
    private var collectSubscription: Disposable? = null
    private var similarStationsSource: Single<List<Station>>? = null
    private var similarStationsSubscription: Disposable? = null
    private var newReleaseTracksSource: Single<List<Track>>? = null
    private var newReleaseTracksSubscription: Disposable? = null
    private var videosSource: Single<List<DmVideo>>? = null
    private var videosSubscription: Disposable? = null
    private var similarArtistsSource: Single<List<Artist>>? = null
    private var similarArtistsSubscription: Disposable? = null
    private var albumsSource: Single<List<Album>>? = null
    private var albumsSubscription: Disposable? = null

    /**
     * pageSize is both the request size and the step added to albumPage and trackPage. With 10,
     * trackPage goes 1, 11, 21 over two loadMoreTracks calls.
     */
    private var pageSize = 10
    private var albumPage = 1
    private var trackPage = 1

    /**
     * Pages are appended to these lists, and the whole list goes to the view each time. Only
     * refreshAlbums and reloadFirstPage clear them.
     */
    private val albums = ArrayList<Album>()
    private val newReleaseTracks = ArrayList<Track>()
    private val videos = ArrayList<DmVideo>()

    /**
     * Subscriptions are disposed in onPause, not here. This method only defers to BasePresenter.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Does nothing when savedInstanceState is null. It only builds request Singles and never
     * subscribes them, leaving the subscribing to onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            autoPlay = savedInstanceState.getBoolean("auto_play")
            // A saved artist lets every dependent request start at once. Otherwise only a saved
            // artist id leads to a fetch, and a bundle with neither key loads nothing.
            if (savedInstanceState.containsKey("artist")) {
                artist = savedInstanceState.getParcelable<Artist>("artist")
                // Builds the same requests as subscribeArtist does. Like it, this leaves the
                // station for startStation to request on demand.
                artist?.let { restoredArtist ->
                    view.showArtist(restoredArtist)
                    popularity = requestPopularity(restoredArtist.id)
                    topTracksSource = requestTopTracks(restoredArtist)
                    latestTracksSource = requestLatestTracks(restoredArtist)
                    favoriteSource = requestFavorite(restoredArtist)
                    similarStationsSource = requestSimilarStations(restoredArtist)
                    // Videos and new-release tracks are alternatives. With the video switch on,
                    // tracks are fetched only when the video search comes back empty or fails.
                    if (config.isDailyMotionEnabled()) {
                        videosSource = requestVideos(restoredArtist)
                    } else {
                        newReleaseTracksSource = requestNewReleaseTracks(restoredArtist)
                    }
                    similarArtistsSource = requestSimilarArtists(restoredArtist)
                    // Albums and new albums are requested only when isOfflineAvailable returns
                    // true.
                    if (artistFacade.isOfflineAvailable()) {
                        albumsSource = requestAlbums(restoredArtist)
                        newAlbums = requestNewAlbums(restoredArtist)
                    }
                    // Content already on the saved artist is shown directly, so a request is made
                    // only when it is missing.
                    if (artist?.content == null) {
                        contentSource = requestContent(restoredArtist.id)
                    } else {
                        artist?.content?.let { content ->
                            view.showContent(content)
                        }
                    }
                }
            } else {
                if (savedInstanceState.containsKey("artist_id")) {
                    artistSource = requestArtistById(savedInstanceState.getInt("artist_id"))
                }
            }
            // These checks sit inside the bundle check, so they run only when a saved bundle is
            // passed.
            if (!artistFacade.isPremium()) {
                view.showOfflineWarning()
            }
            if (!artistFacade.isLoggedIn()) {
                view.showPremiumPrompt()
            }
        }
    }

    /**
     * Subscribes each pending Single in turn. Each subscribe* returns null when its Single is not
     * set, so a finished load is not repeated. The view is logged here only if the artist is
     * already known; a fresh load logs it in subscribeArtist instead.
     */
    override fun onResume() {
        artist?.let {
            analytics.logArtistView(it)
        }
        artistSubscription = subscribeArtist()
        popularitySubscription = subscribePopularity()
        topTracksSubscription = subscribeTopTracks()
        latestTracksSubscription = subscribeLatestTracks()
        stationSubscription = subscribeStation()
        favoriteSubscription = subscribeFavorite()
        collectSubscription = subscribeCollect()
        similarArtistsSubscription = subscribeSimilarArtists()
        similarStationsSubscription = subscribeSimilarStations()
        newReleaseTracksSubscription = subscribeNewReleaseTracks()
        videosSubscription = subscribeVideos()
        albumsSubscription = subscribeAlbums()
        newAlbumsSubscription = subscribeNewAlbums()
        voteClearSubscription = subscribeVoteClear()
        contentSubscription = subscribeContent()
    }

    /**
     * Disposes without clearing the Single fields, so requests still pending are subscribed again
     * by the next onResume.
     */
    override fun onPause() {
        artistSubscription?.dispose()
        popularitySubscription?.dispose()
        topTracksSubscription?.dispose()
        latestTracksSubscription?.dispose()
        stationSubscription?.dispose()
        favoriteSubscription?.dispose()
        collectSubscription?.dispose()
        similarArtistsSubscription?.dispose()
        similarStationsSubscription?.dispose()
        newReleaseTracksSubscription?.dispose()
        videosSubscription?.dispose()
        albumsSubscription?.dispose()
        newAlbumsSubscription?.dispose()
        voteClearSubscription?.dispose()
        contentSubscription?.dispose()
    }

    /**
     * Must be called before onCreate and onResume, because both reach view through the lateinit
     * fields.
     */
    fun attach(view: ArtistView, router: ArtistRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Does nothing until an artist with an image is loaded.
     */
    fun showArtistImage() {
        artist?.image?.let {
            view.renderImage(it)
        }
    }

    /**
     * Advances trackPage before building the request, because requestNewReleaseTracks and
     * requestVideos read it at call time. dailyMotionMode decides which list the next page is
     * appended to.
     */
    fun loadMoreTracks() {
        artist?.let { artistNotNull ->
            trackPage += pageSize
            if (dailyMotionMode) {
                videosSource = requestVideos(artistNotNull)
                videosSubscription = subscribeVideos()
            } else {
                newReleaseTracksSource = requestNewReleaseTracks(artistNotNull)
                newReleaseTracksSubscription = subscribeNewReleaseTracks()
            }
        }
    }

    /**
     * Returns true for each action it handles and false for the rest. Adding and removing both go
     * through toggleFavorite, which flips whatever isFavorite currently holds.
     */
    fun onMenuAction(selection: MenuAction) = when (selection) {
        MenuAction.SHARE -> {
            openShare()
            true
        }
        MenuAction.ADD_TO_COLLECTION -> {
            toggleFavorite()
            true
        }
        MenuAction.REMOVE_FROM_COLLECTION -> {
            toggleFavorite()
            true
        }
        MenuAction.START_STATION -> {
            startStation()
            true
        }
        MenuAction.CLEAR_VOTE -> {
            startVoteClear()
            true
        }
        else -> {
            false
        }
    }

    fun openVideo(video: DmVideo) {
        router.openVideoPage(video)
    }

    /**
     * Resets only the list of the current mode, starting again from trackPage 1. The list of the
     * other mode keeps its items.
     */
    fun reloadFirstPage() {
        artist?.let { artistNotNull ->
            view.resetTrackList()
            trackPage = 1
            if (dailyMotionMode) {
                videos.clear()
                videosSource = requestVideos(artistNotNull)
                videosSubscription = subscribeVideos()
            } else {
                newReleaseTracks.clear()
                newReleaseTracksSource = requestNewReleaseTracks(artistNotNull)
                newReleaseTracksSubscription = subscribeNewReleaseTracks()
            }
        }
    }

    /**
     * Delegates to ArtistService.refresh and resets none of the lists or fields held here.
     */
    fun clearCache() {
        artistFacade.refresh()
    }

    /**
     * Clears the accumulated albums and returns to page 1 before requesting, so the view then gets
     * only the new first page.
     */
    fun refreshAlbums() {
        artist?.let { artistNotNull ->
            view.showAutoPlayPrompt()
            albums.clear()
            albumPage = 1
            albumsSource = requestAlbums(artistNotNull)
            albumsSubscription = subscribeAlbums()
        }
    }

    /**
     * New albums come from one unpaged request, so a refresh simply replaces the Single and the
     * list shown.
     */
    fun refreshNewAlbums() {
        artist?.let { artistNotNull ->
            view.showNewAlbumsLoading()
            newAlbums = requestNewAlbums(artistNotNull)
            newAlbumsSubscription = subscribeNewAlbums()
        }
    }

    /**
     * Latest tracks are not paged. subscribeLatestTracks replaces latestTracks with the new
     * result.
     */
    fun refreshLatestTracks() {
        artist?.let { artistNotNull ->
            view.showLatestTracksLoading()
            latestTracksSource = requestLatestTracks(artistNotNull)
            latestTracksSubscription = subscribeLatestTracks()
        }
    }

    /**
     * The new result replaces topTracks, and any filtering done by mapTopTracks goes with it.
     */
    fun refreshTopTracks() {
        artist?.let { artistNotNull ->
            view.showTopTracksLoading()
            topTracksSource = requestTopTracks(artistNotNull)
            topTracksSubscription = subscribeTopTracks()
        }
    }

    /**
     * subscribeSimilarArtists decides whether the loading state is hidden afterwards.
     */
    fun refreshSimilarArtists() {
        artist?.let { artistNotNull ->
            view.showSimilarArtistsLoading()
            similarArtistsSource = requestSimilarArtists(
                artistNotNull
            )
            similarArtistsSubscription = subscribeSimilarArtists()
        }
    }

    fun refreshSimilarStations() {
        artist?.let { artistNotNull ->
            view.showStationsLoading()
            similarStationsSource = requestSimilarStations(
                artistNotNull
            )
            similarStationsSubscription = subscribeSimilarStations()
        }
    }

    fun openStation(station: Station) {
        router.openStation(station)
    }

    /**
     * Used only for the saved artist id path. Its result triggers every other load in
     * subscribeArtist.
     */
    private fun requestArtistById(id: Int): Single<Artist> {
        return artistFacade.getArtist(id).cacheOnMainThread()
    }

    fun openShare() {
        artist?.let { artistNotNull ->
            router.openShareSheet(artistNotNull)
        }
    }

    fun openArtistInfo() {
        artist?.let { artistNotNull ->
            view.showArtistInfo(artistNotNull)
        }
    }

    fun openArtistAlbums() {
        artist?.let { artistNotNull ->
            router.openProductList(ProductListType.ARTIST_ALBUM, artistNotNull)
        }
    }

    fun openArtistStations() {
        artist?.let { artistNotNull ->
            router.openProductList(ProductListType.ARTIST_STATION, artistNotNull)
        }
    }

    fun openAlbum(album: Album) {
        router.openAlbumPage(album)
    }

    /**
     * Replaces topTracks with the filtered list, so later plays and a second call work on the
     * narrowed list. It does nothing before top tracks have loaded.
     */
    fun mapTopTracks() {
        topTracks?.let { tracks ->
            topTracks = artistFacade.filterTracks(tracks)
            view.showTrackList(topTracks!!)
        }
    }

    fun openArtistAppearances() {
        artist?.let { artistNotNull ->
            router.openProductList(ProductListType.ARTIST_APPEAR_ON, artistNotNull)
        }
    }

    /**
     * These getters expose the constructor dependencies unchanged.
     */
    fun getAnalytics(): Analytics {
        return analytics
    }

    fun getArtistFacade(): ArtistService {
        return artistFacade
    }

    fun getConfig(): AppConfig {
        return config
    }

    fun goBack() {
        router.goBack()
    }

    /**
     * A station already loaded is shown straight away. Otherwise a request starts only when none
     * is pending and the artist is known, so repeated taps during loading do nothing.
     */
    fun startStation() {
        if (station != null) {
            view.showStation(station!!)
            view.showStationReady()
        } else {
            if (stationSource == null && artist != null) {
                view.showStationLoading()
                stationSource = requestStation(
                    artist!!
                )
                stationSubscription = subscribeStation()
            }
        }
    }

    /**
     * Ignored while a collect request is pending, so only one is in flight at a time. The view and
     * analytics follow the flipped state at once, before the server answers.
     */
    fun toggleFavorite() {
        artist?.let { artistNotNull ->
            if (collectAction == null) {
                // Kept before flipping isFavorite, so a failure restores the state from before
                // the toggle, also after onResume subscribes again.
                favoriteBeforeToggle = isFavorite
                collectAction = requestCollect(artistNotNull)
                collectSubscription = subscribeCollect()
                // subscribeCollect has already copied favoriteBeforeToggle, so flipping here
                // cannot change what a failure restores.
                isFavorite = !isFavorite
                view.showFavoriteState(isFavorite)

                if (isFavorite) {
                    analytics.logAddToCollection(
                        artistNotNull.name,
                        artistNotNull.id,
                        artistNotNull.translations
                    )
                } else {
                    analytics.logRemoveFromCollection(
                        artistNotNull.name,
                        artistNotNull.id,
                        artistNotNull.translations
                    )
                }
            }
        }
    }

    fun openArtistPage(artist: Artist) {
        router.openArtistPage(artist)
    }

    /**
     * Plays only tracks with allowStream, with no start index and with shuffle and auto-play taken
     * from config. When no track is streamable, nothing happens. artist!! relies on topTracks
     * being filled only by requests built from a loaded artist.
     */
    fun playAllTracks() {
        if (artistFacade.isPremium()) {
            topTracks?.let { tracks ->
                val filteredTracks = tracks.filter { it.allowStream }
                if (filteredTracks.isNotEmpty()) {
                    view.playArtistSongs(
                        artist!!,
                        filteredTracks,
                        shuffle = config.isShuffleEnabled(),
                        autoPlay = config.isAutoPlayEnabled()
                    )
                }
            }
        } else {
            view.showNoStreamError()
        }
    }

    /**
     * The index is looked up in the streamable list. For latestTracks [A (not streamable), B, C]
     * and track C, the filtered list is [B, C] and playback starts at 1. A track that is not
     * streamable, or not in the list, plays nothing.
     */
    fun playStreamableTrack(track: Track) {
        if (artistFacade.isPremium()) {
            latestTracks?.let { tracks ->
                val filteredTracks = tracks.filter { it.allowStream }
                val index = filteredTracks.indexOf(track)
                if (filteredTracks.isNotEmpty() && index != -1) {
                    view.playArtistSongs(artist!!, filteredTracks, index, shuffle = false, autoPlay = true)
                }
            }
        } else {
            view.showNoStreamError()
        }
    }

    /**
     * index counts positions in the filtered list, not in topTracks, and is passed on as given.
     * For [A, B (not streamable), C], index 1 plays C.
     */
    fun playTrackAt(index: Int) {
        if (artistFacade.isPremium()) {
            topTracks?.let { tracks ->
                val filteredTracks = tracks.filter { it.allowStream }
                if (filteredTracks.isNotEmpty()) {
                    view.playArtistSongs(artist!!, filteredTracks, index, shuffle = false, autoPlay = true)
                }
            }
        } else {
            view.showNoStreamError()
        }
    }

    /**
     * Checks isOnline rather than isPremium, unlike the other play methods, and plays the single
     * track directly.
     */
    fun playTrack(video: Track) {
        if (artistFacade.isOnline()) {
            view.playTrackNow(video)
        } else {
            view.showNoStreamError()
        }
    }

    fun openTracks() {
        artist?.let { artistNotNull ->
            router.openProductList(ProductListType.ARTIST_TRACKS, artistNotNull)
        }
    }

    /**
     * albumPage steps by pageSize, going from 1 to 11 with a size of 10. subscribeAlbums appends
     * the new page to albums.
     */
    fun loadMoreAlbums() {
        artist?.let { artistNotNull ->
            albumPage += pageSize
            albumsSource = requestAlbums(artistNotNull)
            albumsSubscription = subscribeAlbums()
        }
    }

    /**
     * The list type follows dailyMotionMode, so it matches whichever list the page is currently
     * showing.
     */
    fun openVideos() {
        artist?.let { artistNotNull ->
            if (dailyMotionMode) {
                router.openProductList(ProductListType.DAILY_MOTION_VIDEO, artistNotNull)
            } else {
                router.openProductList(ProductListType.ARTIST_VIDEO, artistNotNull)
            }
        }
    }

    fun openLatestTracks() {
        artist?.let { artistNotNull ->
            router.openProductList(ProductListType.ARTIST_LATEST, artistNotNull)
        }
    }

    fun openSimilarArtists() {
        artist?.let { artistNotNull ->
            router.openProductList(ProductListType.ARTIST_SIMILAR, artistNotNull)
        }
    }

    /**
     * Sorted by NEW_RELEASE with no page arguments. The whole result goes to showNewAlbums.
     */
    private fun requestNewAlbums(artist: Artist): Single<List<Album>> {
        return artistFacade.getAlbumsByType(artist, SortOrder.NEW_RELEASE).cacheOnMainThread()
    }

    /**
     * On success it stores the artist first, because the requests below and later actions read
     * that field. It then builds each dependent request and subscribes it at once, since these
     * Singles did not exist when onResume ran. On failure it shows the error and requests nothing
     * else.
     */
    private fun subscribeArtist(): Disposable? {
        return artistSource?.subscribeTuned({ artistResult ->
            artistSource = null
            artist = artistResult
            popularity = requestPopularity(artistResult.id)
            popularitySubscription = subscribePopularity()
            topTracksSource = requestTopTracks(artistResult)
            topTracksSubscription = subscribeTopTracks()
            latestTracksSource = requestLatestTracks(artistResult)
            latestTracksSubscription = subscribeLatestTracks()
            favoriteSource = requestFavorite(artistResult)
            favoriteSubscription = subscribeFavorite()
            similarStationsSource = requestSimilarStations(artistResult)
            similarStationsSubscription = subscribeSimilarStations()
            if (config.isDailyMotionEnabled()) {
                videosSource = requestVideos(artistResult)
                videosSubscription = subscribeVideos()
            } else {
                newReleaseTracksSource = requestNewReleaseTracks(artistResult)
                newReleaseTracksSubscription = subscribeNewReleaseTracks()
            }
            similarArtistsSource = requestSimilarArtists(artistResult)
            similarArtistsSubscription = subscribeSimilarArtists()
            if (artistFacade.isOfflineAvailable()) {
                albumsSource = requestAlbums(artistResult)
                albumsSubscription = subscribeAlbums()
                newAlbums = requestNewAlbums(artistResult)
                newAlbumsSubscription = subscribeNewAlbums()
            }
            if (artistResult.content == null) {
                contentSource = requestContent(artistResult.id)
                contentSubscription = subscribeContent()
            } else {
                artistResult.content?.let { content ->
                    view.showContent(content)
                }
            }
            view.showArtist(artistResult)
            analytics.logArtistView(artistResult)
        }, {
            artistSource = null
            view.showArtistError()
        })
    }

    /**
     * Supplies the number shown by showFollowerCount.
     */
    private fun requestPopularity(id: Int): Single<Int> {
        return artistFacade.getCount(id).cacheOnMainThread()
    }

    private fun subscribePopularity(): Disposable? {
        return popularity?.subscribeTuned({
            popularity = null
            view.showFollowerCount(it)
        }, {
            popularity = null
            view.showPopularityError()
        })
    }

    private fun requestTopTracks(artist: Artist): Single<List<Track>> {
        return artistFacade.getTopTracks(artist).cacheOnMainThread()
    }

    /**
     * After showing the tracks it checks autoPlay, so playback starts only once topTracks holds
     * the new result.
     */
    private fun subscribeTopTracks(): Disposable? {
        return topTracksSource?.subscribeTuned({
            topTracksSource = null
            topTracks = it
            view.showTopTracks(it)
            if (autoPlay) {
                playAllTracks()
            }
        }, {
            topTracksSource = null
            // A 404 HttpException gets its own not-found view. Every other error shows the generic
            // error for this section.
            if (it is HttpException && it.code() == 404) {
                view.showTopTracksNotFound()
            } else {
                view.showTopTracksError()
            }
        })
    }

    /**
     * Unpaged getTracks request. Its result feeds both the latest-tracks section and
     * playStreamableTrack.
     */
    private fun requestLatestTracks(artist: Artist): Single<List<Track>> {
        return artistFacade.getTracks(artist).cacheOnMainThread()
    }

    private fun subscribeLatestTracks(): Disposable? {
        return latestTracksSource?.subscribeTuned({
            latestTracksSource = null
            latestTracks = it
            view.showLatestTracks(it)
        }, {
            latestTracksSource = null
            if (it is HttpException && it.code() == 404) {
                view.showLatestTracksNotFound()
            } else {
                view.showLatestTracksError()
            }
        })
    }

    private fun requestStation(artist: Artist): Single<Station> {
        return artistFacade.getStation(artist).cacheOnMainThread()
    }

    /**
     * A failure shows both the empty-stations and the tracks-not-found states. station stays null,
     * so startStation can try again.
     */
    private fun subscribeStation(): Disposable? {
        return stationSource?.subscribeTuned({
            stationSource = null
            station = it
            view.showStation(it)
            view.showStationReady()
        }, {
            stationSource = null
            view.showStationsEmpty()
            view.showTracksNotFound()
        })
    }

    private fun requestFavorite(artist: Artist): Single<Boolean> {
        return artistFacade.getFollowStatus(artist).cacheOnMainThread()
    }

    /**
     * A failed status check shows the artist as not favourite but leaves isFavorite as it was.
     */
    private fun subscribeFavorite(): Disposable? {
        return favoriteSource?.subscribeTuned({
            favoriteSource = null
            isFavorite = it
            view.showFavoriteState(it)
        }, {
            favoriteSource = null
            view.showFavoriteState(false)
        })
    }

    /**
     * The same voteArtist call serves both adding and removing. The direction exists only in
     * isFavorite.
     */
    private fun requestCollect(artist: Artist): Single<Any> {
        return artistFacade.voteArtist(artist).cacheOnMainThread()
    }

    /**
     * On success the message follows isFavorite as it is when the callback runs. A failure puts
     * back the copied pre-toggle value and shows it.
     */
    private fun subscribeCollect(): Disposable? {
        // Favourite state from before the toggle, restored if the request fails
        val previousFavorite = favoriteBeforeToggle
        return collectAction?.subscribeTuned({
            collectAction = null
            if (isFavorite) {
                view.showCollected()
            } else {
                view.showNotCollected()
            }
        }, {
            collectAction = null
            isFavorite = previousFavorite
            view.showFavoriteState(isFavorite)
            view.showCollectError()
        })
    }

    private fun requestSimilarArtists(artist: Artist): Single<List<Artist>> {
        return artistFacade.getSimilarArtists(artist).cacheOnMainThread()
    }

    /**
     * With 2 results, or with hasCache true, the loading state is hidden. With 5 results and no
     * cache, showStationsEmpty is called instead. An error always hides the loading state after
     * showing its own view.
     */
    private fun subscribeSimilarArtists(): Disposable? {
        return similarArtistsSource?.subscribeTuned({
            similarArtistsSource = null
            view.showSimilarArtists(it)
            if (it.size < 3 || artistFacade.hasCache()) {
                view.hideSimilarArtistsLoading()
            } else {
                view.showStationsEmpty()
            }
        }, {
            similarArtistsSource = null
            if (it is HttpException && it.code() == 404) {
                view.showSimilarArtistsNotFound()
            } else {
                view.showSimilarArtistsError()
            }
            view.hideSimilarArtistsLoading()
        })
    }

    private fun requestSimilarStations(artist: Artist): Single<List<Station>> {
        return artistFacade.getStations(artist).cacheOnMainThread()
    }

    /**
     * Unpaged. Each result replaces what the stations section shows.
     */
    private fun subscribeSimilarStations(): Disposable? {
        return similarStationsSource?.subscribeTuned({
            similarStationsSource = null
            view.showStations(it)
        }, {
            similarStationsSource = null
            if (it is HttpException && it.code() == 404) {
                view.showStationsNotFound()
            } else {
                view.showStationError()
            }
        })
    }

    /**
     * Reads trackPage and pageSize when it is called, so the page must be set before this runs.
     */
    private fun requestNewReleaseTracks(artist: Artist): Single<List<Track>> {
        return artistFacade.getTracksPage(
            artist,
            trackPage,
            pageSize,
            SortOrder.NEW_RELEASE
        ).cacheOnMainThread()
    }

    /**
     * Appends the page and passes the whole list. hasMore is true when a full page came back: 10
     * items with pageSize 10 gives true, and 7 gives false.
     */
    private fun subscribeNewReleaseTracks(): Disposable? {
        return newReleaseTracksSource?.subscribeTuned({
            newReleaseTracksSource = null
            newReleaseTracks.addAll(it)
            view.showMoreTracks(newReleaseTracks, it.size >= pageSize)
        }, {
            newReleaseTracksSource = null
            if (it is HttpException && it.code() == 404) {
                view.showTracksNotFound2()
            } else {
                view.showTracksError()
            }
        })
    }

    /**
     * Reads albumPage and pageSize when it is called, as requestNewReleaseTracks does for
     * trackPage.
     */
    private fun requestAlbums(artist: Artist): Single<List<Album>> {
        return artistFacade.getAlbums(
            artist,
            albumPage,
            pageSize,
            SortOrder.NEW_RELEASE
        ).cacheOnMainThread()
    }

    /**
     * A 404 after some pages have loaded is shown as the end of the list, with hasMore false. A
     * 404 with nothing loaded shows showNoAlbums.
     */
    private fun subscribeAlbums(): Disposable? {
        return albumsSource?.subscribeTuned({
            albumsSource = null
            albums.addAll(it)
            view.showAlbums(albums, it.size >= pageSize)
        }, {
            albumsSource = null
            if (it is HttpException && it.code() == 404) {
                if (albums.isEmpty()) {
                    view.showNoAlbums()
                } else {
                    view.showAlbums(albums, false)
                }
            } else {
                view.showAlbumsError()
            }
        })
    }

    /**
     * Replaces rather than appends. A refresh shows only the latest result.
     */
    private fun subscribeNewAlbums(): Disposable? {
        return newAlbums?.subscribeTuned({
            newAlbums = null
            view.showNewAlbums(it)
        }, {
            newAlbums = null
            if (it is HttpException && it.code() == 404) {
                view.showNewAlbumsNotFound()
            } else {
                view.showNewAlbumsError()
            }
        })
    }

    /**
     * A non-empty page switches to video mode and appends. An empty page or a failure falls back
     * to new-release tracks at the same trackPage.
     */
    private fun subscribeVideos(): Disposable? {
        return videosSource?.subscribeTuned({
            videosSource = null
            if (it.isNotEmpty()) {
                dailyMotionMode = true
                videos.addAll(it)
                view.showVideos(videos, it.size >= pageSize)
            } else {
                artist?.let {
                    newReleaseTracksSource = requestNewReleaseTracks(it)
                    newReleaseTracksSubscription = subscribeNewReleaseTracks()
                }
            }
        }, {
            videosSource = null
            artist?.let {
                newReleaseTracksSource = requestNewReleaseTracks(it)
                newReleaseTracksSubscription = subscribeNewReleaseTracks()
            }
        })
    }

    /**
     * Searches by artist name and shares trackPage with the track list, so both modes page in
     * step.
     */
    private fun requestVideos(artist: Artist): Single<List<DmVideo>> {
        return artistFacade.searchVideos(artist.name, trackPage, pageSize).cacheOnMainThread()
    }

    /**
     * A 404 is treated as success, so both callbacks can end in showVoteCleared.
     */
    private fun subscribeVoteClear(): Disposable? {
        return voteClearAction?.subscribeTuned({
            voteClearAction = null
            view.showVoteCleared()
        }, {
            voteClearAction = null
            if (it is HttpException && it.code() == 404) {
                view.showVoteCleared()
            } else {
                view.showVoteError()
            }
        })
    }

    private fun requestVoteClear(artist: Artist): Single<Any> {
        return artistFacade.clearArtistVotes(artist).cacheOnMainThread()
    }

    /**
     * Does nothing without an artist, or while a clear request is already pending.
     */
    private fun startVoteClear() {
        artist?.let { artistNotNull ->
            if (voteClearAction == null) {
                voteClearAction = requestVoteClear(artistNotNull)
                voteClearSubscription = subscribeVoteClear()
            }
        }
    }

    /**
     * Requested only when the artist has no content. Both subscribeArtist and the restore path in
     * onCreate check this.
     */
    private fun requestContent(id: Int): Single<Content> {
        return artistFacade.getContent(id).cacheOnMainThread()
    }

    /**
     * Stores the result on the artist, so the content-missing checks in onCreate and
     * subscribeArtist see it afterwards.
     */
    private fun subscribeContent(): Disposable? {
        return contentSource?.subscribeTuned({
            contentSource = null
            artist?.content = it
            if (it != null) {
                view.showContent(it)
            } else {
                view.showContentError()
            }
        }, {
            contentSource = null
            view.showContentError()
        })
    }

    /**
     * The screen side of the page. For most sections the presenter chooses between a data,
     * loading, not-found or error call.
     */
    interface ArtistView {

        /**
         * index stays null when playAllTracks starts the list. playStreamableTrack and playTrackAt
         * pass a position in the streamable list.
         */
        fun playArtistSongs(
            artist: Artist,
            tracks: List<Track>,
            index: Int? = null,
            shuffle: Boolean = false,
            autoPlay: Boolean = false
        )

        fun playTrackNow(track: Track)

        fun showStationReady()

        fun showTrackList(tracks: List<Track>)

        fun showVoteCleared()

        fun showTopTracksNotFound()

        fun resetTrackList()

        fun showCollectError()

        fun showNoAlbums()

        /**
         * tracks is the whole accumulated list, not only the last page. hasMore is true when the
         * last page was full.
         */
        fun showMoreTracks(tracks: List<Track>, hasMore: Boolean)

        fun showTopTracksError()

        fun showStationsNotFound()

        fun showStationLoading()

        fun showCollected()

        fun showNewAlbumsError()

        fun showNewAlbumsNotFound()

        fun showTracksError()

        fun showArtist(artist: Artist)

        fun showArtistInfo(artist: Artist)

        fun showLatestTracksNotFound()

        /**
         * Gets the accumulated albums. hasMore is false when a 404 ends paging.
         */
        fun showAlbums(albums: List<Album>, hasMore: Boolean)

        fun showNewAlbumsLoading()

        fun renderImage(url: String)

        fun showAlbumsError()

        fun showLatestTracksLoading()

        fun showSimilarArtistsLoading()

        fun hideSimilarArtistsLoading()

        fun showOfflineWarning()

        fun showSimilarArtistsError()

        /**
         * Gets the accumulated videos. hasMore is true when the last page was full.
         */
        fun showVideos(videos: List<DmVideo>, hasMore: Boolean)

        fun showSimilarArtistsNotFound()

        fun showPopularityError()

        fun showAutoPlayPrompt()

        fun showStation(station: Station)

        fun showStations(stations: List<Station>)

        fun showLatestTracksError()

        fun showStationError()

        fun showStationsLoading()

        fun showLatestTracks(tracks: List<Track>)

        fun showTopTracks(tracks: List<Track>)

        fun showSimilarArtists(artists: List<Artist>)

        fun showTracksNotFound()

        fun showTopTracksLoading()

        fun showContent(content: Content)

        fun showTracksNotFound2()

        fun showNotCollected()

        fun showVoteError()

        fun showNoStreamError()

        fun showFollowerCount(count: Int)

        fun showStationsEmpty()

        fun showArtistError()

        fun showContentError()

        fun showFavoriteState(isFavorite: Boolean)

        fun showPremiumPrompt()

        fun showNewAlbums(albums: List<Album>)
    }

    /**
     * Navigation targets. The presenter only forwards to it, and the artist-based openers do
     * nothing while no artist is loaded.
     */
    interface ArtistRouter {

        fun openStation(station: Station)

        fun goBack()

        fun openVideoPage(video: DmVideo)

        fun openArtistPage(artist: Artist)

        fun openAlbumPage(album: Album)

        /**
         * type picks which list of the given artist is opened.
         */
        fun openProductList(type: ProductListType, artist: Artist)

        fun openShareSheet(artist: Artist)
    }
}
