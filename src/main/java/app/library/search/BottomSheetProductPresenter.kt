/*
 * Drives a bottom-sheet menu for one product such as a track, album, playlist or podcast episode.
 * A menu action comes into performAction, which either calls the view or router at once or starts
 * a LibraryRepository request and reports the outcome to ProductView or ProductRouter. Each
 * request is held in a nullable Single field paired with a Disposable; the field is set when the
 * request starts and cleared in both callbacks, so a non-null field means a request is in flight
 * and a repeated tap is ignored. initialize must run first, because view, router and productType
 * are read without checks. restoreState then loads the product or its status.
 */
package app.library.search

import android.os.Bundle

import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.AuthorInfo
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.LimitReachedException

import app.library.api.LibraryRepository
import app.library.model.CollectionState
import app.library.model.ContentType
import app.library.model.MenuAction
import app.library.model.SyncState

import app.base.BasePresenter

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.net.HttpURLConnection

import retrofit2.HttpException

/**
 * Holds one product and its ContentType, and turns menu actions and lifecycle calls into
 * repository requests. Results go to the ProductView and ProductRouter passed to initialize.
 */
class BottomSheetProductPresenter(val bottomSheetProductFacade: LibraryRepository,
                                  val config: AppConfig) : BasePresenter {

    /**
     * Each Single field below is non-null only while its request runs; its start method checks for
     * null to block a second request, and both callbacks set it back to null.
     */
    private var productSource: Single<Product>? = null
    private var productSubscription: Disposable? = null

    /**
     * One field serves addToPlaylist, addToQueue and addSongs, so while any one of them is
     * fetching tracks, the other two do nothing.
     */
    private var tracksSource: Single<List<Track>>? = null
    private var tracksSubscription: Disposable? = null

    /**
     * Unlike the other requests, rating has no start guard; it is rebuilt on every product load or
     * restore.
     */
    private var ratingSource: Single<Int>? = null

    private var mixSource: Single<Any>? = null
    private var mixSubscription: Disposable? = null

    private var artistStationSource: Single<Boolean>? = null
    private var artistStationSubscription: Disposable? = null

    private var inCollectionSource: Single<Boolean>? = null
    private var inCollectionSubscription: Disposable? = null

    private var followSource: Single<Any>? = null
    private var followSubscription: Disposable? = null

    private var addToCollectionSource: Single<Any>? = null
    private var addToCollectionSubscription: Disposable? = null

    private var playlistItemSource: Single<Any>? = null
    private var playlistItemSubscription: Disposable? = null

    private var changeVisibilitySource: Single<Playlist>? = null
    private var changeVisibilitySubscription: Disposable? = null

    private var deletePlaylistSource: Single<Any>? = null
    private var deletePlaylistSubscription: Disposable? = null

    private var downloadRemoveSource: Single<Any>? = null
    private var downloadRemoveSubscription: Disposable? = null

    private var cloudSource: Single<Any>? = null
    private var cloudSubscription: Disposable? = null

    private var cloudDownloadSource: Single<Any>? = null
    private var cloudDownloadSubscription: Disposable? = null

    private var offlineSource: Single<Any>? = null
    private var offlineSubscription: Disposable? = null

    private var collectionStatusSource: Single<Boolean>? = null
    private var collectionStatusSubscription: Disposable? = null

    private var ratingSubscription: Disposable? = null

    /**
     * lateinit: any action before initialize fails with UninitializedPropertyAccessException.
     */
    private lateinit var view: ProductView
    private lateinit var router: ProductRouter

    /**
     * May be null until subscribeProduct stores the fetched product. subscribePlaylistVisibility
     * replaces it with the updated playlist.
     */
    private var product: Product? = null
    /**
     * Set by initialize; resolveProductType may narrow PLAYLIST to a more specific type.
     */
    private var productType: ContentType? = null
    /**
     * Stays 0 unless restoreState reads playlist_id; the remove-from-playlist request targets this
     * id.
     */
    private var playlistId: Int = 0

    // indicate if the collection status has already been loaded
    private var collectionChecked: Boolean = false
    /**
     * Read from the bundle in restoreState; when true, loadProductStatus skips the artist station
     * request.
     */
    private var artistStationChecked: Boolean = false

    /**
     * Must be called before restoreState or performAction. A null product makes restoreState fetch
     * it by the bundled id.
     */
    fun initialize(
            view: ProductView,
            router: ProductRouter,
            product: Product?,
            productType: ContentType
    ) {
        this.view = view
        this.router = router
        this.product = product
        this.productType = productType
    }

    /**
     * Routes each menu entry to its handler. Entries not listed here, such as
     * DOWNLOAD_IN_PROGRESS, reach the empty else and do nothing. Many handlers throw
     * IllegalStateException for unsupported types, so the menu must only offer actions that fit
     * productType. MAKE_PUBLIC and MAKE_PRIVATE both call changeVisibility, which picks the new
     * state from the playlist's current isPublic.
     */
    fun performAction(item: MenuAction) {
        when (item) {
            MenuAction.DOWNLOAD_TO_CLOUD -> startCloudDownload()
            MenuAction.REMOVE_FROM_QUEUE -> goBack()
            MenuAction.ADD_TO_COLLECTION -> startAddToCollection()
            MenuAction.REMOVE_FROM_COLLECTION -> startOfflineSync()
            MenuAction.FOLLOW -> startAddToCollection()
            MenuAction.UNFOLLOW -> startOfflineSync()
            MenuAction.ADD_TO_PLAYLIST -> addToPlaylist()
            MenuAction.CLEAR_VOTE -> clearVotes()
            MenuAction.PLAY_NEXT -> playNext()
            MenuAction.ADD_TO_QUEUE -> addToQueue()
            MenuAction.SHARE -> view.showShareDialog()
            MenuAction.GO_TO_ARTIST -> showArtist()
            MenuAction.GO_TO_ALBUM -> showAlbum()
            MenuAction.GO_TO_DJ -> showProfile()
            MenuAction.GO_TO_AUTHOR -> showAuthor()
            MenuAction.GO_TO_PODCAST -> showPodcast()
            MenuAction.PLAYER_SETTINGS -> router.showLogin()
            MenuAction.PLAY_VIDEO -> playVideo()
            MenuAction.REMOVE_FROM_PLAYLIST -> startPlayVideo()
            MenuAction.ADD_SONGS,
            MenuAction.ADD_STORIES,
            MenuAction.ADD_VIDEOS -> addSongs()
            MenuAction.CHANGE_PLAYLIST_NAME -> renameProduct()
            MenuAction.REMOVE_PLAYLIST -> view.showEditName()
            MenuAction.MAKE_PUBLIC -> changeVisibility()
            MenuAction.MAKE_PRIVATE -> changeVisibility()
            MenuAction.DOWNLOAD -> syncToCloud()
            MenuAction.REMOVE_DOWNLOAD -> startDownloadRemove()
            MenuAction.REMOVE_FROM_HISTORY -> startFollow()
            else -> {
            }
        }
    }

    /**
     * Order matters. Sync must be enabled, then download permission granted. Without permission,
     * the prompt to allow downloads is shown, and no cloud source starts.
     */
    private fun syncToCloud() {
        if (bottomSheetProductFacade.isSyncEnabled()) {
            if (!bottomSheetProductFacade.isPendingUpdate()) {
                // Downloads are allowed in the settings; the view asks the user to allow them.
                view.showDownloadPermissionRequest()
            } else if (cloudSource == null) {
                // The null check keeps a second tap from starting another upload while one is in
                // flight.
                cloudSource = buildCloudSource(product!!, productType!!)
                cloudSubscription = subscribeCloudSource()
            }
        } else {
            view.showNoNetwork()
        }
    }

    private fun buildCloudSource(product: Product, productType: ContentType): Single<Any> {
        return bottomSheetProductFacade.addProduct(product, productType).cacheOnMainThread()
    }

    /**
     * Clears the saved copy through clearSaved; on success the view goes back to the online state.
     */
    private fun startDownloadRemove() {
        if (downloadRemoveSource == null) {
            downloadRemoveSource = buildDownloadRemove(product!!.id, productType!!)
            downloadRemoveSubscription = subscribeDownloadRemove()
        }
    }

    private fun startCloudDownload() {
        if (cloudDownloadSource == null) {
            cloudDownloadSource = buildCloudDownload(product!!.id)
            cloudDownloadSubscription = subscribeCloudDownload()
        }
    }

    /**
     * Both ADD_TO_COLLECTION and FOLLOW come here and share one guard, so either blocks the other
     * until the request finishes.
     */
    private fun startAddToCollection() {
        if (addToCollectionSource == null) {
            addToCollectionSource = buildAddToCollection(product!!.id, productType!!)
            addToCollectionSubscription = subscribeAddToCollection()
        }
    }

    private fun startFollow() {
        if (followSource == null) {
            followSource = buildFollow(product!!.id, productType!!)
            followSubscription = subscribeFollow()
        }
    }

    /**
     * Songs and videos pass their own single id, with isVideo telling the playlist screen which
     * kind it is. Albums first fetch their tracks, and subscribeAddNonVideoTracks passes only the
     * non-video ids. Any other type throws.
     */
    private fun addToPlaylist() {
        if (productType in songTypes) {
            router.openAddToPlaylist(listOf(product!!).map { it.id }, false)
        } else if (productType in videoTypes) {
            router.openAddToPlaylist(listOf(product!!).map { it.id }, true)
        } else if (productType == ContentType.ALBUM) {
            if (tracksSource == null) {
                tracksSource = fetchTracksOf(product!!.id, productType!!)
                tracksSubscription = subscribeAddNonVideoTracks()
            }
        } else {
            throw IllegalStateException("This type does not support add to playlist")
        }
    }

    /**
     * A song is queued at the end (playNext false) at once. Albums and playlist types fetch their
     * tracks first, and subscribeToAddQueue filters them before queuing.
     */
    private fun addToQueue() {
        if (productType in songTypes) {
            view.addTracksToQueue(listOf(product as Track), false, isProductOffline())
        } else if (productType == ContentType.ALBUM || productType == ContentType.PLAYLIST
                || productType == ContentType.PLAYLIST_OWNER || productType == ContentType.PLAYLIST_VERIFIED_OWNER
                || productType == ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER || productType == ContentType.PLAYLIST_PUBLIC) {
            if (tracksSource == null) {
                tracksSource = fetchTracksOf(product!!.id, productType!!)
                tracksSubscription = subscribeToAddQueue()
            }
        } else {
            throw IllegalStateException("This type does not support add to queue")
        }
    }

    /**
     * Called after the product is known, from subscribeProduct or restoreState. The in-collection
     * and artist-station checks run only when their restored flags are false, the mix sync runs
     * only for MIX, and the saved-status check runs every time. For non-premium users
     * showContentReady is called right away, without waiting for these requests.
     */
    private fun loadProductStatus() {
        if (!collectionChecked) {
            inCollectionSource = buildInCollection(product!!.id, productType!!)
            inCollectionSubscription = subscribeInCollection()
        }
        if (!artistStationChecked && productType == ContentType.ARTIST) {
            artistStationSource = buildArtistStation(product!!.id)
            artistStationSubscription = subscribeArtistStation()
        }
        if (productType == ContentType.MIX) {
            mixSource = buildMix(product!!.id)
            mixSubscription = subscribeMix()
        }

        collectionStatusSource = buildCollectionStatus(product!!.id, productType!!)
        collectionStatusSubscription = subscribeToCollectionStatus()

        if (!bottomSheetProductFacade.isPremium()) {
            view.showContentReady()
        }
    }

    private fun buildInCollection(id: Int, productType: ContentType): Single<Boolean> {
        return bottomSheetProductFacade.hasContent(id, productType).cacheOnMainThread()
    }

    /**
     * A true result maps to IN_COLLECTION, false to NOT_IN_COLLECTION. On error only the source is
     * cleared and the view keeps its current state.
     */
    private fun subscribeInCollection(): Disposable? {
        return inCollectionSource?.subscribeTuned({
            inCollectionSource = null
            view.setCollectionState(
                    if (it) CollectionState.IN_COLLECTION else CollectionState.NOT_IN_COLLECTION)
        }, {
            inCollectionSource = null
        })
    }

    private fun buildMix(id: Int): Single<Any> {
        return bottomSheetProductFacade.syncPlaylist(id).cacheOnMainThread()
    }

    private fun subscribeMix(): Disposable? {
        return mixSource?.subscribeTuned({
            mixSource = null
            view.showMixLoaded()
        }, {
            mixSource = null
        })
    }

    private fun buildArtistStation(id: Int): Single<Boolean> {
        return bottomSheetProductFacade.isPublicPlaylist(id).cacheOnMainThread()
    }

    /**
     * Only a true result changes the view, setting SyncState.READY; false and errors leave it as
     * it is.
     */
    private fun subscribeArtistStation(): Disposable? {
        return artistStationSource?.subscribeTuned({
            artistStationSource = null
            if (it) view.setLoadState(SyncState.READY)
        }, {
            artistStationSource = null
        })
    }

    private fun buildCollectionStatus(id: Int, productType: ContentType): Single<Boolean> {
        return bottomSheetProductFacade.isSaved(id, productType).cacheOnMainThread()
    }

    /**
     * If the product is saved, the offline state is shown. If it is not, or the check fails, the
     * view shows offline-unavailable when the repository reports offline and the online state
     * otherwise. An error therefore looks the same as a false result.
     */
    private fun subscribeToCollectionStatus(): Disposable? {
        return collectionStatusSource?.subscribeTuned({
            collectionStatusSource = null
            if (!it) {
                if (bottomSheetProductFacade.isOffline())
                    view.showOfflineUnavailable() else
                    view.showOnlineState()
            } else {
                view.showOfflineState()
            }
        }, {
            collectionStatusSource = null
            if (bottomSheetProductFacade.isOffline())
                view.showOfflineUnavailable() else
                view.showOnlineState()
        })
    }

    /**
     * Removes the current product, cast to Track, from the playlist named by playlistId; a product
     * that is not a Track throws ClassCastException here.
     */
    private fun buildVideoSource(productId: Int, productType: ContentType): Single<Any> {
        return bottomSheetProductFacade.removeFromPlaylist(playlistId, product as Track).cacheOnMainThread()
    }

    /**
     * No in-flight guard and no stored Disposable: each tap sends a new request.
     */
    private fun clearVotes() {
        bottomSheetProductFacade.clearVotes(product!!.id, productType!!).cacheOnMainThread()
                .subscribeTuned({ view.showVotesCleared() }, { view.showGenericError() })
    }

    /**
     * Only PLAYLIST and PLAYLIST_PUBLIC are accepted; the owner playlist types throw.
     */
    private fun changeVisibility() {
        when (productType) {
            ContentType.PLAYLIST_PUBLIC,
            ContentType.PLAYLIST -> if (changeVisibilitySource == null) {
                changeVisibilitySource = buildPlaylistVisibility(product as Playlist)
                changeVisibilitySubscription = subscribePlaylistVisibility()
            }
            else -> throw IllegalStateException("This type does not support change visibility")
        }
    }

    /**
     * Requests the opposite of the current flag, so a public playlist is asked to become private
     * and the other way round.
     */
    private fun buildPlaylistVisibility(playlist: Playlist): Single<Playlist> {
        return bottomSheetProductFacade.getPlaylist(playlist.id, !playlist.isPublic).cacheOnMainThread()
    }

    /**
     * The returned playlist replaces product, so the next toggle starts from the updated isPublic.
     */
    private fun subscribePlaylistVisibility(): Disposable? {
        return changeVisibilitySource?.subscribeTuned({
            changeVisibilitySource = null
            product = it
            view.showPlaylist(it)
        }, {
            changeVisibilitySource = null
            view.showGenericError()
        })
    }

    /**
     * Only the three owner playlist types can be renamed; the dialog itself comes from the router.
     */
    private fun renameProduct() {
        when (productType) {
            ContentType.PLAYLIST_OWNER,
            ContentType.PLAYLIST_VERIFIED_OWNER,
            ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> router.showRenameDialog()
            else -> throw IllegalStateException("This type does not support change name")
        }
    }

    private fun buildDeletePlaylist(productId: Int): Single<Any> {
        return bottomSheetProductFacade.deletePlaylist(productId).cacheOnMainThread()
    }

    private fun subscribeDeletePlaylist(): Disposable? {
        return deletePlaylistSource?.subscribeTuned({
            deletePlaylistSource = null
            view.showPlaylistDeleted()
        }, {
            deletePlaylistSource = null
            view.showGenericError()
        })
    }

    /**
     * showLoading fires when the request is subscribed. The loading state is cleared by whichever
     * callback the caller attaches.
     */
    private fun fetchTracksOf(productId: Int, type: ContentType): Single<List<Track>> {
        return bottomSheetProductFacade.getContentTracks(productId, type).doOnSubscribe {
            view.showLoading()
        }.cacheOnMainThread()
    }

    /**
     * Fetches the owner's playlist tracks and then opens the track list through subscribeToTracks.
     */
    private fun addSongs() {
        when (productType) {
            ContentType.PLAYLIST_OWNER,
            ContentType.PLAYLIST_VERIFIED_OWNER,
            ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> {
                if (tracksSource == null) {
                    tracksSource = fetchTracksOf(product!!.id, productType!!)
                    tracksSubscription = subscribeToTracks()
                }
            }
            else -> throw IllegalStateException("This type does not support add songs")
        }
    }

    /**
     * Reached from REMOVE_FROM_PLAYLIST; only PLAYLIST_SONG and PLAYLIST_VIDEO items can be
     * removed.
     */
    private fun startPlayVideo() {
        when (productType) {
            ContentType.PLAYLIST_SONG,
            ContentType.PLAYLIST_VIDEO -> if (playlistItemSource == null) {
                playlistItemSource = buildVideoSource(product!!.id, productType!!)
                playlistItemSubscription = subscribeVideoSource()
            }
            else -> throw IllegalStateException("This type does not support play video")
        }
    }

    private fun buildAddToCollection(productId: Int, productType: ContentType): Single<Any> {
        return bottomSheetProductFacade.addToLibrary(productId, productType).cacheOnMainThread()
    }

    /**
     * On success the view shows a confirmation and marks the product as in the collection; on
     * failure it shows a generic error and the collection flag is not changed.
     */
    private fun subscribeAddToCollection(): Disposable? {
        return addToCollectionSource?.subscribeTuned({
            addToCollectionSource = null
            view.showAddedToCollection()
            view.setInCollection(true)
        }, {
            addToCollectionSource = null
            view.showError()
        })
    }

    private fun buildDownloadRemove(productId: Int, productType: ContentType): Single<Any> {
        return bottomSheetProductFacade.clearSaved(productId, productType).cacheOnMainThread()
    }

    /**
     * The local Track is also marked not downloaded, so later reads of the same object see the
     * change without reloading.
     */
    private fun subscribeDownloadRemove(): Disposable? {
        return downloadRemoveSource?.subscribeTuned({
            downloadRemoveSource = null
            view.showOnlineState()
            if (product is Track)
                (product as Track).isDownloaded = false
            view.showDownloadRemoved()
        }, {
            downloadRemoveSource = null
            view.showDownloadError()
        })
    }

    private fun buildCloudDownload(productId: Int): Single<Any> {
        return bottomSheetProductFacade.downloadToCloud(productId).cacheOnMainThread()
    }

    private fun subscribeCloudDownload(): Disposable? {
        return cloudDownloadSource?.subscribeTuned({
            cloudDownloadSource = null
            view.showCloudDownloadComplete()
        }, {
            cloudDownloadSource = null
            view.showGenericError()
        })
    }

    private fun buildFollow(productId: Int, productType: ContentType): Single<Any> {
        return bottomSheetProductFacade.removeContent(productId, productType).cacheOnMainThread()
    }

    /**
     * Reached from REMOVE_FROM_HISTORY and calls removeContent. The view refreshes on success and
     * on error alike.
     */
    private fun subscribeFollow(): Disposable? {
        return followSource?.subscribeTuned({
            followSource = null
            view.refreshView()
        }, {
            followSource = null
            view.refreshView()
        })
    }

    /**
     * Shared by REMOVE_FROM_COLLECTION and UNFOLLOW; it mirrors startAddToCollection, and on
     * success sets the view's in-collection flag to false.
     */
    private fun startOfflineSync() {
        if (offlineSource == null) {
            offlineSource = buildOfflineToggle(product!!.id, productType!!)
            offlineSubscription = subscribeOfflineToggle()
        }
    }

    private fun buildOfflineToggle(productId: Int, productType: ContentType): Single<Any> {
        return bottomSheetProductFacade.removeFromLibrary(productId, productType).cacheOnMainThread()
    }

    private fun subscribeOfflineToggle(): Disposable? {
        return offlineSource?.subscribeTuned({
            offlineSource = null
            view.showRemovedFromCollection()
            view.setInCollection(false)
        }, {
            offlineSource = null
            view.showError()
        })
    }

    private fun buildRating(productId: Int): Single<Int> {
        return bottomSheetProductFacade.getTrackCount(productId).cacheOnMainThread()
    }

    /**
     * The Int from getTrackCount goes straight to setRating; errors are dropped silently.
     */
    private fun subscribeRating(): Disposable? {
        return ratingSource?.subscribeTuned({
            ratingSource = null
            view.setRating(it)
        }, {
            ratingSource = null
        })
    }

    /**
     * Only song types can play their video. The Track's video must be non-null or the !! throws.
     * Without sync, showNoNetwork is shown instead.
     */
    private fun playVideo() {
        if (productType in songTypes) {
            if (bottomSheetProductFacade.isSyncing()) {
                view.playTracks(listOf((product as Track).video!!))
            } else {
                view.showNoNetwork()
            }
        } else {
            throw IllegalStateException("This type does not support play video")
        }
    }

    /**
     * Same call as addToQueue for a song, but with playNext true. SONG_PLAYER and SONG_QUEUE are
     * song types that this method does not accept, so they throw here.
     */
    private fun playNext() {
        when (productType) {
            ContentType.SONG,
            ContentType.ALBUM_SONG,
            ContentType.ARTIST_SONG,
            ContentType.PLAYLIST_SONG ->
                view.addTracksToQueue(listOf(product as Track), true, isProductOffline())

            else -> throw IllegalStateException("This type does not support play next")
        }
    }

    fun isProductOffline(): Boolean {
        return bottomSheetProductFacade.isOffline()
    }

    private fun goBack() {
        router.goBackToParent()
    }

    /**
     * A 404 is treated as an empty playlist, so the track list still opens with no rows; any other
     * error shows a generic error.
     */
    private fun subscribeToTracks(): Disposable? {
        return tracksSource?.subscribeTuned({
            tracksSource = null
            router.showCollectionTracks(it)
        }, {
            tracksSource = null
            if (it is HttpException && it.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                router.showCollectionTracks(emptyList())
            } else {
                view.showGenericError()
            }
        })
    }

    /**
     * Example: an album with tracks 1, 2 (video) and 3 opens the playlist picker with ids [1, 3]
     * and isVideo false.
     */
    private fun subscribeAddNonVideoTracks(): Disposable? {
        return tracksSource?.subscribeTuned({
            tracksSource = null
            val trackIds = it.filter { !it.isVideo }.map { it.id }
            router.openAddToPlaylist(trackIds, false)
        }, {
            tracksSource = null
            view.showGenericError()
        })
    }

    /**
     * Keeps tracks that allow streaming and are not videos. Example: three tracks that are all
     * videos leave an empty list, and the view shows a generic error instead of queuing nothing.
     */
    private fun subscribeToAddQueue(): Disposable? {
        return tracksSource?.subscribeTuned({
            tracksSource = null
            val tracks = it.filter { it.allowStream && !it.isVideo }
            if (tracks.isNotEmpty()) {
                view.addTracksToQueue(tracks, false, bottomSheetProductFacade.isOffline())
            } else {
                view.showGenericError()
            }
        }, {
            tracksSource = null
            view.showGenericError()
        })
    }

    /**
     * A 404 counts as success, since the item is already gone from the playlist; other errors show
     * the remove error.
     */
    private fun subscribeVideoSource(): Disposable? {
        return playlistItemSource?.subscribeTuned({
            playlistItemSource = null
            view.showTrackRemoved()
        }, {
            playlistItemSource = null
            if (it is HttpException && it.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                view.showTrackRemoved()
            } else {
                view.showPlaylistRemoveError()
            }
        })
    }

    /**
     * LimitReachedException gets its own message; every other failure shows the general cloud
     * error.
     */
    private fun subscribeCloudSource(): Disposable? {
        return cloudSource?.subscribeTuned({
            cloudSource = null
            view.showCloudSyncComplete()
        }, {
            cloudSource = null
            if (it is LimitReachedException) {
                view.showCloudLimitReached()
            } else view.showCloudError()
        })
    }

    private fun buildProduct(productId: Int, productType: ContentType): Single<Product> {
        return bottomSheetProductFacade.getProduct(productId, productType).cacheOnMainThread()
    }

    /**
     * Stores the fetched product before loadProductStatus, which reads product!!.id. The rating is
     * then requested only for playable types when AppConfig reports premium.
     */
    private fun subscribeProduct(): Disposable? {
        return productSource?.subscribeTuned({
            productSource = null
            product = it
            view.showProduct(it)
            loadProductStatus()
            if (productType in playableTypes && config.isPremium()) {
                ratingSource = buildRating(product!!.id)
                ratingSubscription = subscribeRating()
            }

        }, {
            productSource = null
            view.showProductError()
        })
    }

    /**
     * Only the first author is shown. With an empty author list nothing happens and no error is
     * shown.
     */
    private fun showAuthor() {
        when (productType) {
            ContentType.PODCAST -> {
                (product as Podcast).authors.firstOrNull()?.let {
                    router.showAuthorInfo(it)
                }
            }

            ContentType.EPISODE -> {
                (product as Episode).authors.firstOrNull()?.let {
                    router.showAuthorInfo(it)
                }
            }
            else -> throw IllegalStateException("This type does not support show author")
        }
    }

    private fun showPodcast() {
        when (productType) {
            ContentType.EPISODE -> {
                router.showPodcastById((product as Episode).podcastId)
            }
            else -> throw IllegalStateException("This type does not support show podcast")
        }
    }

    /**
     * Only PLAYLIST_PUBLIC opens the creator's profile, by the playlist's creatorId.
     */
    private fun showProfile() {
        when (productType) {
            ContentType.PLAYLIST_PUBLIC -> {
                router.showProfileById((product as Playlist).creatorId)
            }
            else -> throw IllegalStateException("This type does not support show profile")
        }
    }

    private fun showArtist() {
        // Playable types, songs and videos alike, are cast to Track. When the track has no
        // artists, the action does nothing.
        if (productType in playableTypes) {
            val artist = (product as Track).artists.firstOrNull()
            if (artist != null) router.showArtistById(artist.id)
        } else if (productType == ContentType.ALBUM) {
            // first artist of the primary release
            val release = (if (product is Album)
                (product as Album).primaryRelease else
                (product as Release))
            val artist = release.artists.firstOrNull()
            if (artist != null) router.showArtistById(artist.id)
        } else {
            throw IllegalStateException("This type does not support show artist")
        }
    }

    /**
     * Song types are cast to Track and navigate by its releaseId.
     */
    private fun showAlbum() {
        if (productType in songTypes)
            router.showAlbumById((product as Track).releaseId) else
            throw IllegalStateException("This type does not support show album")
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent product_id fetches id 0. A null
     * bundle skips all loading. When product is already set, the status and rating steps from
     * subscribeProduct run directly without a new fetch.
     */
    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
        bundle?.let {
            val productId = it.getInt("product_id")
            playlistId = it.getInt("playlist_id")
            collectionChecked = it.getBoolean("have_collection_status", false)
            artistStationChecked = it.getBoolean("have_artist_station_status", false)
            if (product == null) {
                productSource = buildProduct(productId, productType!!)
                productSubscription = subscribeProduct()
            } else {
                loadProductStatus()
                if (productType in playableTypes && config.isPremium()) {
                    ratingSource = buildRating(product!!.id)
                    ratingSubscription = subscribeRating()
                }
            }
        }
    }

    /**
     * Disposes the subscriptions for the product load, the status checks, rating, mix and follow.
     */
    override fun onDestroy() {
        super.onDestroy()
        productSubscription?.dispose()
        inCollectionSubscription?.dispose()
        artistStationSubscription?.dispose()
        collectionStatusSubscription?.dispose()
        ratingSubscription?.dispose()
        mixSubscription?.dispose()
        followSubscription?.dispose()
    }

    /**
     * Public so the view can call it after the user confirms. Same owner-only rule as
     * renameProduct, with the in-flight guard used by the other requests.
     */
    fun deletePlaylist() {
        when (productType) {
            ContentType.PLAYLIST_OWNER,
            ContentType.PLAYLIST_VERIFIED_OWNER,
            ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER -> if (deletePlaylistSource == null) {
                deletePlaylistSource = buildDeletePlaylist(product!!.id)
                deletePlaylistSubscription = subscribeDeletePlaylist()
            }
            else -> throw IllegalStateException("This type does not support change name")
        }
    }

    /**
     * These download callbacks do nothing until a product is loaded; progress only switches the
     * view to its progress state and passes no counts.
     */
    fun onDownloadCompleted() {
        if (product != null) {
            view.showOfflineState()
        }
    }

    fun onDownloadProgress(downloaded: Long, total: Long) {
        if (product != null) {
            view.showDownloadProgress()
        }
    }

    fun onDownloadStarted() {
        if (product != null) {
            view.showDownloadProgress()
        }
    }

    /**
     * blockingGet blocks the calling thread until getContentType answers, so calling this on the
     * main thread stalls the UI for that time. A PLAYLIST product that is not a Playlist throws
     * ClassCastException.
     */
    fun resolveProductType() {
        // a generic playlist type is resolved from its creator
        if (productType == ContentType.PLAYLIST) {
            val playlist = product as Playlist
            productType = bottomSheetProductFacade.getContentType(playlist.creatorId).blockingGet()
        }
        view.showProductType(productType!!)
    }

    /**
     * Compares only the first four ids, since those decide the cover. Example: old [1,2,3,4,5] and
     * new [1,2,3,4,6] return false and change nothing. An empty new list removes the cover through
     * unfollowPlaylist. Otherwise the track images are fetched and the cover is rebuilt; true is
     * returned before either request finishes.
     */
    fun updateCollage(oldProductIds: List<Int>, newProductIds: List<Int>): Boolean {
        if (oldProductIds.take(4) != newProductIds.take(4)) {
            if (newProductIds.isEmpty()) {
                bottomSheetProductFacade.unfollowPlaylist(product!!.id).cacheOnMainThread().subscribeSuccess {
                    view.showCoverRemoved()
                }
            } else {
                bottomSheetProductFacade.getTracks(product!!.id).cacheOnMainThread().subscribeSuccess { tracks ->
                    val albumIds = tracks.map { it.image }
                    // With no tracks there is no first image and updateImage is not called.
                    val firstImage = albumIds.firstOrNull()
                    if (firstImage != null) {
                        val collage = "distributed_collage(grid,"
                        var colo = ""
                        albumIds.forEachIndexed { index, s ->
                            colo += if (index == 0) {
                                s.removePrefix("https://")
                            } else {
                                "%7C${s.removePrefix("https://")}"
                            }
                        }
                        view.updateImage(product!!.id, firstImage, listOf("$collage$colo)"))
                    }
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Fire-and-forget: the result and any error are not reported to the view.
     */
    fun uploadCoverImage(productId: Int, coverImageByteArray: ByteArray, coverImagePath: String, tempUrl: String) {
        bottomSheetProductFacade.uploadCover(productId, coverImageByteArray, coverImagePath, tempUrl).cacheOnMainThread().subscribeEmpty()
    }

    fun isLoggedIn(): Boolean {
        return bottomSheetProductFacade.isDownloaded()
    }

    companion object {

        val songTypes = listOf(ContentType.SONG, ContentType.SONG_PLAYER, ContentType.SONG_QUEUE,
                ContentType.ALBUM_SONG, ContentType.ARTIST_SONG, ContentType.PLAYLIST_SONG)
        val videoTypes = listOf(ContentType.VIDEO, ContentType.PLAYLIST_VIDEO,
                ContentType.VIDEO_PLAYER, ContentType.VIDEO_QUEUE)

        val downloadActions = listOf(MenuAction.DOWNLOAD, MenuAction.DOWNLOAD_IN_PROGRESS, MenuAction.REMOVE_DOWNLOAD)
        val queueItemActions = listOf(
                MenuAction.ADD_TO_QUEUE, MenuAction.REMOVE_FROM_QUEUE, MenuAction.REMOVE_DOWNLOAD)

        /**
         * A getter, so each read builds a new list of the 6 song types followed by the 4 video
         * types.
         */
        val playableTypes: List<ContentType>
            get() = songTypes + videoTypes
    }

    /**
     * Callbacks the presenter uses to update the bottom sheet; every request outcome above ends in
     * one of these or in a router call.
     */
    interface ProductView {

        fun refreshView()

        fun setLoadState(state: SyncState)

        fun showNoNetwork()

        fun setRating(rating: Int)

        fun setInCollection(inCollection: Boolean)

        fun showCloudDownloadComplete()

        fun showLoading()

        fun setCollectionState(state: CollectionState)

        fun showError()

        fun showEditName()

        fun showContentReady()

        fun showMixLoaded()

        fun showMenu()

        fun showVotesCleared()

        fun showOnlineState()

        fun showPlaylistDeleted()

        fun showCoverRemoved()

        /**
         * key gets the first track image and albums a one-element list holding the collage spec
         * built in updateCollage.
         */
        fun updateImage(id: Int, key: String, albums: List<String>)

        fun showCloudLimitReached()

        fun showProduct(product: Product? = null)

        fun showDownloadError()

        fun showOfflineState()

        fun showProductType(productType: ContentType)

        fun showCloudError()

        fun showProductError()

        fun showTrackRemoved()

        fun showGenericError()

        fun addTracksToQueue(tracks: List<Track>, playNext: Boolean, isOffline: Boolean)

        fun showOfflineUnavailable()

        fun showShareDialog()

        fun playTracks(tracks: List<Track>)

        fun showCloudSyncComplete()

        fun showPlaylistRemoveError()

        fun showDownloadRemoved()

        fun showPlaylist(playlist: Product)

        fun showAddedToCollection()

        fun showRemovedFromCollection()

        fun showDownloadPermissionRequest()

        fun showDownloadProgress()
    }

    /**
     * Navigation targets reached from menu actions and from request results such as the fetched
     * track lists.
     */
    interface ProductRouter {

        fun showLogin()

        fun showArtistById(artistId: Int)

        fun showPodcastById(podcastId: Int)

        fun showAlbumById(albumId: Int)

        fun showProfileById(profileId: Int)

        fun showAuthorInfo(authorInfo: AuthorInfo)

        fun showRenameDialog()

        fun showCollectionTracks(tracks: List<Track>)

        /**
         * ids are sent in track order; isVideo is true only when a single video product is added.
         */
        fun openAddToPlaylist(ids: List<Int>, isVideo: Boolean)

        fun goBackToParent()
    }

}
