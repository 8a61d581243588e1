/*
 * Drives a playlist screen: it restores the playlist from a Bundle or fetches it, loads its tracks
 * page by page, and applies user edits to its local track list before the server answers, rolling
 * them back on error. Each request is held as a pair of a Single "source" field and a Disposable.
 * The source is built once, subscribed, and cleared in both the success and error callbacks, so a
 * non-null source means a request is pending and blocks starting the same kind again. onPause
 * disposes the subscriptions for the playlist, tracks, follow, library, collection, visibility and
 * product requests, and onResume subscribes again to whichever of those sources are still pending.
 * attach must run before onCreate and onResume, since every result is reported through
 * PlaylistView and every navigation goes through PlaylistRouter.
 */
package app.playlist.mapping

import android.os.Bundle
import app.base.BasePresenter
import app.library.model.MenuAction
import app.playlist.facade.PlaylistFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class PlaylistPresenter(
    val analytics: Analytics,
    val playlistFacade: PlaylistFacade,
    private val config: AppConfig
) : BasePresenter {

    /**
     * lateinit: any call that reaches view or router before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: PlaylistView
    private lateinit var router: PlaylistRouter
    private var playlist: Playlist? = null

    /**
     * Request pairs: a non-null source is the in-flight marker checked by loadTracks, moveTrack,
     * removeTrack, requestDelete, toggleVisibility and toggleCollectionMembership, and each
     * callback sets it back to null.
     */
    private var playlistSource: Single<Playlist>? = null
    private var playlistSubscription: Disposable? = null
    private var tracksSource: Single<List<Track>>? = null
    private var tracksSubscription: Disposable? = null
    private var followStatusSource: Single<Boolean>? = null
    private var followStatusSubscription: Disposable? = null
    private var librarySource: Single<Boolean>? = null
    private var librarySubscription: Disposable? = null
    private var collectionSource: Single<Any>? = null
    private var collectionSubscription: Disposable? = null
    private var visibilitySource: Single<Playlist>? = null
    private var visibilitySubscription: Disposable? = null
    private var productSource: Single<roProduct>? = null
    private var productSubscription: Disposable? = null
    private var reorderSource: Single<Any>? = null
    private var reorderSubscription: Disposable? = null
    private var removeSource: Single<Playlist>? = null
    private var removeSubscription: Disposable? = null
    private var deleteSource: Single<Any>? = null
    private var deleteSubscription: Disposable? = null

    private var isInCollection = false
    /**
     * Collection state from before the last optimistic toggle, captured by
     * subscribeToCollectionUpdate so it can roll back on error.
     */
    private var inCollectionBeforeToggle = false
    private var isSaved = false
    private var autoPlay = false
    /**
     * True once the first four tracks may have changed; it makes updateCollage run after track
     * loads and lets saveChanges upload a cover.
     */
    private var hasProductChanges = false
    /**
     * Switches computePageSize from 15 to 500 and makes subscribeToTracks keep chaining pages
     * until the list is complete, then start playback.
     */
    private var isLargePageMode = false
    /**
     * Id of the track playback should start from; playTracks clears it after every call.
     */
    private var scrollToTrackId: Int? = null
    private var allTracksLoaded = false

    /**
     * Cover upload inputs set by setCoverImage; updateCollage clears them when no track image
     * remains, and saveChanges needs them.
     */
    private var coverImageBytes: ByteArray? = null
    private var coverImagePath: String? = null
    private var coverImageUrl: String? = null

    /**
     * Undo data for the optimistic removal, restored by subscribeToRemove on error.
     */
    private var removedTrack: Track? = null
    private var removedIndex: Int? = null
    private var moveFromIndex: Int? = null
    private var moveToIndex: Int? = null
    /**
     * 1-based offset of the next page to request, advanced by the page size when the request is
     * built rather than when it returns. Example: it starts at 1, a 15-track request moves it to
     * 16, and removing one loaded track moves it to 15 so that the next page does not skip a row.
     */
    private var pageOffset = 1
    private var tracks: MutableList<Track> = mutableListOf()

    /**
     * Must be called before any lifecycle or UI callback, because view and router are lateinit.
     */
    fun attach(view: PlaylistView, router: PlaylistRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Returns true when the action is handled here and false for any other MenuAction, so the
     * caller can handle it.
     */
    fun onMenuAction(selection: MenuAction): Boolean {
        when (selection) {
            MenuAction.SHARE -> openShare()
            MenuAction.ADD_TO_COLLECTION, MenuAction.REMOVE_FROM_COLLECTION -> toggleCollectionMembership()
            MenuAction.ADD_SONGS, MenuAction.ADD_VIDEOS -> openAddTracks()
            MenuAction.CHANGE_PLAYLIST_NAME -> promptRename()
            MenuAction.REMOVE_PLAYLIST -> removePlaylist()
            MenuAction.MAKE_PUBLIC, MenuAction.MAKE_PRIVATE -> toggleVisibility()
            MenuAction.DOWNLOAD -> downloadPlaylist()
            MenuAction.REMOVE_DOWNLOAD -> removeDownload()
            else -> return false
        }
        return true
    }

    /**
     * Refetches the playlist so the view gets fresh count and duration, then reloads tracks from
     * the first page.
     */
    fun onProductsChanged(oldProductIds: List<Int>, newProductIds: List<Int>) {
        playlist?.let { playlist ->
            cacheOnMainThread(playlistFacade.fetchPlaylist(playlist.id)).subscribeSuccess { updatedPlaylist ->
                this.playlist = updatedPlaylist
                view.showPlaylistStats(updatedPlaylist.trackCount, updatedPlaylist.duration)
            }
        }

        // Only the first four ids feed the collage. Example: [1,2,3,4,5] against [1,2,3,4,9] gives
        // false, while [2,1,3,4] against [1,2,3,4] gives true.
        hasProductChanges = oldProductIds.take(4) != newProductIds.take(4)
        refreshTracks()
    }

    fun onBackPressed() {
        router.navigateBack()
    }

    /**
     * Records the tapped track, then either plays at once or loads the rest of the list in large
     * pages, and subscribeToTracks plays once the last page arrives.
     */
    fun onTrackTapped(index: Int) {
        scrollToTrackId = tracks[index].id
        if (allTracksLoaded) playTracks()
        else {
            // A pending page already advanced pageOffset, so cancelling it rewinds by the same
            // size. Example: a 15-track request at 16 left the offset at 31, which goes back to 16
            // before the 500-track request is built.
            tracksSource?.let {
                tracksSource = null
                tracksSubscription?.dispose()
                pageOffset -= computePageSize()
            }
            isLargePageMode = true
            view.showLoading()
            loadTracks()
        }
    }

    /**
     * Same flow as onTrackTapped without a start track, so playTracks uses the configured shuffle
     * and repeat defaults. subscribeToTracks also calls it after each page while autoPlay is set.
     */
    fun loadMoreTracks() {
        if (allTracksLoaded) playTracks()
        else {
            tracksSource?.let {
                tracksSource = null
                tracksSubscription?.dispose()
                pageOffset -= computePageSize()
            }
            isLargePageMode = true
            view.showLoading()
            loadTracks()
        }
    }

    fun onRetry() {
        view.showTrackOptions()
    }

    /**
     * Only subscribers reach saveForOffline; everyone else gets the upgrade prompt.
     */
    fun downloadPlaylist() {
        if (playlistFacade.isSubscribed()) {
            saveForOffline()
        } else {
            view.showUpgradePrompt()
        }
    }

    fun removeDownload() {
        playlist?.let { playlist ->
            playlistFacade.fetchPlaylistProduct(playlist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    view.hideLoading()
                    view.showReorderError()
                }
        }
    }

    /**
     * Ignored while a delete is pending. deleteRequest shows loading on subscribe, and success
     * navigates home.
     */
    fun requestDelete() {
        if (playlist != null && deleteSource == null) {
            deleteSource = deleteRequest(playlist!!.id)
            deleteSubscription = subscribeToDelete()
        }
    }

    fun updateCoverImage() {
        view.showCoverImage(playlist?.coverImage)
    }

    fun showPlaylistInfo() {
        playlist?.let { playlist ->
            view.showPlaylistMenu(playlist)
        }
    }

    /**
     * Edits the matching name entry in place, then removes it from a copy of the list and
     * reinserts it at the same index before assigning the copy back. The change is local only, and
     * first throws NoSuchElementException if no entry matches.
     */
    fun renamePlaylist(newTitle: String) {
        playlist?.let { playlist ->
            val newPlaylistNames = playlist.name.toMutableList()
            val defaultName = playlist.name.first { it.language == "" }
            val defaultNameIndex = newPlaylistNames.indexOf(defaultName)
            defaultName.value = newTitle

            newPlaylistNames.removeAt(defaultNameIndex)
            newPlaylistNames.add(defaultNameIndex, defaultName)

            playlist.name = newPlaylistNames
        }
    }

    /**
     * Optimistic toggle: the flag and the view flip before the request answers, and
     * subscribeToCollectionUpdate restores inCollectionBeforeToggle on error. While a request is
     * pending, a further call starts nothing new.
     */
    fun toggleCollectionMembership() {
        playlist?.let { playlist ->
            if (collectionSource == null) {
                inCollectionBeforeToggle = isInCollection
                collectionSource = collectionRequest(playlist)
                collectionSubscription = subscribeToCollectionUpdate()
                isInCollection = !isInCollection
                view.updateCollectionState(isInCollection)
            }

            // The analytics event is logged on every call, including when no new request was
            // started, and it reflects the current flag.
            if (isInCollection) {
                analytics.trackCollectionAdded(playlist.name.valueForLanguage("") ?: "", playlist.id)
            } else {
                analytics.trackCollectionRemoved(playlist.name.valueForLanguage("") ?: "", playlist.id)
            }
        }
    }

    fun openShare() {
        playlist?.let {
            router.openShareScreen(it)
        }
    }

    /**
     * False when no playlist is loaded, since the id is then compared with null.
     */
    fun isCurrentPlaylist(id: Int): Boolean {
        return id == playlist?.id
    }

    /**
     * Replaces the local list with whatever markTracksCached returns, then shows it; an empty list
     * is left untouched.
     */
    fun shuffleTracks() {
        if (tracks.isNotEmpty()) {
            tracks = playlistFacade.markTracksCached(tracks).toMutableList()
            view.showShuffledTracks(tracks)
        }
    }

    fun openAddTracks() {
        playlist?.let { view.showAddTracks(it.id, tracks, it.isVideo) }
    }

    private fun promptRename() {
        playlist?.let { view.showRenameDialog(it.id, it.name.valueForLanguage(""), it.isVideo) }
    }

    /**
     * Resets paging to the first page and empties the list. If a tracks request is still pending,
     * loadTracks starts nothing, and the pending result is appended to the cleared list.
     */
    fun refreshTracks() {
        if (playlist != null) {
            pageOffset = 1
            tracks.clear()
            view.refreshContent()
            loadTracks()
        }
    }

    /**
     * Starts at most one page request at a time. Example: offset 1 with size 15 requests tracks 1
     * to 15 and leaves the offset at 16.
     */
    fun loadTracks() {
        playlist?.let {
            if (tracksSource == null) {
                tracksSource = tracksRequest(it.id, pageOffset, computePageSize())
                tracksSubscription = subscribeToTracks()
                pageOffset += computePageSize()
            }
        }
    }

    /**
     * Optimistic move: the local list and the row change at once, and the indices are kept so
     * subscribeToReorder can reverse the move on error. Calls made while a move is pending are
     * ignored, and an index out of range throws.
     */
    fun moveTrack(from: Int, to: Int) {
        playlist?.let {
            if (reorderSource == null) {
                val productTrackId = tracks[from].playlistTrackId
                reorderSource = reorderRequest(it.id, productTrackId, from, to)
                reorderSubscription = subscribeToReorder()
                moveFromIndex = from
                moveToIndex = to

                val track = tracks[from]
                tracks.removeAt(from)
                tracks.add(to, track)
                view.notifyTrackMoved(from, to)
            }
        }
    }

    /**
     * Optimistic removal: the row disappears at once, and the track and its index are kept for
     * reinsertion on error. pageOffset drops by one because the server list shrinks by one.
     */
    fun removeTrack(index: Int) {
        playlist?.let {
            if (removeSource == null) {
                val productTrackId = tracks[index].playlistTrackId
                val trackId = tracks[index].id
                removeSource = removeRequest(it.id, productTrackId, trackId)
                removeSubscription = subscribeToRemove()
                removedTrack = tracks[index]
                removedIndex = index
                tracks.removeAt(index)
                pageOffset--
                view.removeTrackRow(index)
                if (tracks.isEmpty()) view.showEmptyState()
            }
        }
    }

    /**
     * Plays only tracks whose allowStream is true, so null counts as not streamable. playlist must
     * be non-null whenever any track is streamable.
     */
    private fun playTracks() {
        val filteredTracks = tracks.filter { it.allowStream == true }
        if (filteredTracks.isNotEmpty()) {
            if (playlistFacade.isOffline()) playlist!!.isOffline = true

            val trackId = scrollToTrackId
            if (trackId != null) {
                // Position within the filtered list, or null if the start track was filtered out.
                // Example: ids [7,8,9] with 8 not streamable and 9 tapped gives [7,9] and index 1.
                val trackIndex = filteredTracks.map { it.id }.indexOf(trackId).takeIf { it >= 0 }
                // Video playlists need a logged-in user; otherwise the upgrade prompt replaces
                // playback.
                if (playlist!!.isVideo && playlistFacade.isLoggedIn().not())
                    view.showUpgradePrompt()
                else
                    view.playPlaylist(playlist!!, filteredTracks, trackIndex, repeat = true, offline = playlist!!.isOffline)
            } else {
                if (playlist!!.isVideo && playlistFacade.isLoggedIn().not())
                    view.showUpgradePrompt()
                else
                    view.playPlaylist(playlist!!, filteredTracks, shuffle = config.isShuffleDefault(), repeat = config.isRepeatDefault(), offline = playlist!!.isOffline)
            }
        }

        scrollToTrackId = null
    }

    /**
     * Keeps the image data for a later saveChanges upload and shows the temporary URL at once as
     * the playlist's only cover entry.
     */
    fun setCoverImage(coverImageByteArray: ByteArray, coverImagePath: String, tempUrl: String) {
        this.coverImageBytes = coverImageByteArray
        this.coverImagePath = coverImagePath
        this.coverImageUrl = tempUrl

        playlist?.coverImage = listOf(LocalisedString("", tempUrl))
    }

    /**
     * Acts only after changes to the leading tracks. With tracks present, it uploads the cover
     * only when setCoverImage has supplied bytes, and it expects the path and URL to be set along
     * with them.
     */
    fun saveChanges() {
        if (hasProductChanges) {
            if (tracks.isNotEmpty()) {
                // No new cover is uploaded while its file is not drawn yet (or could not be).
                val coverImage = coverImageBytes ?: return
                cacheOnMainThread(
                    playlistFacade.uploadPlaylistCover(
                        playlist!!.id,
                        coverImage,
                        coverImagePath!!,
                        coverImageUrl!!
                    )
                ).subscribeEmpty()
            } else {
                cacheOnMainThread(playlistFacade.followPlaylist(playlist!!.id)).subscribeEmpty()
            }
        }
    }

    /**
     * Only tells the view; no request is started here.
     */
    private fun removePlaylist() {
        playlist?.let {
            view.removePlaylist(it.id)
        }
    }

    /**
     * The request asks for the opposite of the current isPublic, and its result replaces the local
     * playlist.
     */
    private fun toggleVisibility() {
        if (playlist != null && visibilitySource == null) {
            visibilitySource = visibilityRequest(playlist!!)
            visibilitySubscription = subscribeToVisibility()
        }
    }

    /**
     * On the path that saves tracks, the view shows saved state as soon as the request is
     * subscribed. LimitReachedException leads to the limit message, and any other error leads to
     * the product error.
     */
    private fun saveForOffline() {
        if (!playlistFacade.isRefreshing()) {
            playlistFacade.isPremium()
            view.showOfflineRequired()
        } else if (playlist != null && tracks.isNotEmpty()) {
            playlistFacade.savePlaylistTracks(playlist!!, tracks)
                .doOnSubscribe { view.showSaved() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTuned({
                    view.showSavedPlaylist(playlist!!.id)
                }, {
                    view.hideLoading()
                    if (it is LimitReachedException) view.showLimitReached()
                    else view.showProductError()
                })
        }
    }

    /**
     * A null bundle does nothing. Sources built here are only subscribed in onResume, except for
     * the product request, which loadProduct subscribes at once.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so 0 is treated as having no id and leads
            // to the error state.
            val playlistId = bundle.getInt("playlist_id")
            playlist = bundle.getParcelable("playlist")
            autoPlay = bundle.getBoolean("auto_play")

            if (playlist != null) {
                checkPlaybackCapability()

                view.showPlaylist(playlist!!)
                if (playlistFacade.isOffline()) view.showOfflinePlaylist(playlist!!)
                else view.showOnlinePlaylist(playlist!!)
                loadProduct()

                // Built but not subscribed; onResume subscribes to it, and its success starts the
                // first tracks page.
                followStatusSource = followStatusRequest(playlist!!.creatorId)
            } else {
                if (playlistId != 0) playlistSource = playlistRequest(playlistId)
                else view.showErrorState()
            }
        }
    }

    /**
     * Overwrites any pending product request without checking for one.
     */
    private fun loadProduct() {
        playlist?.let {
            productSource = productRequest(it.id)
            productSubscription = subscribeToProduct()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sources are kept, so onResume can subscribe again to any request that had not finished. The
     * reorder, remove and delete subscriptions are not disposed here.
     */
    override fun onPause() {
        playlistSubscription?.dispose()
        tracksSubscription?.dispose()
        followStatusSubscription?.dispose()
        librarySubscription?.dispose()
        collectionSubscription?.dispose()
        visibilitySubscription?.dispose()
        productSubscription?.dispose()

        super.onPause()
    }

    /**
     * Each subscribeTo* returns null when its source is null, so only pending requests are
     * subscribed again. A playlist fetched by id is logged in subscribeToPlaylist instead.
     */
    override fun onResume() {
        super.onResume()

        playlist?.let {
            analytics.logPlaylistOpened(it)
        }

        playlistSubscription = subscribeToPlaylist()
        tracksSubscription = subscribeToTracks()
        followStatusSubscription = subscribeToFollowStatus()
        librarySubscription = subscribeToLibraryStatus()
        collectionSubscription = subscribeToCollectionUpdate()
        visibilitySubscription = subscribeToVisibility()
        productSubscription = subscribeToProduct()
    }

    private fun followStatusRequest(id: Int): Single<Boolean> =
        cacheOnMainThread(playlistFacade.isPlaylistFollowed(id))

    /**
     * Chains the load: follow status first, then library status when online and not saved, then a
     * refresh and the first tracks page.
     */
    private fun subscribeToFollowStatus(): Disposable? = followStatusSource?.subscribeTuned({
        followStatusSource = null
        isSaved = it
        view.showFollowState(it, playlist?.isPublic ?: false, playlistFacade.isOffline(), playlistFacade.isConnected())
        playlist?.let { playlist ->
            if (playlistFacade.isOffline().not() && isSaved.not()) {
                librarySource = requestLibraryStatus(playlist.id)
                librarySubscription = subscribeToLibraryStatus()
            }

            view.refreshContent()
            loadTracks()
        }
    }, {
        followStatusSource = null
        view.showErrorState()
    })

    private fun requestLibraryStatus(id: Int): Single<Boolean> =
        cacheOnMainThread(playlistFacade.isProductPurchased(id))

    /**
     * On error the collection flag keeps its previous value.
     */
    private fun subscribeToLibraryStatus(): Disposable? = librarySource?.subscribeTuned({ it ->
        librarySource = null
        isInCollection = it
        view.updateCollectionState(it)
    }, {
        librarySource = null
    })

    /**
     * pageOffset arithmetic assumes the mode is the same when a request is built and when it is
     * rewound in onTrackTapped or loadMoreTracks.
     */
    private fun computePageSize(): Int {
        return if (isLargePageMode) 500
        else 15
    }

    private fun visibilityRequest(playlist: Playlist): Single<Playlist> =
        cacheOnMainThread(playlistFacade.setPlaylistPublic(playlist.id, !playlist.isPublic))

    private fun subscribeToVisibility(): Disposable? = visibilitySource?.subscribeTuned({
        visibilitySource = null
        playlist = it
        view.showVisibility(it.isPublic)
    }, {
        visibilitySource = null
    })

    private fun playlistRequest(id: Int): Single<Playlist> =
        cacheOnMainThread(playlistFacade.fetchPlaylist(id).doOnSubscribe { view.showPlayButtonLoading() })

    /**
     * playlist is assigned first because checkPlaybackCapability and loadProduct read it. Unlike
     * onCreate, follow status is subscribed here straight away.
     */
    private fun subscribeToPlaylist(): Disposable? = playlistSource?.subscribeTuned({
        playlistSource = null
        playlist = it
        checkPlaybackCapability()

        view.showPlaylist(it)

        analytics.logPlaylistOpened(it)

        loadProduct()
        followStatusSource = followStatusRequest(it.creatorId)
        followStatusSubscription = subscribeToFollowStatus()
    }, {
        playlistSource = null
        view.showErrorState()
    })

    private fun productRequest(id: Int): Single<roProduct> =
        cacheOnMainThread(playlistFacade.fetchProduct(id))

    /**
     * A negative lastSyncDate only hides loading; any other value shows the downloaded state.
     */
    private fun subscribeToProduct(): Disposable? = productSource?.subscribeTuned({
        productSource = null

        if (it.lastSyncDate < 0) {
            view.hideLoading()
        } else {
            view.showDownloaded()
        }
    }, {
        productSource = null
        view.hideLoading()
    })

    private fun deleteRequest(id: Int): Single<Any> =
        cacheOnMainThread(
            playlistFacade.deletePlaylist(id)
                .doOnSubscribe { view.showLoading() })

    private fun subscribeToDelete(): Disposable? = deleteSource?.subscribeTuned({
        deleteSource = null

        view.onPlaylistDeleted()
        router.navigateToHome()
    }, {
        deleteSource = null
        view.showDeleteError()
    })

    private fun tracksRequest(id: Int, offset: Int, limit: Int): Single<List<Track>> =
        cacheOnMainThread(playlistFacade.fetchPlaylistTracks(id, offset, limit))

    /**
     * A full page while online means more may follow. Example: with size 15, a 15-track page sets
     * hasMore and a 9-track page marks all tracks loaded; when offline, the first page always
     * counts as complete.
     */
    private fun subscribeToTracks(): Disposable? = tracksSource?.subscribeTuned({
        tracksSource = null

        val hasMore = it.size >= computePageSize() && !playlistFacade.isOffline()
        allTracksLoaded = hasMore.not()

        tracks.addAll(it)
        view.showTracks(tracks, hasMore)
        if (autoPlay) loadMoreTracks()
        if (hasProductChanges) updateCollage()

        // In large mode, pages keep chaining until a short page, then the mode ends and playback
        // starts. The null check in loadTracks keeps this to a single request even when autoPlay
        // already started one.
        if (isLargePageMode) {
            if (hasMore) loadTracks()
            else {
                isLargePageMode = false
                playTracks()
            }
        }
    }, {
        tracksSource = null
        // A 404 is treated as the end of the list: an empty list shows the empty state, otherwise
        // the loaded tracks are shown and played in large mode. Any other error leaves paging open
        // for a retry, and both paths leave large mode.
        if (it is HttpException && it.code() == 404) {
            if (tracks.isEmpty()) {
                if (hasProductChanges) updateCollage()
                view.showEmptyState()
            } else {
                view.showTracks(tracks, false)
                if (isLargePageMode) playTracks()
            }
            allTracksLoaded = true
        } else {
            view.showLoadError()
            allTracksLoaded = false
        }

        isLargePageMode = false
    })

    private fun removeRequest(id: Int, id2: Int, id3: Int): Single<Playlist> =
        cacheOnMainThread(playlistFacade.createPlaylist(id, id2, id3))

    private fun reorderRequest(playlistId: Int, trackId: Int, from: Int, to: Int): Single<Any> =
        cacheOnMainThread(playlistFacade.updateTrackPosition(playlistId, trackId, from, to))

    /**
     * Only a move touching the first four slots can change the collage, and it is rebuilt only if
     * the two swapped positions now hold different images. Example: moving from 6 to 2 compares
     * the images now at 2 and 6.
     */
    private fun subscribeToReorder(): Disposable? = reorderSource?.subscribeTuned({
        if (moveToIndex!! < 4 || moveFromIndex!! < 4) {
            if (tracks[moveToIndex!!].image != tracks[moveFromIndex!!].image) {
                hasProductChanges = true
                updateCollage()
            }

            reorderSource = null
            moveToIndex = null
            moveFromIndex = null
        } else {
            reorderSource = null
            moveToIndex = null
            moveFromIndex = null
        }
    }, {
        reorderSource = null

        if (moveFromIndex != null && moveToIndex != null) {
            val track = tracks[moveToIndex!!]
            tracks.removeAt(moveToIndex!!)
            tracks.add(moveFromIndex!!, track)
            view.moveTrackRow(moveFromIndex!!, moveToIndex!!)
        }

        moveToIndex = null
        moveFromIndex = null
    })

    /**
     * A removal within the first four tracks changes the collage. The returned playlist replaces
     * the local one, while the count comes from the local list.
     */
    private fun subscribeToRemove(): Disposable? = removeSource?.subscribeTuned({
        if (removedIndex!! < 4) {
            hasProductChanges = true
            updateCollage()
        }

        removeSource = null
        removedTrack = null
        removedIndex = null

        playlist = it
        view.showTrackStats(tracks.size, it.duration)
    }, {
        // Reinserts the removed track at its old index and row.
        removeSource = null

        if (removedTrack != null && removedIndex != null) {
            tracks.add(removedIndex!!, removedTrack!!)
            view.insertTrack(removedTrack!!, removedIndex!!)
        }

        removedTrack = null
        removedIndex = null
    })

    private fun collectionRequest(playlist: Playlist): Single<Any> =
        cacheOnMainThread(playlistFacade.clearPlaylist(playlist.id))

    /**
     * The pre-toggle state is read when subscribing, and toggleCollectionMembership sets it before
     * subscribing, so a resubscribe in onResume still rolls back to the right value.
     */
    private fun subscribeToCollectionUpdate(): Disposable? {
        val wasAdded = inCollectionBeforeToggle
        return collectionSource?.subscribeTuned({
            collectionSource = null
            if (isInCollection) view.showCollectionAdded()
            else view.showCollectionRemoved()
        }, {
            collectionSource = null
            isInCollection = wasAdded
            view.updateCollectionState(isInCollection)
            view.showCollectionError()
        })
    }

    private fun updateCollage() {
        val images = tracks.map { it.image }.take(4)
        if (playlist != null) {
            images.firstOrNull()?.let { firstImage ->
                // Collage descriptor built from the first four track images, without their https:// scheme,
                // separated by "|"
                val ur = images.joinToString("|", "distributed_collage(grid,", ")", transform = { it ->
                    it.removePrefix("https://")
                })
                view.showCollage(tracks.size, firstImage, listOf(ur))
            } ?: kotlin.run {
                coverImageBytes = null
                coverImagePath = null
                coverImageUrl = null
                view.showEmptyCover()
            }
        }
    }

    /**
     * The two checks are independent, so both notices can show. Playback stays enabled only when
     * the facade is synced, the playlist is not a video one and the config allows video playback.
     */
    private fun checkPlaybackCapability() {
        if (playlistFacade.isSynced() && playlist?.isVideo != true && config.isVideoPlaybackAllowed()) {
            // Playback is not disabled
        } else {
            view.showPlaybackDisabled()
        }

        if (playlistFacade.isSubscribed()) {
        } else {
            view.showPlaybackRestricted()
        }
    }

    /**
     * Every screen update from the presenter goes through this interface; the presenter touches no
     * Android views.
     */
    interface PlaylistView {
        fun showPlaylist(playlist: Playlist)
        fun showTrackStats(count: Int, duration: Int)
        fun hideLoading()
        fun refreshContent()
        fun showErrorState()
        fun showLoadError()
        fun showTrackOptions()
        fun showLoading()
        fun updateCollectionState(enabled: Boolean)
        fun showCollectionAdded()
        fun showCollectionRemoved()
        fun showCollectionError()
        fun removePlaylist(id: Int)
        fun notifyTrackMoved(from: Int, to: Int)
        fun removeTrackRow(index: Int)
        fun moveTrackRow(from: Int, to: Int)
        fun insertTrack(track: Track, index: Int)
        fun showTracks(tracks: List<Track>, hasMore: Boolean)
        fun showFollowState(following: Boolean, isPublic: Boolean, offline: Boolean, connected: Boolean)
        fun showCollage(trackCount: Int, collageImage: String, collageItems: List<String>)
        fun showEmptyCover()
        fun showEmptyState()
        fun showPlaylistStats(count: Int, duration: Int)
        fun showRenameDialog(id: Int, value: String?, video: Boolean)
        fun showPlaylistMenu(playlist: Playlist)
        fun showReorderError()
        fun showSaved()
        fun showSavedPlaylist(id: Int)
        fun showProductError()
        fun showOfflineRequired()
        fun showAddTracks(id: Int, tracks: List<Track>, video: Boolean)
        fun showPlayButtonLoading()
        fun showUpgradePrompt()
        fun showOnlinePlaylist(playlist: Playlist)
        fun showOfflinePlaylist(playlist: Playlist)
        fun showDeleteError()
        fun onPlaylistDeleted()
        fun showDownloaded()
        fun showPlaybackDisabled()
        fun showShuffledTracks(tracks: List<Track>)
        fun playPlaylist(playlist: Playlist, tracks: List<Track>, startIndex: Int? = null, shuffle: Boolean = false, repeat: Boolean = false, offline: Boolean)
        fun showLimitReached()
        fun showCoverImage(images: List<LocalisedString>?)
        fun showVisibility(public: Boolean)
        fun showPlaybackRestricted()
    }

    /**
     * Navigation targets used for back, after delete, and for sharing.
     */
    interface PlaylistRouter {
        fun navigateBack()
        fun navigateToHome()
        fun openShareScreen(playlist: Playlist)
    }
}
