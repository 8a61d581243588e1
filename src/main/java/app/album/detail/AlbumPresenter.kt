/*
 * Runs the album detail screen: it loads an album, its tracks and the artist's other albums, and
 * also handles saving, downloading, playback and navigation through a view and a router. Each
 * request is a Single held in a field and paired with a Disposable field. onCreate builds these
 * Singles from the saved bundle, onResume subscribes to every one that is still set, and onPause
 * disposes the subscriptions but keeps the Singles. Each success or error handler sets its Single
 * back to null, so a request still pending at pause is subscribed again on the next resume.
 * Loading can chain from a song id to its album, and then on to the tracks and artist albums.
 * attach must run before onCreate, because onCreate reads the view at once.
 */
package app.album.detail

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.os.Bundle
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.LimitReachedException
import app.library.model.MenuAction
import app.track.repository.TrackRepository
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * Presenter whose repository calls go through albumFacade and whose screen output goes through the
 * AlbumView and AlbumRouter set in attach.
 */
class AlbumPresenter(
    val albumFacade: TrackRepository,
    val analytics: Analytics,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Both are lateinit and set only by attach, so any call that reaches view or router before
     * attach throws UninitializedPropertyAccessException.
     */
    private lateinit var view: AlbumView
    private lateinit var router: AlbumRouter
    private var album: Album? = null
    private var tracks: List<Track>? = null
    /**
     * Zero means no song was requested; autoplay then plays the whole album, and onCreate skips
     * fetching a track.
     */
    private var songId: Int = 0

    /**
     * The nullable Single marks a request that has not finished yet, and the Disposable next to it
     * is the live subscription that onPause disposes.
     */
    private var albumObservable: Single<Album>? = null
    private var albumSubscription: Disposable? = null

    private var trackObservable: Single<Track>? = null
    private var trackSubscription: Disposable? = null

    private var tracksObservable: Single<List<Track>>? = null
    private var tracksSubscription: Disposable? = null

    private var boolObservable: Single<Boolean>? = null
    private var boolSubscription: Disposable? = null

    private var objObservable: Single<Any>? = null
    private var objSubscription: Disposable? = null

    private var albumsObservable: Single<List<Album>>? = null
    private var albumsSubscription: Disposable? = null

    private var productObservable: Single<roProduct>? = null
    private var productSubscription: Disposable? = null

    /**
     * saved is the state shown to the user, flipped before the request is confirmed;
     * savedBeforeToggle holds the value to restore if that request fails.
     */
    private var saved: Boolean = false
    private var savedBeforeToggle: Boolean = false
    /**
     * navigateToDownloads picks the target in navigateBack, and autoPlay makes the first track
     * result start playback.
     */
    private var navigateToDownloads: Boolean = false
    private var autoPlay: Boolean = false

    /**
     * checkAvailability runs first and reports each missing capability on its own, before the
     * subscription check decides whether to load anything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAvailability()
        if (albumFacade.isSubscribed()) {

            // This only builds the Singles; nothing is requested until onResume subscribes to
            // them.
            if (savedInstanceState != null) {
                album = savedInstanceState.getParcelable("album_key")
                val albumId = savedInstanceState.getInt("album_id")
                songId = savedInstanceState.getInt("song_id")
                navigateToDownloads = savedInstanceState.getBoolean("navigate_my_download")
                autoPlay = savedInstanceState.getBoolean("auto_play")
                // A saved album is shown at once with no album fetch; only its tracks, saved state
                // and artist albums are loaded.
                if (album != null) {
                    view.showAlbum(album!!)
                    if (albumFacade.isOffline()) {
                        view.showOfflineAlbum(album!!)
                    } else {
                        view.showOnlineAlbum(album!!)
                    }
                    subscribeProductState()
                    tracksObservable = fetchAlbumTracks(album!!)
                    if (!albumFacade.isOffline()) {
                        boolObservable = fetchProductStatus(album!!.id)
                    }
                    // fetchArtistAlbums takes the first artist, so the list must not be empty, and
                    // artist albums are only loaded while online.
                    if (album!!.primaryRelease.artists.isNotEmpty() && !albumFacade.isOffline()) {
                        albumsObservable = fetchArtistAlbums(album!!)
                    }
                } else {
                    // The fallback order is album id, then song id, then error. For example,
                    // album_id 0 with song_id 42 fetches track 42, and subscribeTrack then loads
                    // its release.
                    if (albumId != 0) {
                        albumObservable = fetchAlbum(albumId)
                        if (!albumFacade.isOffline()) {
                            boolObservable = fetchProductStatus(albumId)
                        }
                    } else {
                        if (songId != 0) {
                            trackObservable = fetchTrack(songId)
                        } else {
                            view.showLoadError()
                        }
                    }
                }
            }
        } else {
            view.showNotSupported()
        }
    }

    /**
     * The Single fields are left set, so onResume can subscribe to any unfinished request again.
     * productSubscription is not disposed here.
     */
    override fun onPause() {
        super.onPause()
        albumSubscription?.dispose()
        trackSubscription?.dispose()
        tracksSubscription?.dispose()
        boolSubscription?.dispose()
        objSubscription?.dispose()
        albumsSubscription?.dispose()
    }

    /**
     * Each subscribe method returns null when its Single is already null, so only pending requests
     * are started again.
     */
    override fun onResume() {
        super.onResume()

        // This is null on first resume when the album still has to be fetched; subscribeAlbum
        // reports the view in that case.
        album?.let { analytics.albumViewed(it) }


        albumSubscription = subscribeAlbum()
        trackSubscription = subscribeTrack()
        tracksSubscription = subscribeAlbumTracks()
        boolSubscription = subscribeSavedState()
        objSubscription = subscribeSaveAlbum()
        albumsSubscription = subscribeArtistAlbums()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun attach(view: AlbumView, router: AlbumRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Returns true when the action was handled; both the add and the remove action go through
     * toggleSaved, which flips the current state.
     */
    fun handleMenuSelection(selection: MenuAction): Boolean {
        when (selection) {
            MenuAction.SHARE -> shareAlbum()
            MenuAction.ADD_TO_COLLECTION -> toggleSaved()
            MenuAction.REMOVE_FROM_COLLECTION -> toggleSaved()
            MenuAction.GO_TO_ARTIST -> openArtistPage()
            MenuAction.DOWNLOAD -> onDownloadClicked()
            MenuAction.REMOVE_DOWNLOAD -> removeDownload()
            else -> return false
        }
        return true
    }

    /**
     * Compares against the primary release id, not album.id, which is the key used elsewhere for
     * saved state and artist-album filtering.
     */
    fun isCurrentAlbum(albumId: Int): Boolean {
        return album != null && albumId == album!!.primaryRelease.id
    }

    /**
     * Users who cannot download get the offline message instead of starting a download.
     */
    fun onDownloadClicked() {
        if (albumFacade.canDownload()) {
            downloadAlbum()
        } else {
            view.showOfflineMessage()
        }
    }

    /**
     * Replaces the cached tracks with the filtered list, so later playTrack and playAlbum calls
     * use only the tracks that passed the filter.
     */
    fun updateTracks() {
        tracks?.let {
            tracks = albumFacade.filterAvailable(it)
            view.showAvailableTracks(tracks!!)
        }
    }

    fun showAlbumDetails() {
        album?.let { view.showAlbumInfo(it) }
    }

    fun shareAlbum() {
        album?.let { router.openShare(it) }
    }

    /**
     * Does nothing without loaded tracks, or when trackId is not among the streamable ones.
     */
    fun playTrack(trackId: Int) {
        if (albumFacade.isPremium()) {
            val tracks = tracks ?: return
            val playableTracks = tracks.filter { it.allowStream }
            // The position in the streamable list, which is the list the view receives. For
            // example, with [A not streamable, B, C] and C chosen, the view gets 1.
            val startIndex = playableTracks.indexOfFirst { it.id == trackId }
            if (playableTracks.isNotEmpty() && startIndex != -1) {
                // Marks the loaded album itself as offline, and that flag stays set for later play
                // calls.
                if (albumFacade.isOffline()) {
                    album!!.isOffline = true
                }
                view.playAlbum(album!!, playableTracks, startIndex, false, true, album!!.isOffline)
            }
        } else {
            view.showOfflineMessage()
        }
    }

    /**
     * Unlike playTrack, the offline flag is set before the null check on tracks, so it changes
     * even when nothing plays.
     */
    fun playAlbum() {
        if (albumFacade.isPremium()) {
            if (albumFacade.isOffline()) {
                album!!.isOffline = true
            }
            val tracks = tracks ?: return
            val playableTracks = tracks.filter { it.allowStream }
            if (playableTracks.isNotEmpty()) {
                view.playAlbum(album!!, playableTracks, shuffle = config.isShuffleEnabled(), repeat = config.isRepeatEnabled(), offline = album!!.isOffline)
            }
        } else {
            view.showOfflineMessage()
        }
    }

    /**
     * Keyed by the primary release id, and it only updates the view on success.
     */
    fun removeDownload() {
        album?.let {
            albumFacade.getProduct(it.primaryRelease.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSuccess {
                        view.hideProgress()
                        view.showDownloadRemoved()
                    }
        }
    }

    /**
     * The album Single is shared by subscribeAlbum and, through albumObservable, by later resumes.
     */
    private fun fetchAlbum(albumId: Int): Single<Album> {
        return albumFacade.getAlbum(albumId)
                .cacheOnMainThread()
    }

    /**
     * The doOnSuccess block runs before the success consumer, so the track and artist-album
     * requests start before this.album is assigned.
     */
    private fun subscribeAlbum(): Disposable? {
        if (albumObservable == null) return null

        return albumObservable!!
                // once the album is loaded, start loading its tracks and the artist's other albums
                .doOnSuccess { loadedAlbum ->
                    tracksObservable = fetchAlbumTracks(loadedAlbum)
                    tracksSubscription = subscribeAlbumTracks()
                    if (loadedAlbum.primaryRelease.artists.isNotEmpty() && !albumFacade.isOffline()) {
                        albumsObservable = fetchArtistAlbums(loadedAlbum)
                        albumsSubscription = subscribeArtistAlbums()
                    }
                }
                .subscribeTuned({ album ->

                    albumObservable = null
                    this.album = album
                    view.showAlbum(album)
                    if (albumFacade.isOffline()) {
                        view.showOfflineAlbum(album)
                    } else {
                        view.showOnlineAlbum(album)
                    }
                    analytics.albumViewed(album)
                    // The product check waits until this.album is set, because
                    // subscribeProductState reads that field.
                    subscribeProductState()
                }, {
                    albumObservable = null
                    view.showLoadError()
                })

    }

    /**
     * doOnSubscribe shows the loading state on every subscription, including the resubscribe after
     * a pause.
     */
    private fun fetchAlbumTracks(album: Album): Single<List<Track>> {
        return albumFacade.findAlbumTracks(album, album.primaryRelease.trackIds)
                .cacheOnMainThread()
                .doOnSubscribe { view.showTracksLoading() }
    }

    /**
     * It is a no-op while album is null, and it subscribes at once instead of waiting for
     * onResume.
     */
    private fun subscribeProductState() {
        if (album != null) {
            productObservable = fetchProduct(album!!.primaryRelease.id)
            productSubscription = subscribeProduct()
        }
    }

    private fun fetchArtistAlbums(album: Album): Single<List<Album>> {
        // first() throws NoSuchElementException on an empty artist list; callers check isNotEmpty
        // first.
        return albumFacade.getAlbums(album.primaryRelease.artists.first().id)
                .cacheOnMainThread()
                .doOnSubscribe { view.showArtistAlbumsLoading() }
    }

    private fun subscribeArtistAlbums(): Disposable? {
        if (albumsObservable == null) return null
        return albumsObservable!!
                .subscribeTuned({ albums ->
                    albumsObservable = null
                    // Results that arrive while album is null are dropped without a view update.
                    if (album != null) {
                        // Filters out the album being shown by id. For example, [7, 12] seen from
                        // album 12 leaves [7], while [12] alone leaves the list empty.
                        val availableAlbums = albums.filter { it.id != album!!.id }
                        if (availableAlbums.isEmpty()) {
                            view.showEmptyAlbums()
                        } else {
                            view.showAlbums(availableAlbums)
                        }
                    }
                }, { errorHandler ->
                    albumsObservable = null
                    // A 404 counts as an artist with no albums and shows the empty state; any
                    // other failure shows the error state.
                    if (errorHandler is HttpException && errorHandler.code() == 404) {
                        view.showEmptyAlbums()
                    } else {
                        view.showAlbumError()
                    }
                })
    }

    private fun fetchProduct(productId: Int): Single<roProduct> {
        return albumFacade.getProductInfo(productId)
                .cacheOnMainThread()
    }

    private fun subscribeProduct(): Disposable? {
        if (productObservable == null) return null
        return productObservable!!
                .subscribeTuned({ product ->
                    productObservable = null
                    // A negative lastSyncDate just hides the progress, and any other value reports
                    // the album as synced.
                    if (product.lastSyncDate < 0) {
                        view.hideProgress()
                    } else {
                        view.showSynced()
                    }
                }, {
                    productObservable = null
                    view.hideProgress()
                })
    }

    /**
     * This only moves delivery to the main thread, unlike the other fetches, which go through
     * cacheOnMainThread.
     */
    private fun fetchProductStatus(albumId: Int): Single<Boolean> {
        return albumFacade.getProductStatus(albumId)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * On failure the view shows the album as not saved, but the saved field keeps its previous
     * value.
     */
    private fun subscribeSavedState(): Disposable? {
        if (boolObservable == null) return null
        return boolObservable!!
                .subscribeTuned({ saved ->
                    boolObservable = null
                    this.saved = saved
                    view.setSavedState(saved)
                }, {
                    boolObservable = null
                    view.setSavedState(false)
                })
    }

    private fun fetchTrack(trackId: Int): Single<Track> {
        return albumFacade.findTrack(trackId)
                .cacheOnMainThread()
    }

    /**
     * Turns a song id into its release: the album request starts right away, and the saved-state
     * request also starts while online.
     */
    private fun subscribeTrack(): Disposable? {
        if (trackObservable == null) return null

        return trackObservable!!
                .subscribeTuned({ track ->
                    trackObservable = null
                    albumObservable = fetchAlbum(track.releaseId)
                    albumSubscription = subscribeAlbum()
                    if (!albumFacade.isOffline()) {
                        boolObservable = fetchProductStatus(track.releaseId)
                        boolSubscription = subscribeSavedState()
                    }
                }, {
                    trackObservable = null
                    view.showLoadError()
                })

    }

    /**
     * Flips the state before the request returns, and objObservable blocks a second request while
     * one is pending. Analytics still fires on every call: tapping twice while a save is pending
     * logs albumSaved twice, with no second flip.
     */
    fun toggleSaved() {
        val album = album ?: return
        if (objObservable == null) {
            // Recorded before the flip below, so a failed request restores the value from before
            // the toggle, also after onResume subscribes again.
            savedBeforeToggle = saved
            objObservable = requestSaveAlbum(album)
            objSubscription = subscribeSaveAlbum()
            saved = !saved
            view.setSavedState(saved)
        }

        if (saved) {
            analytics.albumSaved(album.name, album.id)
        } else {
            analytics.albumUnsaved(album.name, album.id)
        }
    }

    /**
     * The save toggle is sent as albumFacade.downloadAlbum, and only its success or failure is
     * used.
     */
    private fun requestSaveAlbum(album: Album): Single<Any> {
        return albumFacade.downloadAlbum(album)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Success shows the confirmation that matches the flipped state; failure puts back the earlier
     * state and reports the error.
     */
    private fun subscribeSaveAlbum(): Disposable? {
        // Recorded by toggleSaved before the flip, so this is the value restored on error.
        val old = savedBeforeToggle
        if (objObservable == null) return null
        return objObservable!!
                .subscribeTuned({
                    objObservable = null
                    if (saved) {
                        view.showSaved()
                    } else {
                        view.showUnsaved()
                    }
                }, {
                    objObservable = null
                    // restore the state from before the request
                    saved = old
                    view.setSavedState(saved)
                    view.showSaveError()
                })
    }

    /**
     * The three checks are independent, so more than one message can show. The first fires when
     * sharing is unavailable or offline mode is disabled.
     */
    private fun checkAvailability() {
        if (!albumFacade.canShare() || !config.isOfflineEnabled()) {
            view.showNetworkError()
        }
        if (!albumFacade.isPremium()) {
            view.showDownloadUnavailable()
        }
        if (!albumFacade.canDownload()) {
            view.showDownloadsDisabled()
        }
    }

    /**
     * When streaming is not possible the user sees the not-synced message. Otherwise the download
     * needs both album and tracks loaded, and is skipped without notice if either is missing.
     */
    private fun downloadAlbum() {
        if (!albumFacade.canStream()) {
            albumFacade.canPlay()
            view.showNotSynced()
        } else {
            if (album != null && tracks != null) {
                albumFacade.downloadTracks(album!!, tracks!!)
                        .doOnSubscribe { view.showDownloadStarted() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeTuned({
                            view.showAlbumSaved(album!!.primaryRelease.id)
                        }, { error ->
                            view.hideProgress()
                            // Reaching the download limit gets its own message, and any other
                            // failure gets the generic download error.
                            if (error is LimitReachedException) {
                                view.showLimitReached()
                            } else {
                                view.showDownloadError()
                            }
                        })
            }
        }
    }

    /**
     * Uses the first artist and does nothing when there is none or the album is not loaded.
     */
    fun openArtistPageForAlbum() {
        album?.let { album ->
            album.primaryRelease.artists.firstOrNull()?.let {
                router.openArtistWithAlbum(album.id, it)
            }
        }

    }

    fun openArtistPage() {
        album?.primaryRelease?.artists?.firstOrNull()?.let {
            router.openArtist(it.id)
        }
    }

    /**
     * Goes to the downloads screen when the saved bundle asked for it, and back otherwise.
     */
    fun navigateBack() {
        if (navigateToDownloads) {
            router.openDownloads()
        } else {
            router.goBack()
        }
    }

    fun navigateToAlbum(album: Album) {
        router.openAlbum(album)
    }

    /**
     * Starts a fresh track request and subscribes at once, without waiting for onResume.
     */
    fun reloadTracks() {
        if (album != null) {
            tracksObservable = fetchAlbumTracks(album!!)
            tracksSubscription = subscribeAlbumTracks()
        }
    }

    fun reloadArtistAlbums() {
        if (album != null) {
            albumsObservable = fetchArtistAlbums(album!!)
            albumsSubscription = subscribeArtistAlbums()
        }
    }

    fun showCover() {
        album?.primaryRelease?.image?.let { view.showCoverImage(it) }
    }

    /**
     * Keeps the track list that playTrack, playAlbum, updateTracks and downloadAlbum read. With
     * autoPlay, a songId of 0 or one not in the list plays the whole album. For example, songId 42
     * found in the list calls playTrack(42), which starts at 42's position among the streamable
     * tracks.
     */
    private fun subscribeAlbumTracks(): Disposable? {
        if (tracksObservable == null) return null

        return tracksObservable!!
                .subscribeTuned({ tracks ->
                    tracksObservable = null
                    this.tracks = tracks
                    view.showTrackList(tracks, songId, albumFacade.isOffline())

                    if (autoPlay) {
                        val index = if (songId == 0) -1 else tracks.indexOfFirst { it.id == songId }
                        if (index == -1) playAlbum() else playTrack(songId)
                    }
                }, {
                    tracksObservable = null
                    view.showTracksError()
                })
    }

    /**
     * The screen the presenter drives. Every call is made from main-thread callbacks or from the
     * presenter's own methods.
     */
    interface AlbumView {
        fun showTrackList(tracks: List<Track>, songId: Int?, offline: Boolean)
        fun showAlbumInfo(album: Album)
        fun showTracksError()
        fun showAlbumSaved(albumId: Int)
        fun showLoadError()
        fun showEmptyAlbums()
        fun showAlbum(album: Album)
        fun showAlbums(albums: List<Album>)
        fun showOfflineMessage()
        fun showSaved()
        fun showUnsaved()
        fun showSaveError()
        fun showAlbumError()
        fun showDownloadError()
        fun setSavedState(saved: Boolean)
        fun showDownloadUnavailable()
        fun showNetworkError()
        fun hideProgress()
        /**
         * The songId parameter gets a start index: playTrack passes the position in the list of
         * streamable tracks, not a track id.
         */
        fun playAlbum(album: Album, tracks: List<Track>, songId: Int? = null, shuffle: Boolean = false, repeat: Boolean = false, offline: Boolean)
        fun showTracksLoading()
        fun showLimitReached()
        fun showNotSynced()
        fun showOfflineAlbum(album: Album)
        fun showDownloadStarted()
        fun showOnlineAlbum(album: Album)
        fun showSynced()
        fun showAvailableTracks(tracks: List<Track>)
        fun showNotSupported()
        fun showDownloadRemoved()
        fun showDownloadsDisabled()
        fun showArtistAlbumsLoading()
        fun showCoverImage(image: String)
    }

    /**
     * Navigation targets. openArtistWithAlbum receives the album id together with the artist, and
     * openArtist receives only the artist id.
     */
    interface AlbumRouter {
        fun openShare(album: Album)
        fun openArtistWithAlbum(albumId: Int, artist: ArtistInfo)
        fun openDownloads()
        fun goBack()
        fun openArtist(artistId: Int)
        fun openAlbum(album: Album)
    }
}
