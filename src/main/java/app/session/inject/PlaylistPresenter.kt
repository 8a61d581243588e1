/*
 * Loads a playlist's videos in pages and passes them to a view, while play requests go to a
 * router. restoreState reads the playlist and prepares the first fetch. onResume subscribes to the
 * pending call and onPause disposes it. loadNextPage and reload start new calls, and a non-null
 * videosCall blocks any further fetch. A play request dispatches at once once the last page is
 * held. Otherwise it switches to 99-item pages and keeps fetching until the last page arrives,
 * then dispatches. attach must run before restoreState.
 */
package app.session.inject

import android.os.Bundle
import app.base.BasePresenter
import app.video.data.DmVideoRepository
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class PlaylistPresenter(private val facade: DmVideoRepository) : BasePresenter {
    // User Interface interface
    interface PlaylistView {
        fun showPlaylist(playlist: DmPlaylist)

        fun showLoading()

        fun showMissingPlaylist()

        fun showVideos(videos: List<DmVideo>, hasMore: Boolean)

        fun showEmptyVideos()

        fun showError()
    }

    // Navigation interface
    interface PlaylistRouter {
        fun close()

        fun playVideos(videos: List<DmVideo>, startPlaying: Boolean, position: Int? = null)
    }

    /**
     * Both are lateinit, so any load or play before attach throws.
     */
    private lateinit var view: PlaylistView
    private lateinit var router: PlaylistRouter

    /**
     * Disposed on pause while videosCall is kept, so onResume subscribes to the same call again.
     */
    private var disposable: Disposable? = null
    private var playlist: DmPlaylist? = null
    /**
     * Item offset of the current request; the first fetch and reload use 1.
     */
    private var page = 1
    /**
     * Set by a play request; while true each full page fetches the next, and the last page or an
     * error clears it.
     */
    private var useLargePages = false
    /**
     * Position in videos of the selected item, consumed and cleared by dispatchPlay.
     */
    private var scrollTarget: Int? = null
    /**
     * True only after a short last page has arrived, meaning every video is held.
     */
    private var playPending = false
    private val videos = mutableListOf<DmVideo>()
    /**
     * Non-null from creation until its result or error arrives; null means no fetch is
     * outstanding.
     */
    private var videosCall: Single<List<DmVideo>>? = null
    private var requestedSize = 10
    /**
     * Leading items of the next reply that videos already holds.
     */
    private var skipCount = 0

    /**
     * Returns null when no call is pending.
     */
    private fun subscribeVideos(): Disposable? {
        return videosCall?.run {
            subscribeTuned({ items ->
                videosCall = null
                // A page shorter than the size it was requested with is the last one. Once it
                // arrives the whole playlist is loaded, so a later play request dispatches at once.
                val hasMore = items.size >= requestedSize
                // Example: requestedSize 99 and a 40-item reply give hasMore false, so playPending
                // becomes true.
                playPending = !hasMore
                // Items of this page that are already held (after a switch to 99) are left out.
                videos.addAll(items.drop(skipCount))
                skipCount = 0
                if (hasMore) {
                    view.showVideos(videos, true)
                    if (useLargePages) loadNextPage()
                } else {
                    if (videos.isEmpty())
                        view.showEmptyVideos()
                    else {
                        view.showVideos(videos, false)
                        if (useLargePages) dispatchPlay()
                    }
                    useLargePages = false
                }
            }, {
                videosCall = null
                skipCount = 0
                view.showError()
                useLargePages = false
                playPending = false
            })
        }
    }

    /**
     * Records the size used so the reply length can be compared against it.
     */
    private fun fetchPage(publicId: String) =
        facade.fetchVideos(publicId, page, pageSize().also { requestedSize = it }).cacheOnMainThread()

    private fun pageSize(): Int = if (useLargePages) 99 else 10

    /**
     * Shared end of startPlayback and selectVideo; it always passes the whole held list.
     */
    private fun dispatchPlay() {
        val target = scrollTarget
        // With a selected item playback starts at its position without autoplay; otherwise the
        // list plays from the start.
        if (target != null)
            router.playVideos(videos, false, scrollTarget)
        else
            router.playVideos(videos, true)
        scrollTarget = null
    }

    /**
     * A null bundle does nothing. The first fetch is only created here; subscribing is left to
     * onResume.
     */
    override fun restoreState(bundle: Bundle?) {
        bundle?.run {
            playlist = getParcelable("dm_playlist")
            if (playlist == null)
                view.showMissingPlaylist()
            else {
                playlist?.run {
                    view.showPlaylist(this)
                    view.showLoading()
                    videosCall = fetchPage(publicId)
                }
            }
        }
    }

    fun goBack() {
        router.close()
    }

    fun attach(view: PlaylistView, router: PlaylistRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Does nothing while a call is pending, so repeated triggers don't stack.
     */
    fun loadNextPage() {
        if (videosCall == null) {
            // page is an item offset (DailyMotionMediaSource asks for page offset / size + 1). It
            // starts at the page holding the first video not yet held, so a failed page is asked
            // again and a switch to 99 skips none.
            skipCount = videos.size % pageSize()
            page = videos.size - skipCount
            // Throws if restoreState found no playlist.
            videosCall = fetchPage(playlist!!.publicId)
            disposable = subscribeVideos()
        }
    }

    override fun onPause() {
        disposable?.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        disposable = subscribeVideos()
    }

    /**
     * Only runs when idle and a playlist is known; it discards held videos and starts again from
     * the first request.
     */
    fun reload() {
        if (videosCall == null && playlist != null) {
            videos.clear()
            playPending = false
            page = 1
            view.showLoading()
            videosCall = fetchPage(playlist!!.publicId)
            disposable = subscribeVideos()
        }
    }

    /**
     * If not all pages are held, loading continues in large pages and playback follows the last
     * one.
     */
    fun startPlayback() {
        if (playPending) {
            dispatchPlay()
        } else {
            useLargePages = true
            loadNextPage()
        }
    }

    fun selectVideo(dmVideo: DmVideo) {
        // indexOf gives -1 when the item is not held.
        scrollTarget = videos.indexOf(dmVideo)
        if (playPending) {
            dispatchPlay()
        } else {
            useLargePages = true
            loadNextPage()
        }
    }
}
