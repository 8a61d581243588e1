/*
 * Presenter that forwards playback display calls to an AudioView and consults a PlaybackStatus for
 * two decisions. attach must run before onCreate or any show method, because view and router are
 * lateinit and every method except isAvailable reads view.
 */
package app.feed.inject

import android.os.Bundle
import app.base.BasePresenter
import app.track.playback.PlaybackStatus
import com.google.gson.Gson
import com.galraro.data.track.model.Track

class AudioPresenter(private val facade: PlaybackStatus,
                     gson: Gson)
    : BasePresenter {

    private lateinit var view: AudioView
    private lateinit var router: AudioRouter

    /**
     * Ignores the saved state, so the view always starts in its empty state.
     */
    override fun onCreate(state: Bundle?) {
        view.showEmpty()
    }

    fun refresh() {
        view.showLoading()
    }

    fun attach(view: AudioView, router: AudioRouter) {
        this.view = view
        this.router = router
    }

    fun showTrack(video: Track, playbackState: Int) {
        view.showTrack(video, playbackState)
    }

    fun showProgress(percent: Int, elapsed: Int) {
        view.setProgress(percent, elapsed)
    }

    fun showVolume(volume: Int) {
        view.setVolume(volume)
    }

    fun openSettings() {
        view.showSettings()
    }

    fun hideLoadingState() {
        view.hideLoadingState()
    }

    /**
     * The prompt is shown only when a queue exists and nothing is playing; every other
     * combination, including an empty queue, opens the player.
     */
    fun playOrShowOptions() {
        if (facade.hasQueue() && !facade.isPlaying()) {
            view.showPremiumPrompt()
        } else {
            view.showPlayer()
        }
    }

    /**
     * Returns the facade's buffering flag unchanged.
     */
    fun isAvailable(): Boolean{
        return facade.isBuffering()
    }

    fun showDuration(duration: Int){
        view.showDuration(duration)
    }


    interface AudioView {
        fun setVolume(volume: Int)
        fun showPlayer()
        fun showTrack(track: Track, playbackState: Int)
        fun setProgress(percent: Int, elapsed: Int)
        fun showSettings()
        fun showLoading()
        fun hideLoadingState()
        fun showPremiumPrompt()
        fun showEmpty()
        fun showDuration(duration: Int)
    }

    interface AudioRouter {

    }
}
