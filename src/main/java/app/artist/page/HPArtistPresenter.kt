/*
 * Drives an artist screen through ArtistFacade. It loads the artist, its follow status and pages
 * of albums, and it toggles following optimistically. When an album is opened, it pages through
 * the remaining albums with a larger page size and then loads that album's tracks. Each load is
 * kept in a Single field that its own success or error handler sets back to null, so a non-null
 * field means the load is still pending. onPause disposes the subscriptions and onResume
 * subscribes again to the requests that remain, and attach must run first because view and router
 * are lateinit.
 */
package app.artist.page

import android.os.Bundle
import app.artist.service.ArtistFacade
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithHandlers
import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class HPArtistPresenter(
    val facade: ArtistFacade,
    val analytics: Analytics,
    config: AppConfig
) : BasePresenter {

    private var artistRequest: Single<Artist>? = null
    private var artistSubscription: Disposable? = null
    private var albumsRequest: Single<List<Album>>? = null
    private var albumsSubscription: Disposable? = null
    private var followStatusRequest: Single<Boolean>? = null
    private var followSubscription: Disposable? = null
    private var voteRequest: Single<Any>? = null
    private var voteSubscription: Disposable? = null
    private lateinit var view: ArtistView
    private var artist: Artist? = null
    private var following: Boolean = false
    /**
     * Saved by toggleFollow before the flip. createVoteSubscription captures it each time it
     * subscribes, so a resubscription in onResume still restores the pre-toggle state on failure.
     */
    private var followingBeforeVote: Boolean = false
    private var tracksRequest: Single<List<Track>>? = null
    private var tracksSubscription: Disposable? = null
    private var album: Album? = null
    /**
     * Set by openAlbum. While it is true, pages hold 99 albums, and each albums result either
     * requests the next page or ends album mode and loads the tracks.
     */
    private var albumMode: Boolean = false
    private val albums: MutableList<Album> = mutableListOf()
    /**
     * Grows by the page size, not by one: with 12-album pages it goes 1, 13, 25. refresh resets it
     * to 1.
     */
    private var page: Int = 1
    private lateinit var router: ArtistRouter

    private fun requestArtist(artistId: Int): Single<Artist> {
        return cacheOnMainThread(facade.getArtistById(artistId))
    }

    private fun createArtistSubscription(): Disposable? {
        // The follow and albums loads are subscribed here directly, because this handler runs
        // after onResume's subscribe pass.
        return artistRequest?.subscribeWithHandlers(onNext = {
            artistRequest = null
            artist = it
            followStatusRequest = requestFollowStatus(it)
            followSubscription = createFollowSubscription()
            albumsRequest = requestAlbums(it)
            albumsSubscription = createAlbumsSubscription()
            view.showArtist(it)
            analytics.trackArtistView(it)
        }, onError = {
            artistRequest = null
            view.showArtistError()
        })
    }

    private fun requestFollowStatus(artist: Artist): Single<Boolean> =
        cacheOnMainThread(facade.getFollowStatus(artist))

    private fun createFollowSubscription(): Disposable? {
        // On failure the view shows not-following, while the following field keeps its value.
        return followStatusRequest?.subscribeWithHandlers(onNext = {
            followStatusRequest = null
            following = it
            view.setFollowState(it)
        }, onError = {
            followStatusRequest = null
            view.setFollowState(false)
        })
    }

    // Larger pages while paging through the albums for an opened album
    private fun computePageSize(): Int =
        if (albumMode) 99 else 12

    private fun requestVote(artist: Artist): Single<Any> {
        return cacheOnMainThread(facade.voteArtist(artist))
    }

    private fun createVoteSubscription(): Disposable? {
        // Follow state before the toggle, restored if the vote fails
        val following = followingBeforeVote
        // toggleFollow has already flipped following, so success only swaps the button. Failure
        // puts back the captured pre-toggle state.
        return voteRequest?.subscribeWithHandlers(onNext = {
            voteRequest = null
            if (this.following) view.showUnfollowButton() else view.showFollowButton()
        }, onError = {
            voteRequest = null
            this.following = following
            view.setFollowState(this.following)
            view.showVoteError()
        })
    }

    private fun requestTracks(releaseId: Int): Single<List<Track>> =
        cacheOnMainThread(facade.getArtistTracks(releaseId))

    /**
     * A failed tracks load only clears the request, and nothing is shown.
     */
    private fun createTracksSubscription(): Disposable? =
        tracksRequest?.subscribeWithHandlers(onNext = {
            tracksRequest = null
            view.showAlbumTracks(it, album!!, facade.isOffline(), albums)
        }, onError = {
            tracksRequest = null
        })

    private fun loadTracks() {
        // At most one tracks load is pending at a time. album is non-null here because loadTracks
        // only runs in album mode, which openAlbum enters after setting album.
        if (tracksRequest == null) {
            tracksRequest = requestTracks(album!!.primaryRelease.id)
            tracksSubscription = createTracksSubscription()
        }
    }

    fun openAlbum(album: Album) {
        val loadedSize = computePageSize()
        albumMode = true
        this.album = album
        albumsSubscription?.dispose()
        val artist = this.artist ?: return
        // loadedSize was read before albumMode changed, so it is the size of the last page. If
        // that load had finished, page moves past it: after page 1 of 12, the next request is page
        // 13 with size 99. If the load was still pending, it was just disposed, so page stays and
        // the same page is requested again with size 99.
        if (albumsRequest == null) page += loadedSize
        albumsRequest = requestAlbums(artist)
        albumsSubscription = createAlbumsSubscription()
    }

    fun onClose() {
        router.close()
    }

    fun showArtistImage() {
        artist?.image?.let { view.loadImage(it) }
    }

    fun attach(view: ArtistView, router: ArtistRouter) {
        this.view = view
        this.router = router
    }

    fun loadMoreAlbums() {
        val artist = this.artist ?: return
        page += computePageSize()
        albumsRequest = requestAlbums(artist)
        albumsSubscription = createAlbumsSubscription()
    }

    fun refresh() {
        val artist = this.artist ?: return
        albumsSubscription?.dispose()
        view.clearAlbums()
        albums.clear()
        page = 1
        albumsRequest = requestAlbums(artist)
        albumsSubscription = createAlbumsSubscription()
    }

    fun openArtistInfo() {
        this.artist?.let {
            router.openArtistDetails(it)
        }
    }

    fun toggleFollow() {
        val artist = this.artist ?: return
        // While a vote is pending, no new vote is sent and following is unchanged, but the
        // analytics event below still fires.
        if (voteRequest == null) {
            voteRequest = requestVote(artist)
            // Must be set before createVoteSubscription captures it. The flip that follows shows
            // the new state before the vote result arrives.
            followingBeforeVote = following
            voteSubscription = createVoteSubscription()
            following = !following
            view.setFollowState(following)
        }
        if (following) {
            analytics.eventFollowArtist(artist.name, artist.id, artist.translations)
        } else {
            analytics.eventUnfollowArtist(artist.name, artist.id, artist.translations)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // A null bundle does nothing. For a parcelled artist, the follow and albums requests are
        // only created here and get subscribed by the next onResume. For an id, those loads start
        // from the artist's success handler.
        if (bundle != null) {
            if (bundle.containsKey("artist")) {
                artist = bundle.getParcelable<Artist>("artist")
                artist?.let {
                    view.showArtist(it)
                    followStatusRequest = requestFollowStatus(it)
                    albumsRequest = requestAlbums(it)
                }
            } else if (bundle.containsKey("artist_id")) {
                artistRequest = requestArtist(bundle.getInt("artist_id"))
            } else {
                view.showArtistError()
            }
        }
    }

    private fun requestAlbums(artist: Artist): Single<List<Album>> =
        cacheOnMainThread(
            facade.getArtistAlbums(
                artist,
                page,
                computePageSize(),
                SortOrder.NEW_RELEASE
            )
        )

    private fun createAlbumsSubscription(): Disposable? {
        return albumsRequest?.subscribeWithHandlers(onNext = {
            albumsRequest = null
            albums.addAll(it)
            val hasMore = it.size >= computePageSize()
            view.showAlbums(albums, hasMore)
            if (albumMode) {
                if (hasMore) {
                    loadMoreAlbums()
                } else {
                    albumMode = false
                    loadTracks()
                }
            }
        }, onError = {
            albumsRequest = null
            if (it is HttpException && it.code() == 404) {
                if (albums.isEmpty()) {
                    view.showEmptyState()
                } else {
                    view.showAlbums(albums, false)
                    if (albumMode) {
                        loadTracks()
                    }
                }
            } else {
                view.showAlbumsError()
            }
            albumMode = false
        })
    }

    override fun onPause() {
        artistSubscription?.dispose()
        albumsSubscription?.dispose()
        followSubscription?.dispose()
        voteSubscription?.dispose()
        tracksSubscription?.dispose()
    }

    /**
     * Subscriptions disposed in onPause are recreated here. Each create call returns null when its
     * request has already finished.
     */
    override fun onResume() {
        artist?.let {
            analytics.trackArtistView(it)
        }
        artistSubscription = createArtistSubscription()
        albumsSubscription = createAlbumsSubscription()
        followSubscription = createFollowSubscription()
        voteSubscription = createVoteSubscription()
        tracksSubscription = createTracksSubscription()
    }

    override fun onDetach() {
        super.onDetach()
    }

    interface ArtistView {
        fun showArtist(artist: Artist)
        fun showArtistError()
        fun showAlbums(albums: List<Album>, hasMore: Boolean)
        fun showAlbumTracks(items: List<Track>, album: Album, offline: Boolean, albums: List<Album>)
        fun showEmptyState()
        fun setFollowState(following: Boolean)
        fun showFollowButton()
        fun showUnfollowButton()
        fun showVoteError()
        fun showAlbumsError()
        fun loadImage(artistImage: String)
        fun clearAlbums()
    }

    interface ArtistRouter {
        fun openArtistDetails(artist: Artist)
        fun close()
    }
}
