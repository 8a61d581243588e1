/*
 * Loads a feed of items for the view, and turns a tapped feed target into a full object that the
 * router opens. Each request is kept as a Single paired with its Disposable. The Single stays set
 * until its success or error callback clears it. onPause disposes the subscriptions but keeps the
 * Singles, so onResume subscribes again to any request that was still unanswered. attach must run
 * before onCreate, because onCreate already calls the view. An empty result or an HTTP 404 for the
 * feed switches the view to a follow-state display, which is driven by an availability check.
 */
package app.feed.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.users.facade.ContentFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.feed.model.FeedItem
import com.galraro.data.feed.model.FeedItem.Target.TargetType.*
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * The view and router are supplied later through attach. All loading goes through the facade.
 */
class FeedPresenter(private val facade: ContentFacade) : BasePresenter {
    interface View {
        fun showFeed(items: List<FeedItem>, showLoadMore: Boolean = false)
        fun showHeader()
        fun showLoading()
        fun showError()
        fun showUnavailable(type: FeedItem.Target.TargetType)
        /**
         * enabled comes from followSubscription: the show_follow_main_profile flag combined with
         * the availability answer.
         */
        fun setFollowState(showNoItemsDescription: Boolean, enabled: Boolean)
        fun setFeedType(type: FeedItem.Target.TargetType)
        fun hideEmptyIcon()
        fun showDisclosure()
        fun hideDisclosure()
    }

    interface Router {
        fun openArtist(artist: Artist)
        fun openStation(station: Station)
        fun openAlbum(album: Album)
        fun openPlaylist(playlist: Playlist)
        fun openProfile(profile: Profile)
        fun openFeedById(feedId: String?)
        fun openStakkar(stakkar: Stakkar)
        fun openTrack(track: Track)
        fun goBack()
    }

    /**
     * Both are lateinit, so any method that touches them before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: FeedPresenter.View
    private lateinit var router: Router

    /**
     * A non-null Single here means a request whose result has not been delivered yet. Each
     * callback sets its field back to null, so onResume does not deliver the same result twice.
     */
    private var feedObservable: Single<List<FeedItem>>? = null
    private var feedDisposable: Disposable? = null
    private var artistObservable: Single<Artist>? = null
    private var artistDisposable: Disposable? = null
    private var stationObservable: Single<Station>? = null
    private var stationDisposable: Disposable? = null
    private var albumObservable: Single<Album>? = null
    private var albumDisposable: Disposable? = null
    private var playlistObservable: Single<Playlist>? = null
    private var playlistDisposable: Disposable? = null
    private var profileObservable: Single<Profile>? = null
    private var profileDisposable: Disposable? = null
    private var stakkarObservable: Single<Stakkar>? = null
    private var stakkarDisposable: Disposable? = null
    private var trackObservable: Single<Track>? = null
    private var trackDisposable: Disposable? = null
    private var followObservable: Single<Boolean>? = null
    private var followDisposable: Disposable? = null

    /**
     * null means no feed was given and all feed calls are skipped. An empty string means the
     * user's own feed (see loadFeedFor).
     */
    private var feedId: String? = null
    private var showFollowMainProfile = false
    private var showMediumList = false
    private var showMinList = false
    private var showNoItemsDescription = true
    private var showDisclosure = false

    fun navigateBack() {
        router.goBack()
    }

    fun attach(view: FeedPresenter.View, router: Router) {
        this.view = view
        this.router = router
    }

    /**
     * This disposes any running feed request and starts a new one. It does nothing when feedId is
     * null.
     */
    fun refreshFeed() {
        feedId?.let {
            feedDisposable?.dispose()
            feedObservable = loadFeedFor(it)
            feedDisposable = subscribeFeed()
        }
    }

    fun openFeed() {
        router.openFeedById(feedId)
    }

