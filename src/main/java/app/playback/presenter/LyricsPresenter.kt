/*
 * Drives a lyrics and playback screen from LyricFacade flags and results, tracking three pending
 * requests (favorite check, playback request, lyrics) as Single fields with their Disposables.
 * onPause disposes the subscriptions, onResume resubscribes to any Single still set, and each
 * handler clears its field. playing is flipped before a playback request completes and is restored
 * on failure. Loaded lyric rows are kept so they are fetched once until clearLyrics.
 */
package app.playback.presenter

import android.os.Bundle

import app.base.BasePresenter
import app.playback.facade.LyricFacade

import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.track.model.LyricRow

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class LyricsPresenter(

    private val facade: LyricFacade,

    private val config: AppConfig

) : BasePresenter {

    /**
     * Both router and view are set only by attach; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var router: Router

    private lateinit var view: View

    private var favoriteCall: Single<Boolean>? = null

    private var favoriteSubscription: Disposable? = null

    private var playbackCall: Single<Any>? = null

    private var playbackSubscription: Disposable? = null

    private var playingBeforeToggle: Boolean = false

    private var lyricsCall: Single<List<LyricRow>>? = null

    private var lyricsSubscription: Disposable? = null

    /**
     * Rows from the last successful load; while non-null, requestLyrics fetches nothing until
     * clearLyrics resets it.
     */
    private var lyrics: List<LyricRow>? = null

    /**
     * Liked state shown through setLiked: set by the favorite check and flipped by startLoading.
     */
    private var playing: Boolean = false

    /**
     * Lyric visibility, read from isLiked by refreshExpanded and written back through
     * setLyricsVisible by toggleExpanded.
     */
    private var expanded: Boolean = false

    fun attach(view: View, router: Router) {

        this.view = view

        this.router = router
    }

    fun navigateBack() {

        router.goBack()
    }

    fun refreshExpanded() {

        expanded = facade.isLiked()

        view.setExpanded(expanded)
    }

    fun updateSyncState() {

        if (facade.isCached()) {

            view.showLikeButton()

        } else {

            view.hideLikeButton()
        }
    }

    fun loadIfOnline(packId: Int) {

        // Runs only when online with both favorite switches on; the earlier subscription is
        // disposed so a stale result cannot overwrite playing.
        if (!facade.isOffline() && config.isFavoritesEnabled() && config.isFavoritesSyncEnabled()) {

            favoriteSubscription?.dispose()
            favoriteCall = checkFavorite(packId)
            favoriteSubscription = subscribeFavorite()
        }
    }

    fun startLoading(packId: Int) {

        // Only one playback request runs at a time: calls while one is pending, or while offline,
        // change nothing.
        if (playbackCall == null && !facade.isOffline()) {

            // playingBeforeToggle is set before playing flips, so it holds the pre-toggle value to
            // restore on error. Example: playing false, tap, wasPlaying false, view shows
            // true; a failure restores false.
            playingBeforeToggle = playing
            playbackCall = requestPlayback(packId)
            // subscribePlayback copies playingBeforeToggle when called, so a resubscription in
            // onResume restores the same value.
            playbackSubscription = subscribePlayback()

            // Toggled before the request completes; reverted on failure
            playing = !playing

            view.setLiked(playing)
        }
    }

    fun requestLyrics(packId: Int) {

        // Loads only when no rows are held and none are pending; in either of those cases the call
        // does nothing, not even re-showing the held rows. Offline with nothing held shows the
        // load error.
        if (lyrics == null && lyricsCall == null) {

            if (!facade.isOffline()) {

                lyricsCall = loadLyrics(packId)
                lyricsSubscription = subscribeLyrics()

            } else {

                view.showLoadError()
            }
        }
    }

    fun clearLyrics() {

        // Lets the next requestLyrics fetch again; a pending lyricsCall is not cancelled and on
        // success still stores its rows.
        lyrics = null
    }

    fun seekTo(position: Long) {

        view.showPosition(position)
    }

    fun handleSeek(position: Int) {

        // Zero resets the seek; any other value, negative included, goes to seekToPosition.
        if (position == 0) {

            view.resetSeek()

        } else {

            view.seekToPosition(position)
        }
    }

    fun applyState(repeat: Boolean, stopped: Boolean, canPlay: Boolean) {

        // When repeat is true, stopped goes to setRepeat; when repeat is false it goes to
        // setPlaybackEnabled only if canPlay is true, and otherwise nothing changes.
        if (repeat) {

            view.setRepeat(stopped)

        } else if (!repeat && canPlay) {

            view.setPlaybackEnabled(stopped)
        }
    }

    fun updateTrackState(packId: Int, active: Boolean) {

        view.setTrackState(packId, active)
    }

    fun setProgressVisible(visible: Boolean) {

        if (visible) {

            view.showSpinner()

        } else {

            view.hideLyrics()
        }
    }

    fun togglePlayback() {

        // The login prompt replaces the play button only when streaming without premium.
        if (facade.isStreaming() && !facade.isPremium()) {

            view.showLoginPrompt()

        } else {

            view.showPlayButton()
        }
    }

    fun toggleExpanded() {

        // The flag flips first and is then persisted and shown, so facade and view receive the
        // same value.
        expanded = !expanded

        facade.setLyricsVisible(expanded)

        view.setExpanded(expanded)
    }

    fun showContent() {

        view.hideLoader()
    }

    fun showOfflineNotice() {

        if (facade.isOffline()) {

            view.setLoading(false)
        }
    }

    override fun onDestroy() {

        super.onDestroy()
    }

    override fun onCreate(savedState: Bundle?) {

        super.onCreate(savedState)
    }

    override fun onResume() {

        super.onResume()

        // Each subscribe method returns null for an empty field, which clears the matching
        // subscription.
        favoriteSubscription = subscribeFavorite()
        playbackSubscription = subscribePlayback()
        lyricsSubscription = subscribeLyrics()
    }

    override fun onPause() {

        super.onPause()

        // Subscriptions are disposed but the Single fields stay set, so unfinished requests resume
        // in onResume.
        if (favoriteSubscription != null) {

            favoriteSubscription!!.dispose()
        }

        if (playbackSubscription != null) {

            playbackSubscription!!.dispose()
        }

        if (lyricsSubscription != null) {

            lyricsSubscription!!.dispose()
        }
    }

    private fun subscribeFavorite(): Disposable? {

        // Success replaces playing with the remote value; failure only clears the call.
        return favoriteCall?.subscribeTuned({ liked ->

            favoriteCall = null

            playing = liked

            view.setLiked(playing)

        }, {

            favoriteCall = null
        })
    }

    private fun checkFavorite(packId: Int): Single<Boolean> {

        return facade.checkFavorite(packId)

            .cacheOnMainThread()
    }

    private fun subscribePlayback(): Disposable? {

        val wasPlaying = playingBeforeToggle

        // playing already holds the flipped value: playing false, tapped to true, and a success
        // calls showLiked.
        return playbackCall?.subscribeTuned({

            playbackCall = null

            if (playing) {

                view.showLiked()

            } else {

                view.showUnliked()
            }

        }, {

            playbackCall = null

            // Restores the value held before the toggle.
            playing = wasPlaying

            view.setLiked(playing)
            view.showFavoriteError()
        })
    }

    private fun requestPlayback(packId: Int): Single<Any> {

        return facade.requestPlayback(packId)

            .cacheOnMainThread()
    }

    private fun subscribeLyrics(): Disposable? {

        // Success stores the rows so later requestLyrics calls skip loading; failure leaves lyrics
        // null so a retry can load again.
        return lyricsCall?.subscribeTuned({ rows ->

            lyricsCall = null

            lyrics = rows

            view.showLyrics(rows)

        }, {

            lyricsCall = null

            view.showLoadError()
        })
    }

    private fun loadLyrics(packId: Int): Single<List<LyricRow>> {

        return facade.loadLyric(packId)

            .doOnSubscribe { view.showLyricLoading() }

            .cacheOnMainThread()
    }

    interface View {

        fun showLoginPrompt()

        fun showLiked()

        fun showUnliked()

        fun showFavoriteError()

        fun showPlayButton()

        fun setLiked(playing: Boolean)

        fun hideLoader()

        fun setPlaybackEnabled(loading: Boolean)

        fun setRepeat(repeat: Boolean)

        fun showLyrics(lyrics: List<LyricRow>)

        fun showLoadError()

        fun hideLyrics()

        fun resetSeek()

        fun showSpinner()

        fun seekToPosition(position: Int)

        fun showPosition(position: Long)

        fun showLyricLoading()

        fun setExpanded(expanded: Boolean)

        fun setTrackState(id: Int, playing: Boolean)

        fun setLoading(loading: Boolean)

        fun showLikeButton()

        fun hideLikeButton()
    }

    interface Router {

        fun goBack()
    }
}
