/*
 * Extends the collapsed player with the full set of controls and keeps them in step with the media
 * session, whose state and track updates reach updatePlaybackState and updateTrack through the
 * base class. Transport actions are sent as intents to the music service. The favourite state,
 * timed lyrics and premium errors go through LyricsPresenter, which calls back into the View and
 * Router overrides here. trackId holds the item currently shown, so lyrics and favourite state are
 * reset and reloaded only when that item changes. The screen's pause and resume are forwarded to
 * the presenter, and pause also closes the sleep-timer dialog.
 */
package com.galraro.presentation.player.view

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.BottomSheetProductPicker
import app.playback.presenter.LyricsPresenter
import com.galraro.application.TunedApplication
import com.galraro.common.util.duration
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.hasLyrics
import com.galraro.common.util.isAd
import com.galraro.common.util.isPodcast
import com.galraro.common.util.isRadio
import com.galraro.common.util.isStakkar
import com.galraro.common.util.launchActivity
import com.galraro.common.util.startService
import com.galraro.common.util.toast
import com.galraro.common.util.trackProductId
import com.galraro.data.track.model.LyricRow
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import io.deedo.deedomusic.R
import javax.inject.Inject

/**
 * The expanded player: art, title and queue title, seek bar, play/pause, skip, shuffle and repeat,
 * station like and dislike, the favourite toggle, timed lyrics, the sleep timer, the play queue
 * and the options of the item playing. Favourite and lyrics go through the LyricsPresenter.
 */
class ExpandedPlayerContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CollapsedPlayerContentView(context, attrs), LyricsPresenter.View, LyricsPresenter.Router {

    /**
     * This class is both the presenter's View and its Router.
     */
    @Inject lateinit var presenter: LyricsPresenter

    /**
     * Holds -1 until the first track arrives. The favourite and lyrics actions run only when the
     * value is above 0.
     */
    private var trackId = -1
    /**
     * Set while the user drags the seek bar, so session updates do not move the thumb or the
     * elapsed time mid-drag.
     */
    private var seeking = false
    /**
     * Whether the lyrics panel is open. setExpanded and hideLyrics change it, and onBackPressed
     * reads it.
     */
    private var lyricsShown = false
    /**
     * Kept so the dialog can be dismissed when the player is paused.
     */
    private var sleepTimerDialog: AlertDialog? = null
    /**
     * Bound to the main looper so the delayed sleep-timer pause runs on the UI thread and can be
     * cancelled by a later choice.
     */
    private val sleepHandler = Handler(Looper.getMainLooper())

    /**
     * The adapter reports a lyric row index, and the list scrolls to that row.
     */
    private val lyricsAdapter = LyricsAdapter { index ->
        findViewById<RecyclerView>(R.id.rvLyrics)?.smoothScrollToPosition(index)
    }