    /**
     * toInt throws NumberFormatException for an id that is not numeric. Target types without a
     * branch only update the feed type on the view.
     */
    fun openTarget(target: FeedItem.Target) {
        val targetId = target.id.toInt()
        view.setFeedType(target.type);
        target.type.run {
            when (this) {
                PROFILE -> {
                    profileObservable = facade.getProfile(targetId).cacheOnMainThread()
                    profileDisposable = profileSubscription()
                }
                STATION -> {
                    stationObservable = facade.getStation(targetId).cacheOnMainThread()
                    stationDisposable = stationSubscription()
                }
                PLAYLIST -> {
                    playlistObservable = facade.getPlaylist(targetId).cacheOnMainThread()
                    playlistDisposable = playlistSubscription()
                }
                ARTIST -> {
                    artistObservable = facade.getArtist(targetId).cacheOnMainThread()
                    artistDisposable = artistSubscription()
                }
                ALBUM -> {
                    albumObservable = facade.getAlbum(targetId).cacheOnMainThread()
                    albumDisposable = albumSubscription()
                }
                SONG -> {
                    trackObservable = facade.getTrack(targetId).cacheOnMainThread()
                    trackDisposable = trackSubscription()
                }
                STAKKAR -> {
                    stakkarObservable = facade.getStakkar(targetId).cacheOnMainThread()
                    stakkarDisposable = stakkarSubscription()
                }
                else -> {}
            }
        }
    }

    /**
     * Missing keys fall back to the shown defaults. This only builds the feed Single; the
     * subscription happens in onResume.
     */
    override fun onCreate(arguments: Bundle?) {
        arguments?.let {
            showFollowMainProfile = it.getBoolean("show_follow_main_profile", false);
            if (it.getBoolean("show_header", false)) {
                view.showHeader()
            }
            showMediumList = it.getBoolean("show_medium_list", false);
            showMinList = it.getBoolean("show_min_list", false);
            showNoItemsDescription = it.getBoolean("show_no_items_description", true);
            if (it.getBoolean("hide_empty_icon", false)) {
                view.hideEmptyIcon()
            }
            showDisclosure = it.getBoolean("show_disclosure", false);
            if (!showDisclosure) {
                view.hideDisclosure()
            } else {
                view.showDisclosure()
            }

            // get followed by toString accepts a feed_id of any stored type, not only String.
            it.get("feed_id")?.toString()?.let { feedId ->
                this.feedId = feedId
                feedObservable = loadFeedFor(feedId)
            }
        }
    }

    /**
     * The Single fields are left as they are, so requests still in flight are picked up again on
     * resume.
     */
    override fun onPause() {
        feedDisposable?.dispose()
        artistDisposable?.dispose()
        stationDisposable?.dispose()
        profileDisposable?.dispose()
        stakkarDisposable?.dispose()
        trackDisposable?.dispose()
        followDisposable?.dispose()
        albumDisposable?.dispose()
        playlistDisposable?.dispose()
    }

    /**
     * The feed is always requested afresh through resubscribeFeed. Each other subscription returns
     * null when its Single is null, so only pending target and follow requests resume.
     */
    override fun onResume() {
        resubscribeFeed()
        artistDisposable = artistSubscription()
        profileDisposable = profileSubscription()
        stationDisposable = stationSubscription()
        stakkarDisposable = stakkarSubscription()
        trackDisposable = trackSubscription()
        followDisposable = followSubscription()
        albumDisposable = albumSubscription()
        playlistDisposable = playlistSubscription()
    }

    override fun onDestroy() {
        super<BasePresenter>.onDestroy()
    }

    /**
     * showLoading fires on each subscription, so every resubscribe shows the loading state again.
     */
    private fun loadMyFeed(count: Int?) =
            facade.getFeedItems(count)
                    .doOnSubscribe { view.showLoading() }
                    .cacheOnMainThread()

    private fun loadFeed(key: String) =
            facade.getFeedByName(key)
                    .doOnSubscribe { view.showLoading() }
                    .cacheOnMainThread()

    // An empty key loads the user's own feed
    private fun loadFeedFor(feedId: String) =
            when (feedId) {
                "" -> loadMyFeed(pageSize())
                else -> loadFeed(feedId)
            }

    private fun resubscribeFeed() {
        feedId?.let {
            feedDisposable?.dispose()
            feedObservable = loadFeedFor(it)
            feedDisposable = subscribeFeed()
        }
    }

    /**
     * showMinList is checked first. If both flags are true, the size is 5, not 10.
     */
    private fun pageSize() =
        when {
            showMinList -> 5
            showMediumList -> 10
            else -> 30
        }

