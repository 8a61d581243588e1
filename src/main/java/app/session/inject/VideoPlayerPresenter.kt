/*
 * Decides what the player view shows when state is restored. Videos passed in the bundle come
 * first. Otherwise the playback queue's current video is shown with its last position, and failing
 * both an empty state. attach must run before restoreState, because view is lateinit.
 */
package app.session.inject

import android.os.Bundle
import app.playback.queue.PlaybackQueue
import app.base.BasePresenter
import com.galraro.data.dailymotion.model.DmVideo

class VideoPlayerPresenter(private val playerController: PlaybackQueue) : BasePresenter {
    private lateinit var view: VideoPlayerView
    private lateinit var router: PlayerRouter

    fun attach(view: VideoPlayerView, router: PlayerRouter) {
        this.view = view
        this.router = router
    }

    override fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            // A "videos" list, if present, replaces a single "video".
            var videos: List<DmVideo> = ArrayList()
            var shuffle = false
            if (bundle.containsKey("video")) {
                val video = bundle.getParcelable<DmVideo>("video")
                videos = listOf(video!!)
            }
            if (bundle.containsKey("videos")) {
                videos = bundle.getParcelableArrayList("videos")!!
                shuffle = true
            }

            if (!videos.isEmpty()) {
                // Android returns false for a missing key.
                val shuffleRequested = bundle.getBoolean("should_shuffle")
                val startIndex: Int? =
                    if (bundle.containsKey("start_index")) bundle.getInt("start_index") else null
                // The last argument is true only when a list, not a single video, was supplied.
                view.showVideos(videos, startIndex, shuffleRequested, shuffle)
            } else if (playerController.hasQueue()) {
                val queueInfo = playerController.getQueueInfo()
                if (queueInfo == null) {
                    view.showEmptyState()
                } else {
                    val video = queueInfo.getCurrentVideo()
                    if (video == null) {
                        view.showEmptyState()
                    } else {
                        // The queue display flag chooses between the pause and play buttons.
                        if (queueInfo.isQueueDisplayEnabled()) view.showPauseButton() else view.showPlayButton()
                        view.showCurrentVideo(video, queueInfo.getLastPlaybackPosition())
                    }
                }
            } else {
                view.showEmptyState()
            }
        }
    }

    /**
     * Declares no members.
     */
    interface PlayerRouter
    interface VideoPlayerView {
        fun showVideos(
            videos: List<DmVideo>,
            videoRequested: Int?,
            shuffleRequested: Boolean,
            positionRequested: Boolean
        )

        fun showCurrentVideo(video: DmVideo, queuePosition: Int)
        fun showEmptyState()
        fun showPlayButton()
        fun showPauseButton()
    }
}
