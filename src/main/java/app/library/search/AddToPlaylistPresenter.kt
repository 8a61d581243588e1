/*
 * Drives a screen that adds tracks to one of the user's playlists and shows those playlists in
 * pages. Paging, adding and collage loading each keep a request and a disposable; a non-null
 * request means a call is in flight and blocks a second one, and each handler clears its request
 * when it finishes. A successful add to one of the first four listed playlists starts a track
 * fetch whose images become a collage for that playlist. attachView must run before onCreate,
 * because a restore in onCreate already calls the view, and onDestroy disposes every pending call.
 */
package app.library.search

import android.os.Bundle
import app.library.api.PlaylistTrackApi
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeTuned
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class AddToPlaylistPresenter(private val addToPlaylistFacade: PlaylistTrackApi) : BasePresenter {

    interface AddToPlaylistView {

        fun clearList()

        fun showLoading()

        fun hideLoading()

        fun showPlaylists(playlists: List<Playlist>, hasNext: Boolean)

        fun showEmpty()

        fun showNotModified()

        fun showPlaylistsError()

        fun showAddError()

        fun showCollage(playlistId: Int, image: String, urls: List<String>)
    }

    interface AddToPlaylistRouter {

        fun finishWithTrackIds(trackIds: List<Int>)
    }

    private lateinit var view: AddToPlaylistView

    /**
     * Non-null only while an add is pending; selectPlaylist uses this to ignore taps until the
     * current add ends.
     */
    private var addRequest: Single<Any>? = null

    private var addSubscription: Disposable? = null

    /**
     * Non-null while a page is loading; loadMorePlaylists starts nothing while it is set.
     */
    private var playlistsRequest: Single<List<Playlist>>? = null

    private var playlistsSubscription: Disposable? = null

    private var collageRequest: Single<List<Track>>? = null

    private var collageSubscription: Disposable? = null

    /**
     * Filled only when onCreate restores state; this list is what gets added and what finish hands
     * to the router.
     */
    private var trackIds: List<Int> = emptyList()

    private var isVideo: Boolean = false

    /**
     * One-based start of the next page, moved forward by PLAYLISTS_LIMIT: pages start at 1, 7, 13
     * and so on.
     */
    private var offset = 1

    /**
     * Set only for a playlist picked among the first four rows; it decides whether a collage
     * follows a successful add.
     */
    private var playlistId: Int? = null

    /**
     * Pages collected so far; each success appends and the view always gets the whole list.
     */
    private val playlists: MutableList<Playlist> = mutableListOf()

    private lateinit var router: AddToPlaylistRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a restore fills trackIds and isVideo and starts the first page; a fresh start
        // leaves the first fetch to reload.
        if (savedInstanceState != null) {
            trackIds = savedInstanceState.getIntegerArrayList("track_ids") ?: emptyList()
            isVideo = savedInstanceState.getBoolean("is_video", false)
            view.clearList()
            playlistsRequest = fetchPlaylists(offset, PLAYLISTS_LIMIT)
            playlistsSubscription = subscribeToPlaylists()
        }
    }

    override fun onDestroy() {
        addSubscription?.dispose()
        playlistsSubscription?.dispose()
        collageSubscription?.dispose()
        super.onDestroy()
    }

    fun attachView(view: AddToPlaylistView, router: AddToPlaylistRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Starts paging over: the running page call is disposed first so its result can't land in the
     * newly cleared list.
     */
    fun reload() {
        playlistsSubscription?.dispose()
        playlists.clear()
        offset = 1
        view.clearList()
        playlistsRequest = fetchPlaylists(offset, PLAYLISTS_LIMIT)
        playlistsSubscription = subscribeToPlaylists()
    }

    fun loadMorePlaylists() {
        if (playlistsRequest == null) {
            offset += PLAYLISTS_LIMIT
            playlistsRequest = fetchPlaylists(offset, PLAYLISTS_LIMIT)
            playlistsSubscription = subscribeToPlaylists()
        }
    }

    fun selectPlaylist(playlistId: Int, index: Int) {
        if (addRequest == null) {
            // The qualifier picks the property over the parameter. Index 2 keeps the id, so a
            // collage is fetched after the add; index 5 stores null and the add just hides the
            // loading.
            this@AddToPlaylistPresenter.playlistId = if (index < 4) playlistId else null
            addRequest = addTrackToPlaylist(playlistId)
            addSubscription = subscribeToAdd()
        }
    }

    fun finish() {
        router.finishWithTrackIds(trackIds)
    }

    fun uploadCover(playlistId: Int, coverImageByteArray: ByteArray, coverImagePath: String, tempUrl: String) {
        // upload play list image
        addToPlaylistFacade.uploadPlaylistImage(playlistId, coverImageByteArray, coverImagePath, tempUrl).cacheOnMainThread().subscribeEmpty()
    }

    /**
     * The request type comes from isVideo: VIDEO when it is true, AUDIO otherwise.
     */
    private fun fetchPlaylists(offset: Int, limit: Int): Single<List<Playlist>> =
            addToPlaylistFacade.fetchPlaylists(offset, limit, if (isVideo) TrackRequestType.VIDEO else TrackRequestType.AUDIO).cacheOnMainThread()

    private fun subscribeToPlaylists(): Disposable? =
            playlistsRequest?.subscribeTuned(
                    {
                        playlistsRequest = null
                        playlists.addAll(it)
                        // A full page means more may follow: 6 items give hasNext true, 4 give
                        // false.
                        view.showPlaylists(playlists, it.size >= PLAYLISTS_LIMIT)
                    },
                    {
                        playlistsRequest = null
                        // A 404 counts as the end of the list, not a failure: the collected
                        // playlists are shown with no next page, or the empty state if nothing was
                        // loaded.
                        if (it is HttpException && it.code() == NOT_FOUND) {
                            if (playlists.isNotEmpty()) {
                                view.showPlaylists(playlists, false)
                            } else {
                                view.showEmpty()
                            }
                        } else {
                            view.showPlaylistsError()
                        }
                    }
            )

    private fun addTrackToPlaylist(playlistId: Int): Single<Any> =
            addToPlaylistFacade.addTracksToPlaylist(trackIds, playlistId).doOnSubscribe { view.showLoading() }.cacheOnMainThread()

    private fun subscribeToAdd(): Disposable? =
            addRequest?.subscribeTuned(
                    {
                        addRequest = null
                        if (playlistId != null) {
                            // The property is a mutable var, so it can't be smart-cast after the
                            // null check and needs !!.
                            collageRequest = fetchTracks(playlistId!!, COLLAGE_OFFSET, COLLAGE_LIMIT)
                            collageSubscription = subscribeToCollage()
                        } else {
                            view.hideLoading()
                        }
                    },
                    {
                        addRequest = null
                        // A 304 from the server gets its own message instead of the generic add
                        // error.
                        if (it is HttpException && it.code() == NOT_MODIFIED) {
                            view.showNotModified()
                        } else {
                            view.showAddError()
                        }
                    }
            )

    private fun subscribeToCollage(): Disposable? =
            collageRequest?.subscribeTuned(
                    {
                        collageRequest = null
                        val images = it.map {
                            it.image
                        }.take(COLLAGE_LIMIT)
                        val firstImage = images.firstOrNull()
                        // A local copy of the property, so the null check below can smart-cast it.
                        val playlistId = playlistId
                        if (firstImage != null && playlistId != null) {
                            // joins the track images, without their scheme, into one grid collage
                            val collageImage = images.foldIndexed("distributed_collage(grid,") { index, result, image ->
                                var str = result

                                if (index != 0) {
                                    str += "%7C"
                                }
                                str += image.substringAfter("https://")
                                str
                            } + ")"
                            // The first image is passed on its own next to the collage string.
                            view.showCollage(playlistId, firstImage, listOf(collageImage))
                        }
                        // Reached even when the page holds no images, so loading always ends once
                        // the track fetch finishes.
                        view.hideLoading()
                    },
                    {
                        collageRequest = null
                        view.hideLoading()
                    }
            )

    private fun fetchTracks(playlistId: Int, offset: Int, limit: Int): Single<List<Track>> =
            addToPlaylistFacade.fetchTracksPage(playlistId, offset, limit).cacheOnMainThread()

    companion object {
        // The collage fetch starts at the first track, in the same one-based offset as the
        // playlist pages.
        private const val COLLAGE_OFFSET = 1
        private const val COLLAGE_LIMIT = 4
        private const val PLAYLISTS_LIMIT = 6

        // HTTP status codes that the add and paging error handlers check for.
        private const val NOT_MODIFIED = 304
        private const val NOT_FOUND = 404
    }
}