    /**
     * The load-more control is offered only when a full page of 10 arrives. For example, a medium
     * list that receives 10 items gives showLoadMore = true. A default list that receives 30
     * items, or a medium list that receives 7, does not.
     */
    private fun subscribeFeed() = feedObservable?.subscribeTuned({
        feedObservable = null
        if (!it.isEmpty()) {
            if (it.size == pageSize() && pageSize() == 10) {
                view.showFeed(it, true)
            } else {
                view.showFeed(it)
            }
        } else {
            // No items: fall back to the follow state
            followObservable = followState()
            followDisposable = followSubscription()
        }
    }, {
        feedObservable = null
        // A 404 is treated like an empty feed and leads to the follow state. Any other failure
        // shows the generic error.
        if (it is HttpException && it.code() == 404) {
            followObservable = followState()
            followDisposable = followSubscription()
        } else {
            view.showError()
        }
    })

    private fun followState() = facade.isAvailable().cacheOnMainThread()

    /**
     * The follow button is enabled only when the flag is set and isAvailable answers false. For
     * example, flag true and a result of false gives enabled true; a result of true disables it.
     * On error, enabled falls back to the flag alone.
     */
    private fun followSubscription() = followObservable?.subscribeTuned({
        followObservable = null
        view.setFollowState(showNoItemsDescription, showFollowMainProfile && !it)
    }, {
        followObservable = null
        view.setFollowState(showNoItemsDescription, showFollowMainProfile)
    })

    /**
     * This is the pattern shared by all target subscriptions. On success the pending Single is
     * cleared and the router opens the object. On error the view reports that type as unavailable.
     */
    private fun artistSubscription(): Disposable? =
            artistObservable?.subscribeTuned({
                artistObservable = null
                router.openArtist(it)
            }, {
                view.showUnavailable(FeedItem.Target.TargetType.ARTIST)
                artistObservable = null
            })

    /**
     * The station target follows the shared pattern: openStation on success, unavailable STATION
     * on error.
     */
    private fun stationSubscription(): Disposable? =
            stationObservable?.subscribeTuned({
                stationObservable = null
                router.openStation(it)
            }, {
                view.showUnavailable(FeedItem.Target.TargetType.STATION)
                stationObservable = null
            })

    /**
     * The album target follows the same pattern: openAlbum on success, unavailable ALBUM on error.
     */
    private fun albumSubscription(): Disposable? =
            albumObservable?.subscribeTuned({
                albumObservable = null
                    router.openAlbum(it)
            }, {
                view.showUnavailable(FeedItem.Target.TargetType.ALBUM)
                albumObservable = null
            })

    /**
     * The playlist target follows the same pattern: openPlaylist on success, unavailable PLAYLIST
     * on error.
     */
    private fun playlistSubscription(): Disposable? =
            playlistObservable?.subscribeTuned({
                playlistObservable = null
                router.openPlaylist(it)
            }, {
                view.showUnavailable(FeedItem.Target.TargetType.PLAYLIST)
                playlistObservable = null
            })

    /**
     * The profile target follows the same pattern: openProfile on success, unavailable PROFILE on
     * error.
     */
    private fun profileSubscription(): Disposable? =
            profileObservable?.subscribeTuned({
                profileObservable = null
                router.openProfile(it)
            }, {
                view.showUnavailable(FeedItem.Target.TargetType.PROFILE)
                profileObservable = null
            })

    /**
     * The stakkar target follows the same pattern: openStakkar on success, unavailable STAKKAR on
     * error.
     */
    private fun stakkarSubscription(): Disposable? =
            stakkarObservable?.subscribeTuned({
                stakkarObservable = null
                router.openStakkar(it)
            }, {
                view.showUnavailable(FeedItem.Target.TargetType.STAKKAR)
                stakkarObservable = null
            })

    /**
     * The SONG target type resolves to a Track and opens it with openTrack.
     */
    private fun trackSubscription(): Disposable? =
            trackObservable?.subscribeTuned({
                trackObservable = null
                router.openTrack(it)
            }, {
                trackObservable = null
                view.showUnavailable(FeedItem.Target.TargetType.SONG)
            })
}