    init {
        // The base init injects only its own exact class, so a subclass must inject here; this
        // fills the inherited config and image manager as well as the presenter. The presenter is
        // then attached and started with no saved state.
        if (!isInEditMode) {
            (context.applicationContext as TunedApplication).appComponent.inject(this)
            presenter.attach(this, this)
            presenter.onCreate(null)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return
        // The views are looked up without a null check, so the layout must contain every id used
        // here.
        findViewById<RecyclerView>(R.id.rvLyrics).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = lyricsAdapter
        }
        findViewById<View>(R.id.btSkipNext).setOnClickListener { context.startService(MusicPlayerServiceImpl::class, NextIntent) }
        findViewById<View>(R.id.btSkipPrevious).setOnClickListener { context.startService(MusicPlayerServiceImpl::class, PreviousIntent) }
        findViewById<View>(R.id.btShuffle).setOnClickListener { context.startService(MusicPlayerServiceImpl::class, ShuffleIntent) }
        findViewById<View>(R.id.btRepeat).setOnClickListener { context.startService(MusicPlayerServiceImpl::class, RepeatIntent) }
        findViewById<View>(R.id.btLike).setOnClickListener { context.startService(MusicPlayerServiceImpl::class, LikeIntent) }
        findViewById<View>(R.id.btDislike).setOnClickListener { context.startService(MusicPlayerServiceImpl::class, DislikeIntent) }
        // Favourite taps are ignored until a real track id is known.
        findViewById<View>(R.id.playerFavourite).setOnClickListener { if (trackId > 0) presenter.startLoading(trackId) }
        findViewById<View>(R.id.btLyrics).setOnClickListener { presenter.toggleExpanded() }
        findViewById<View>(R.id.btSleepTimer).setOnClickListener { showSleepTimerOptions() }
        findViewById<View>(R.id.btQueue).setOnClickListener {
            // The current shuffle and repeat modes are passed to the queue screen; with no
            // controller, both default to NONE.
            val controller = mediaController
            context.launchActivity(PlayerQueueActivity::class) {
                putExtra("repeat_mode_key", controller?.repeatMode ?: PlaybackStateCompat.REPEAT_MODE_NONE)
                putExtra("shuffle_mode_key", controller?.shuffleMode ?: PlaybackStateCompat.SHUFFLE_MODE_NONE)
            }
        }
        findViewById<View>(R.id.btMore).setOnClickListener {
            val metadata = mediaController?.metadata ?: return@setOnClickListener
            // Ads and Stakkar items have no options sheet. Podcasts get the episode options, and
            // everything else gets the song options.
            if (metadata.isAd || metadata.isStakkar) return@setOnClickListener
            BottomSheetProductPicker(context, if (metadata.isPodcast) EpisodePlayerConfigurer(metadata.trackProductId)
                else SongPlayerConfigurer(metadata.trackProductId)).show()
        }
        findViewById<SeekBar>(R.id.playerSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user update the elapsed label, showing the time the thumb is
                // over before the seek is sent.
                if (fromUser) findViewById<TextView>(R.id.tvElapsed).text = progress.toLong().formatDurationLong(context)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The seek is sent only on release, and the flag is cleared first so the next
                // session update can move the thumb again.
                seeking = false
                context.startService(MusicPlayerServiceImpl::class, SeekActionIntent(seekBar))
            }
        })
    }

    override fun updatePlaybackState(mediaController: MediaControllerCompat, animate: Boolean) {
        // The base class sets play/pause, buffering and the collapsed progress; the rest is
        // skipped when the session has no state yet.
        super.updatePlaybackState(mediaController, animate)
        val state = mediaController.playbackState ?: return
        val duration = mediaController.metadata?.duration ?: 0L
        if (!seeking) {
            findViewById<SeekBar>(R.id.playerSeekBar).apply {
                // The seek bar max is the duration, or 0 when it is unknown, which leaves nothing
                // to drag. Dragging is enabled only when the state's actions include
                // ACTION_SEEK_TO.
                max = if (duration > 0) duration.toInt() else 0
                progress = state.position.toInt()
                isEnabled = state.actions and PlaybackStateCompat.ACTION_SEEK_TO != 0L
            }
            findViewById<TextView>(R.id.tvElapsed).text = state.position.formatDurationLong(context)
        }
        findViewById<TextView>(R.id.tvDuration).text = duration.formatDurationLong(context)
        // Skip buttons follow the session's allowed actions, and disabled ones are dimmed by
        // setEnabledState.
        setEnabledState(R.id.btSkipNext, state.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L)
        setEnabledState(R.id.btSkipPrevious, state.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L)
        findViewById<ImageView>(R.id.btShuffle).setImageResource(
            if (mediaController.shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) R.drawable.ic_shuffle_active else R.drawable.ic_shuffle_inactive)
        // Repeat has three icons: all, one, and off for any other mode.
        findViewById<ImageView>(R.id.btRepeat).setImageResource(when (mediaController.repeatMode) {
            PlaybackStateCompat.REPEAT_MODE_ALL -> R.drawable.ic_loop_active
            PlaybackStateCompat.REPEAT_MODE_ONE -> R.drawable.ic_loop_single_active
            else -> R.drawable.ic_loop
        })
        // A premium-required playback error is handed to the presenter.
        if (state.state == PlaybackStateCompat.STATE_ERROR &&
            state.errorCode == PlaybackStateCompat.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED) {
            presenter.togglePlayback()
        }
        // Every state update passes the position to the presenter, so the lyrics can follow
        // playback.
        presenter.seekTo(state.position)
    }

    override fun updateTrack(mediaController: MediaControllerCompat) {
        super.updateTrack(mediaController)
        val metadata = mediaController.metadata ?: return
        val radio = metadata.isRadio
        // Like and dislike appear only for radio items, and only when the config enables likes.
        findViewById<View>(R.id.btLike).visibility = if (radio && config.isLikeEnabled()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btDislike).visibility = if (radio && config.isLikeEnabled()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btLyrics).visibility = if (metadata.hasLyrics) View.VISIBLE else View.GONE
        // Lyrics and favourite state are reset only when the item changes, so a metadata update
        // for the same track does not reload them. Ads and Stakkar items hide the favourite and
        // lyrics, while other items show the favourite and load lyrics when online.
        if (metadata.trackProductId != trackId) {
            trackId = metadata.trackProductId
            presenter.clearLyrics()
            lyricsAdapter.setLyrics(emptyList())
            if (metadata.isAd || metadata.isStakkar) {
                hideLikeButton()
                hideLyrics()
            } else {
                showLikeButton()
                presenter.loadIfOnline(trackId)
                presenter.refreshExpanded()
            }
        }
    }

    override fun onPlayerPause() {
        presenter.onPause()
        // The sleep-timer dialog is dismissed on pause. A timer already chosen stays scheduled.
        sleepTimerDialog?.dismiss()
    }

    override fun onPlayerResume() {
        presenter.onResume()
    }

    override fun onBackPressed(): Boolean {
        // An open lyrics panel takes the back press and is closed through the presenter.
        if (lyricsShown) {
            presenter.toggleExpanded()
            return true
        }
        return false
    }

    private fun setEnabledState(id: Int, enabled: Boolean) {
        findViewById<View>(id).apply {
            isEnabled = enabled
            // Disabled controls are shown at 40% opacity.
            alpha = if (enabled) 1f else 0.4f
        }
    }

    private fun showSleepTimerOptions() {
        val options = SleepTimerOption.values()
        sleepTimerDialog = AlertDialog.Builder(context)
            .setItems(options.map { context.getString(it.res) }.toTypedArray()) { _, which ->
                sleepHandler.removeCallbacksAndMessages(null)
                val option = options[which]
                if (option.value > 0) {
                    sleepHandler.postDelayed({
                        context.startService(MusicPlayerServiceImpl::class) { action = "action_pause" }
                    }, option.value)
                }
            }
            .show()
    }

    // LyricsPresenter.View

    override fun showLoginPrompt() {
        // The presenter asks for a login, and the upgrade-to-premium dialog is shown.
        UpgradePremiumDialog(context).show()
    }

    override fun showLiked() {
        setLiked(true)
    }

    override fun showUnliked() {
        setLiked(false)
    }

    override fun showFavoriteError() {
        context.toast(R.string.collection_error_message)
    }

    override fun showPlayButton() {
        findViewById<View>(R.id.btPlay).visibility = View.VISIBLE
        findViewById<View>(R.id.btPause).visibility = View.INVISIBLE
    }

    override fun setLiked(playing: Boolean) {
        // The flag decides the star: true shows the ticked star, false the empty one.
        findViewById<ImageView>(R.id.playerFavourite).setImageResource(if (playing) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
    }

    override fun hideLoader() {
        findViewById<View>(R.id.playerBuffering).visibility = View.INVISIBLE
    }

    override fun setPlaybackEnabled(loading: Boolean) {
        // The play/pause frame is disabled while loading is true.
        findViewById<View>(R.id.play_pause).isEnabled = !loading
    }

    override fun setRepeat(repeat: Boolean) {
        findViewById<View>(R.id.btRepeat).isSelected = repeat
    }

    override fun showLyrics(lyrics: List<LyricRow>) {
        lyricsAdapter.setLyrics(lyrics)
        findViewById<View>(R.id.tvLyricsMessage).visibility = View.GONE
        findViewById<View>(R.id.rvLyrics).visibility = View.VISIBLE
    }

    override fun showLoadError() {
        findViewById<TextView>(R.id.tvLyricsMessage).apply {
            setText(R.string.lyrics_load_error_message)
            visibility = View.VISIBLE
        }
        findViewById<View>(R.id.rvLyrics).visibility = View.GONE
    }

    override fun hideLyrics() {
        // The flag is cleared along with the panel, so back presses are no longer consumed.
        lyricsShown = false
        findViewById<View>(R.id.layoutLyrics).visibility = View.GONE
    }

    override fun resetSeek() {
        findViewById<SeekBar>(R.id.playerSeekBar).progress = 0
    }

    override fun showSpinner() {
        findViewById<TextView>(R.id.tvLyricsMessage).apply {
            setText(R.string.lyrics_loading_message)
            visibility = View.VISIBLE
        }
    }

    override fun seekToPosition(position: Int) {
        findViewById<SeekBar>(R.id.playerSeekBar).progress = position
    }

    override fun showPosition(position: Long) {
        // Passes the playback position to the lyrics adapter, which works out the current line.
        lyricsAdapter.updatePosition(position)
    }

    override fun showLyricLoading() {
        showSpinner()
    }

    /**
     * Shows or hides the lyrics panel; shown lyrics are loaded for the item playing.
     */
    override fun setExpanded(expanded: Boolean) {
        val metadata = mediaController?.metadata
        // The panel opens only when it is asked for and the item playing has lyrics; a later
        // setExpanded(false) closes it. Opening it requests the lyrics once a real track id is
        // known.
        lyricsShown = expanded && metadata != null && metadata.hasLyrics
        findViewById<View>(R.id.layoutLyrics).visibility = if (lyricsShown) View.VISIBLE else View.GONE
        if (lyricsShown && trackId > 0) presenter.requestLyrics(trackId)
    }

    override fun setTrackState(id: Int, playing: Boolean) {
        // Favourite updates for any other track are ignored.
        if (id == trackId) setLiked(playing)
    }

    override fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.playerBuffering).visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    override fun showLikeButton() {
        // The favourite button shows only when the config enables favourites.
        findViewById<View>(R.id.playerFavourite).visibility = if (config.isFavouritesEnabled()) View.VISIBLE else View.GONE
    }

    override fun hideLikeButton() {
        findViewById<View>(R.id.playerFavourite).visibility = View.GONE
    }

    // LyricsPresenter.Router

    override fun goBack() {
        // A back request from the presenter toggles the lyrics panel.
        presenter.toggleExpanded()
    }
}
