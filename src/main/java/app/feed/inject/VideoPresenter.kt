/*
 * Presenter for a video screen that either plays a live channel URL or loads a track list, a
 * single track or the player queue, and drives a VideoView. Each async operation is a pair of
 * fields, a Single request and its Disposable. The request is created once and subscribed at once,
 * disposed in onPause and resubscribed in onResume. Its field is cleared on success or error, so a
 * finished request is not resubscribed. attach must be called before onCreate, since both paths
 * read the lateinit view.
 */
package app.feed.inject

import android.os.Bundle
import playback.queue.QueueController
import app.base.BasePresenter
import app.track.playback.TrackRepository
import com.google.gson.Gson
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import java.util.UUID

class VideoPresenter(
        private val facade: TrackRepository,
        val playerController: QueueController,
        private val gson: Gson): BasePresenter {

    private var videoRequest: Single<Track>? = null
    private var videoSubscription: Disposable? = null

    private var streamRequest: Single<MediaAsset>? = null
    private var streamSubscription: Disposable? = null

    private var liveStatusRequest: Single<Boolean>? = null
    private var liveStatusSubscription: Disposable? = null

    /**
     * Non-null while a shuffle toggle is in flight; toggleShuffle ignores calls until a callback
     * clears it.
     */
    private var stateRequest: Single<Any>? = null
    private var stateSubscription: Disposable? = null

    /**
     * Set when onCreate has no video id, so applyTracks runs in onResume rather than during
     * onCreate.
     */
    private var needsLoad = false
    private var tracks: List<Track>? = null
    private var shuffled = false
    private var shuffleBeforeToggle = false
    private var tracksJson: String? = null
    private var playlistSource: Playlist? = null
    private var startIndex: Int? = null
    private var forceShuffle: Boolean = false
    private var forceSequential: Boolean = false
    private var isLiveVideo: Boolean = false
    private var liveShow: LiveShow? = null
    private var liveChannel: LiveChannel? = null
    private var sessionId: String? = null
    /**
     * Running total of playback time in milliseconds, summed from updateProgress deltas; it is
     * never reset.
     */
    private var elapsedMillis = 0L

    private lateinit var view: VideoView
    private lateinit var router: VideoRouter

    fun attach(view: VideoView, router: VideoRouter) {
        this.view = view
        this.router = router
    }

    /**
     * A null bundle leaves the presenter idle. A live bundle must carry both parcelables and a
     * non-blank channel URL, or an error is shown and nothing plays; a fresh random session id
     * then tags the stream. Otherwise the bundle's options are stored, and either a single-track
     * request is built for onResume to subscribe, or loading is deferred to onResume.
     */
    override fun onCreate(state: Bundle?) {
        if (state != null) {
            isLiveVideo = state.getBoolean("is_live_video", false)

            if (isLiveVideo) {
                liveChannel = state.getParcelable("live_channel")
                liveShow = state.getParcelable("live_show")
                if (liveChannel == null || liveShow == null || liveChannel?.mediaUrl.isNullOrBlank()) {
                    view.showErrorMessage()
                    return
                }

                view.showLiveChannel(liveChannel!!, liveShow!!)
                sessionId = UUID.randomUUID().toString()

                view.playUrl(liveChannel!!.mediaUrl!!, sessionId)
            } else {
                // getInt returns 0 for a missing key, so a missing start index becomes 0; only an
                // explicit -1 leaves startIndex null.
                if(state.getInt("start_index") != -1){
                    startIndex = state.getInt("start_index")
                }
                forceShuffle = state.getBoolean("force_shuffle", false)
                forceSequential = state.getBoolean("force_sequential", false)
                playlistSource = state.getParcelable("playlist_source")
                tracksJson = state.getString("tracks_string")
                if (state.containsKey("video_id_key")) {
                    videoRequest = requestVideo(state.getInt("video_id_key"))
                } else {
                    needsLoad = true
                }
            }
        }
    }

    /**
     * A call while a request is pending is ignored, so a repeated call for another track id does
     * not replace it.
     */
    fun loadLiveStatus(trackId: Int) {
        if (liveStatusRequest == null) {
            liveStatusRequest = createLiveStatusRequest(trackId)
            liveStatusSubscription = subscribeLiveStatus()
        }
    }

    /**
     * Resubscribes each stored request; fields already cleared by a finished callback yield a null
     * Disposable.
     */
    override fun onResume() {
        videoSubscription = subscribeVideo()
        streamSubscription = subscribeStream()
        liveStatusSubscription = subscribeLiveStatus()
        stateSubscription = subscribeState()
        if (needsLoad) {
            applyTracks()
            needsLoad = false
        }
    }

    override fun onPause() {
        videoSubscription?.dispose()
        streamSubscription?.dispose()
        liveStatusSubscription?.dispose()
        stateSubscription?.dispose()
    }

    /**
     * Ignored while a stream request is pending; the Single shows the video loading state when
     * subscribed.
     */
    fun loadVideo(video: Track) {
        if (streamRequest == null) {
            streamRequest = requestStream(video)
            streamSubscription = subscribeStream()
        }
    }

    fun refreshControls() {
        view.showControls()
    }

    fun stopLoading() {
        view.hideLoading()
    }

    fun goBack() {
        router.goBack()
    }

    /**
     * The check runs before the add, so the first call reports at 0 ms. With 1000 ms deltas it
     * reports at totals 0, 60000 and 120000; with 7000 ms deltas the total first hits a later
     * multiple of 60000 at 420000. Without a liveShow nothing is sent, but time still accumulates.
     */
    fun updateProgress(elapsed: Long) {
        // once per full minute of elapsed playback
        if (elapsedMillis % (60 * 1000) == 0L) {
            liveShow?.let {
                playerController.playLiveShow(it, elapsedMillis, sessionId)
            }
        }

        elapsedMillis += elapsed
    }

    fun openSettings() {
        view.showSettings()
    }

    /**
     * The upgrade dialog appears only when there is a next item and the facade reports offline;
     * otherwise the video is shown.
     */
    fun playOrUpgrade() {
        if (facade.hasNext() && !facade.isOnline()) {
            view.showUpgradeDialog()
        } else {
            view.showVideo()
        }
    }

    /**
     * Flips shuffle and shows it at once, and the state request then confirms or rolls it back.
     * Calls made while a request is pending are dropped.
     */
    fun toggleShuffle(trackId: Int) {
        if (stateRequest == null) {
            stateRequest = createStateRequest(trackId)
            // Kept so subscribeState can restore the value from before the flip below if the
            // request fails.
            shuffleBeforeToggle = shuffled
            stateSubscription = subscribeState()
            shuffled = !shuffled
            view.setShuffleState(shuffled)
        }
    }

    fun openPlaylist() {
        view.showPlaylist()
    }

    fun enterFullscreen() {
        view.showFullscreen()
    }

    private fun createLiveStatusRequest(trackId: Int): Single<Boolean> {
        return facade
                .observeDownloaded(trackId)
                .cacheOnMainThread()
    }

    /**
     * The Boolean from observeDownloaded becomes the new shuffle state; on error the state is left
     * as it was.
     */
    private fun subscribeLiveStatus(): Disposable? =
            liveStatusRequest?.subscribeTuned({
                liveStatusRequest = null
                shuffled = it
                view.setShuffleState(shuffled)
            }, {
                liveStatusRequest = null
            })

    private fun requestStream(track: Track): Single<MediaAsset> {
        return facade
                .loadMediaAsset(track)
                .doOnSubscribe {
                    view.showLoadingVideo()
                }
                .cacheOnMainThread()
    }

    /**
     * A missing location is treated as a failure. HTTP 426 (Upgrade Required) opens the upgrade
     * dialog with nextTrack set, and any other error shows the generic message. The session id
     * goes to the controller before playback starts, even when the location is missing.
     */
    private fun subscribeStream(): Disposable? {
        return streamRequest?.subscribeTuned({
            streamRequest = null
            playerController.setSessionId(it.sessionId)
            if (it.location != null) {
                view.playUrl(it.location!!, it.sessionId)
            } else {
                view.showErrorMessage()
            }
        }, {
            streamRequest = null
            if (it is HttpException && it.code() == 426) {
                view.showUpgradeDialog(true)
            } else {
                view.showErrorMessage()
            }
        })
    }

    private fun createStateRequest(trackId: Int): Single<Any> {
        return facade.observeState(trackId)
                .cacheOnMainThread()
    }

    private fun subscribeState(): Disposable? {
        // Saved by toggleShuffle, so the error path restores the value from before the caller's
        // toggle.
        val hadError = shuffleBeforeToggle
        // Success shows playing or paused from the already flipped flag, not from the response
        // value.
        return stateRequest?.subscribeTuned({
            stateRequest = null
            if (shuffled) {
                view.showPlaying()
            } else {
                view.showPaused()
            }
        }, {
            stateRequest = null
            shuffled = hadError
            view.setShuffleState(shuffled)
            view.showRetry()
        })
    }

    private fun requestVideo(videoId: Int): Single<Track> {
        return facade.loadTrack(videoId)
                .doOnSubscribe {
                    view.showLoadingVideo()
                }
                .cacheOnMainThread()
    }

    /**
     * A loaded track replaces any JSON list, since applyTracks prefers an explicit list.
     */
    private fun subscribeVideo(): Disposable? {
        return videoRequest?.subscribeTuned({
            videoRequest = null
            applyTracks(listOf(it))
        }, {
            videoRequest = null
            view.showErrorMessage()
        })
    }

    /**
     * Tracks come from, in priority, the given list, then the JSON from the bundle, then the
     * controller's queue. For example, with no list and no JSON, tracks is null and the queue's
     * current track is resumed at its last position; an empty list also falls through to the
     * queue. Each loaded track gets the playlist as its player source, or itself when there is
     * none, and resetPlayerSource(false) is called on that source before display.
     */
    private fun applyTracks(newList: List<Track>? = null) {
        tracks = newList ?: tracksJson?.let {
            gson.fromJson(it, TrackListToken().type)
        }
        tracks?.forEach {
            it.playerSource = playlistSource ?: it
            it.playerSource!!.resetPlayerSource(false)
        }

        tracks?.apply {
            if (isNotEmpty()) {
                view.showLoading()
                view.showTracks(this, startIndex, forceShuffle, forceSequential)
                return
            }
        }

        // Any missing link in the chain, whether no queue, no info or no current track, ends with
        // the error message.
        if (!playerController.hasQueue()) {
            view.showErrorMessage()
            return
        }

        val info = playerController.getQueueInfo()
        if (info == null) {
            view.showErrorMessage()
            return
        }

        val current = info.currentTrack
        if (current == null) {
            view.showErrorMessage()
        } else {
            view.showLoading()
            view.showTrackPosition(current, info.lastPosition)
        }
    }

    interface VideoView {
        fun showVideo()
        fun setShuffleState(shuffled: Boolean)
        fun showPlaylist()
        fun playUrl(url: String, sessionId: String?)
        fun showTracks(tracks: List<Track>, startIndex: Int?, shuffle: Boolean, sequential: Boolean)
        fun showControls()
        fun showLoading()
        fun hideLoading()
        fun showSettings()
        fun showPlaying()
        fun showPaused()
        fun showRetry()
        fun showFullscreen()
        fun showErrorMessage()
        fun showTrackPosition(track: Track, position: Long)
        fun showLoadingVideo()
        fun showUpgradeDialog(nextTrack: Boolean = false)
        fun showLiveChannel(channel: LiveChannel, show: LiveShow)
    }

    interface VideoRouter {
        fun goBack()
    }
}
