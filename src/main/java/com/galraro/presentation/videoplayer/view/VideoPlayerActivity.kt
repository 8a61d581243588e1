/*
 * Full-screen video activity that plays queue items or live streams in ExoPlayer and draws its own
 * tap-to-show control overlay above the player's built-in controller. The injected presenter and
 * QueueController call the view, router and queue-callback overrides, which swap views, change
 * icons or give the player a new media source. The player listener starts and stops position
 * polling on a single background scheduler and drives showing and hiding of the overlay. The
 * overlay runs on 500 ms slide and fade animations and a 3-second auto-hide Handler. The isLive,
 * loading and infoShown flags, shared by these paths, decide which controls move. onCreate must
 * inject before attaching the presenter, and the control positions must be measured after layout
 * before any slide is right.
 */
package com.galraro.presentation.videoplayer.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Logger
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.launchForResult
import com.galraro.common.util.localisedString
import com.galraro.common.util.showToast
import com.galraro.common.util.showToastMessage
import com.galraro.common.util.startService
import com.galraro.common.util.hideSystemUI
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowInstant
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.fadeInView
import com.galraro.common.util.fadeOutView
import com.galraro.common.util.isVisible
import com.galraro.common.util.onLayoutFinish
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import com.galraro.data.track.model.Track
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.wang.avi.AVLoadingIndicatorView
import de.hdodenhof.circleimageview.CircleImageView
import app.core.common.image.ImageManager
import playback.queue.QueueController
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.feed.inject.VideoPresenter
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.dimen
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class VideoPlayerActivity : LifecycleActivity(),
    VideoPresenter.VideoView,
    VideoPresenter.VideoRouter,
    QueueController.QueueCallback {

    @Inject lateinit var presenter: VideoPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var mediaSession: MediaSessionCompat
    /**
     * Receives the queue, skip, shuffle and repeat operations. The activity registers as its
     * callback in onCreate and unregisters in onDestroy, and PlaybackPositionPoller pushes the
     * player position into it through seekTo.
     */
    @Inject lateinit var playerController: QueueController
    @Inject lateinit var appComponent: AppConfig
    @Inject lateinit var gson: Gson

    /**
     * Set true by showLiveChannel and false by showLoading. Live mode polls the presenter once per
     * second instead of seeking the controller, and it never slides the bottom control bar.
     */
    private var isLive                 = false
    /**
     * True while the live description panel is open. In that state the back key closes the panel,
     * and tapping the overlay does not hide it.
     */
    private var infoShown              = false
    /**
     * Set when the player is READY but paused. A tap on the player then shows the overlay without
     * auto-hide, so the controls stay up while playback is paused.
     */
    private var playbackStalled        = false
    private var currentTrack: Track?   = null
    private var exoPlayer: ExoPlayer?  = null
    /**
     * Records that this activity paused the player (in onPause or for the bottom sheet) so a later
     * path can resume it. While it is set, playUrl does not start playback on its own.
     */
    private var wasPlayingBeforePause  = false
    /**
     * True only when music was playing or buffering at creation and was paused here; onDestroy
     * then sends the play action and clears the flag.
     */
    private var boundToService         = false
    /**
     * A null value means no auto-hide is pending. onPause removes its messages but keeps the
     * instance, so onResume can tell that a timer was active and restart it.
     */
    private var hideHandler: Handler?  = null
    /**
     * At most one polling task exists at a time, because startProgressTimer always cancels the
     * previous one first.
     */
    private var progressTask: ScheduledFuture<*>? = null
    /**
     * A single worker runs the polling tasks, which only post work to the UI thread. onDestroy
     * shuts it down with shutdownNow.
     */
    private val progressExecutor = Executors.newSingleThreadScheduledExecutor()
    // values used to slide player control view in and out of screen
    private var topControlY            = 0F
    /**
     * The four values stay 0 until the overlay's first layout fills them in. Until then every
     * slide animates between 0 and 0, so nothing moves.
     */
    private var topControlHeight       = 0F
    private var bottomControlY         = 0F
    private var bottomControlHeight    = 0F
    // live captions
    private var liveCaptionEnabled     = true
    /**
     * Starts true and is set true again by showLoadingVideo. The first READY with playWhenReady
     * clears it through showPlayerControls. While it is true, the middle and bottom controls are
     * not animated.
     */
    private var loading                = true

    /**
     * Each value picks the start and end y in animateControl and the final visibility in
     * VisibilityAnimatorListener.
     */
    enum class SlideDirection { TOP_IN, TOP_OUT, BOTTOM_IN, BOTTOM_OUT }

    /** SHOW THE CONTROL OVERLAY */
    private fun showControls(autohide: Boolean) {
        val controlOverlay = findViewById<FrameLayout>(R.id.controlOverlay)
        viewShow(controlOverlay)
        val backgroundOverlay = findViewById<View>(R.id.controlOverlayBg)
        // The three groups are hidden first so they start unseen. The slide listener makes them
        // VISIBLE when each animation starts.
        viewHide(backgroundOverlay)
        val topControls = findViewById<LinearLayout>(R.id.topControl)
        viewHide(topControls)
        val centreControls = findViewById<LinearLayout>(R.id.middleControl)
        viewHide(centreControls)
        val bottomControl = findViewById<LinearLayout>(R.id.bottomControl)
        viewHide(bottomControl)
        // block taps until the animations have finished
        disableControls(false)
        // 500 ms matches the default animateControl duration, so taps come back only once the
        // slides have finished. The isDestroyed check guards against the delayed runnable running
        // after the activity is gone. With autohide, the overlay then hides itself 3 seconds
        // later.
        Handler(Looper.getMainLooper()).postDelayed({ if (!isDestroyed) { enableControls(); if (autohide) scheduleHideControls() } }, 500)
        // fade in the background overlay
        fadeInView(backgroundOverlay)
        // animate appearance of top controls
        animateControl(topControls, SlideDirection.TOP_IN)
        // animate appearance of bottom controls
        if (!loading) {
            // Only after loading do the play and timeline controls take part. During loading they
            // stay hidden behind the loading indicator.
            fadeInView(centreControls)
            if (!isLive) animateControl(bottomControl, SlideDirection.BOTTOM_IN)
            // The caption text is faded out so it does not sit under the overlay. hideControls
            // fades it back in.
            if (isLive && liveCaptionEnabled) fadeOutView(findViewById<TextView>(R.id.tvLiveCaption))
        }
    }

    /** HIDE THE CONTROL OVERLAY */
    private fun hideControls() {
        disableControls(false)
        cancelHideTimer()
        // The overlay becomes gone only after the 500 ms exit animations. Controls are re-enabled
        // at the same moment, so taps during the slide are ignored.
        Handler(Looper.getMainLooper()).postDelayed({ viewGone(findViewById<FrameLayout>(R.id.controlOverlay)); enableControls() }, 500)
        // fade out the background overlay
        val backgroundOverlay = findViewById<View>(R.id.controlOverlayBg)
        fadeOutView(backgroundOverlay)
        // animate disappearance of top controls
        val topControls = findViewById<LinearLayout>(R.id.topControl)
        animateControl(topControls, SlideDirection.TOP_OUT)
        // animate disappearance of bottom controls
        if (!loading) {
            val centreControls = findViewById<LinearLayout>(R.id.middleControl)
            fadeOutView(centreControls)
            if (!isLive) {
                val bottomControls = findViewById<LinearLayout>(R.id.bottomControl)
                animateControl(bottomControls, SlideDirection.BOTTOM_OUT)
            }
            // This mirrors showControls: captions come back once the overlay leaves.
            if (isLive && liveCaptionEnabled) fadeInView(findViewById<TextView>(R.id.tvLiveCaption))
        }
    }

    /** DISABLE CONTROLS */
    private fun disableControls(liveChannel: Boolean) {
        // Only the close button depends on the argument. showLiveInfo passes true so
        // back-navigation is also blocked during its 500 ms transition, while enableControls
        // always re-enables every control, the close button included.
        findViewById<FrameLayout>(R.id.flPlayerControls).isClickable     = false // show controls
        findViewById<FrameLayout>(R.id.controlOverlay).isClickable     = false // hide controls
        findViewById<ImageView>(R.id.queueButton).isClickable    = false // queue
        findViewById<ImageView>(R.id.moreButton).isClickable      = false // more
        findViewById<ImageView>(R.id.favouriteButton).isClickable       = false // star/unstar
        findViewById<ImageView>(R.id.infoButton).isClickable      = false // channel info
        if (liveChannel) {
            findViewById<ImageView>(R.id.closeButton).isClickable       = false // back button
        }
        findViewById<ImageButton>(R.id.btShuffle).isClickable     = false // shuffle
        findViewById<ImageButton>(R.id.btRepeat).isClickable       = false // repeat
        findViewById<ImageButton>(R.id.btSkipNext).isClickable     = false // skip next
        findViewById<ImageButton>(R.id.btSkipPrevious).isClickable   = false // skip previous
        findViewById<ImageButton>(R.id.exo_play).isClickable = false // play
        findViewById<ImageButton>(R.id.exo_pause).isClickable = false // pause
        // The time bar is a scrubbing widget, so isEnabled rather than isClickable is what stops
        // its drag input.
        findViewById<DefaultTimeBar>(R.id.exo_progress).isEnabled = false // timeline bar
    }

    /** ENABLE CONTROLS */
    private fun enableControls() {
        findViewById<FrameLayout>(R.id.flPlayerControls).isClickable     = true // show controls
        findViewById<FrameLayout>(R.id.controlOverlay).isClickable     = true // hide controls
        findViewById<ImageView>(R.id.queueButton).isClickable    = true // queue
        findViewById<ImageView>(R.id.moreButton).isClickable      = true // more
        findViewById<ImageView>(R.id.favouriteButton).isClickable       = true // star/unstar
        findViewById<ImageView>(R.id.infoButton).isClickable      = true // channel info
        findViewById<ImageView>(R.id.closeButton).isClickable       = true // back button
        findViewById<ImageButton>(R.id.btShuffle).isClickable     = true // shuffle
        findViewById<ImageButton>(R.id.btRepeat).isClickable       = true // repeat
        findViewById<ImageButton>(R.id.btSkipNext).isClickable     = true // skip next
        findViewById<ImageButton>(R.id.btSkipPrevious).isClickable   = true // skip previous
        findViewById<ImageButton>(R.id.exo_play).isClickable = true // play
        findViewById<ImageButton>(R.id.exo_pause).isClickable = true // pause
        findViewById<DefaultTimeBar>(R.id.exo_progress).isEnabled = true // timeline
    }

    /** CANCEL HIDE CONTROLS TIMER */
    private fun cancelHideTimer() {
        hideHandler?.removeCallbacksAndMessages(null)
        // Clearing the reference tells onResume that no auto-hide should be restarted.
        hideHandler = null
    }

    /** (RE)SCHEDULE HIDE CONTROLS TIMER */
    private fun scheduleHideControls() {
        // Pending hides are dropped first, so repeated calls restart the 3-second countdown
        // instead of queuing several hides.
        hideHandler?.removeCallbacksAndMessages(null)
        if (hideHandler == null) hideHandler = Handler(Looper.getMainLooper())
        hideHandler?.postDelayed({ hideControls() }, 3000)
    }

    /** ANIMATE SLIDING VIDEO CONTROLS INTO AND OUT OF SCREEN */
    private fun animateControl(view: View, direction: SlideDirection, duration: Long = 500L) {
        // Top controls enter from one height above their stored y, and bottom controls enter from
        // one height below. For example, with topControlY 0 and topControlHeight 120, TOP_IN
        // animates y from -120 to 0, and TOP_OUT animates it from 0 to -120.
        val animator: ObjectAnimator = when (direction) {
            SlideDirection.TOP_IN       -> ObjectAnimator.ofFloat(view,  "y", *floatArrayOf(topControlY - topControlHeight, topControlY))
            SlideDirection.TOP_OUT      -> ObjectAnimator.ofFloat(view,  "y", *floatArrayOf(topControlY, topControlY - topControlHeight))
            SlideDirection.BOTTOM_IN    -> ObjectAnimator.ofFloat(view,  "y", *floatArrayOf(bottomControlY + bottomControlHeight, bottomControlY))
            SlideDirection.BOTTOM_OUT   -> ObjectAnimator.ofFloat(view,  "y", *floatArrayOf(bottomControlY, bottomControlY + bottomControlHeight))
        }
        animator.duration = duration
        val interpolator: BaseInterpolator = when (direction) {
            // Top slides slow down as they finish, and bottom slides speed up as they go.
            SlideDirection.TOP_IN, SlideDirection.TOP_OUT       -> DecelerateInterpolator()
            SlideDirection.BOTTOM_IN, SlideDirection.BOTTOM_OUT -> AccelerateInterpolator()
        }
        animator.interpolator = interpolator
        animator.addListener(VisibilityAnimatorListener(view, direction))
        // With auto-cancel on, starting a slide on a view cancels any running ObjectAnimator on
        // the same view and property. A quick show-then-hide therefore reverses the slide instead
        // of two animators fighting over y.
        animator.setAutoCancel(true)
        animator.start()
    }

    /** START POLLING CURRENT PLAYER POSITION */
    private fun startProgressTimer() {
        // Stopping first keeps a single polling task alive when READY is reported again.
        stopProgressTimer()
        exoPlayer?.let {
            // Live streams cannot be seeked, so the presenter is ticked with 1000 ms once a
            // second. On-demand items instead push the real player position to the controller
            // every 200 ms, starting immediately.
            progressTask = if (isLive) {
                progressExecutor.scheduleAtFixedRate({ runOnUiThread { presenter.updateProgress(1000L) } }, 0, 1000, TimeUnit.MILLISECONDS)
            } else {
                progressExecutor.scheduleAtFixedRate(PlaybackPositionPoller(it, this), 0, 200, TimeUnit.MILLISECONDS)
            }
        }
    }

    /** STOP POLLING CURRENT PLAYER POSITION */
    private fun stopProgressTimer() {
        // cancel(true) stops future runs, but a UI-thread post that a run has already queued can
        // still execute afterwards.
        progressTask?.cancel(true)
        progressTask = null
    }

    /** HIDE LIVE CHANNEL INFO */
    fun hideLiveInfo() {
        // This reverses showLiveInfo. The info button returns, the auto-hide countdown restarts,
        // and after 500 ms controls are re-enabled and the loading indicator reappears if the
        // stream is still loading.
        infoShown = false
        viewShow(findViewById<ImageView>(R.id.infoButton))
        disableControls(false)
        scheduleHideControls()
        Handler(Looper.getMainLooper()).postDelayed({ enableControls(); if (loading) viewShow(findViewById<AVLoadingIndicatorView>(R.id.loadingIndicator)) }, 500)
        // While loading, the middle controls stay hidden; the delayed block above shows the
        // indicator instead.
        if (!loading) fadeInView(findViewById<LinearLayout>(R.id.middleControl))
        fadeOutView(findViewById<NestedScrollView>(R.id.nsvLiveDescription))
    }

    /** SHOW PLAYER CONTROL BUTTONS AFTER LOADING A TRACK */
    fun showPlayerControls() {
        // This is called from the first READY-and-playing state after a load. Clearing the flag
        // lets later overlay toggles animate the middle and bottom controls.
        loading = false
        viewHide(findViewById<AVLoadingIndicatorView>(R.id.loadingIndicator))
        viewShow(findViewById<LinearLayout>(R.id.middleControl))
        if (!isLive) viewShow(findViewById<LinearLayout>(R.id.bottomControl))
    }

    /** SHOW LIVE CAPTIONS */
    fun hideLiveCaptions() {
        // Both caption views are made visible. This runs once a live stream first reaches READY
        // while playing.
        viewShow(findViewById<TextView>(R.id.tvLiveCaption))
        viewShow(findViewById<TextView>(R.id.tvTitleLiveCaption))
    }

    // VIDEO VIEW
    /*************/

    override fun showTracks(videos: List<Track>, selection: Int?, autostart: Boolean, restore: Boolean) {
        // show/hide the relevant playback mode buttons
        val show = videos.size > 1
        viewShowWith(findViewById<ImageView>(R.id.queueButton), show)
        // The four buttons send their taps to presenter methods rather than calling the controller
        // directly.
        viewShowWith(findViewById<ImageButton>(R.id.btShuffle), show) { findViewById<ImageButton>(R.id.btShuffle).setOnClickListener { presenter.stopLoading() } }
        viewShowWith(findViewById<ImageButton>(R.id.btRepeat), show) { findViewById<ImageButton>(R.id.btRepeat).setOnClickListener { presenter.openSettings() } }
        viewShowWith(findViewById<ImageButton>(R.id.btSkipNext), show) { findViewById<ImageButton>(R.id.btSkipNext).setOnClickListener { presenter.openPlaylist() } }
        viewShowWith(findViewById<ImageButton>(R.id.btSkipPrevious), show) { findViewById<ImageButton>(R.id.btSkipPrevious).setOnClickListener { presenter.enterFullscreen() } }
        // load queue into player controller
        playerController.loadQueue(videos, selection, autostart, restore)
    }

    override fun showLoadingVideo() {
        // Setting the flag makes overlay toggles skip the middle and bottom controls until the
        // player reports READY again.
        loading = true
        viewShow(findViewById<AVLoadingIndicatorView>(R.id.loadingIndicator))
        viewHide(findViewById<LinearLayout>(R.id.middleControl))
        viewHide(findViewById<LinearLayout>(R.id.bottomControl))
    }

    override fun showTrackPosition(currentVideo: Track, amount: Long) {
    }

    /**
     * Mode 0 shows the plain icon in the neutral color, and mode 1 shows the active icon in the
     * primary color. Any other value leaves the button unchanged.
     */
    override fun onShuffleModeChanged(mode: Int) {
        if (mode == 0) {
            findViewById<ImageButton>(R.id.btShuffle).setColorFilter(ContextCompat.getColor(this, R.color.video_player_playback_icon))
            findViewById<ImageButton>(R.id.btShuffle).setImageResource(R.drawable.ic_shuffle)
        } else if (mode == 1) {
            findViewById<ImageButton>(R.id.btShuffle).setColorFilter(ContextCompat.getColor(this, R.color.primary))
            findViewById<ImageButton>(R.id.btShuffle).setImageResource(R.drawable.ic_shuffle_active)
        }
    }

    /**
     * Mode 0 is neutral, 1 uses the single-loop active icon and 2 the loop active icon. Other
     * values leave the button as it is.
     */
    override fun onRepeatModeChanged(mode: Int) {
        if (mode == 0) {
            findViewById<ImageButton>(R.id.btRepeat).setColorFilter(ContextCompat.getColor(this, R.color.video_player_playback_icon))
            findViewById<ImageButton>(R.id.btRepeat).setImageResource(R.drawable.ic_loop)
        } else if (mode == 1) {
            findViewById<ImageButton>(R.id.btRepeat).setColorFilter(ContextCompat.getColor(this, R.color.primary))
            findViewById<ImageButton>(R.id.btRepeat).setImageResource(R.drawable.ic_loop_single_active)
        } else if (mode == 2) {
            findViewById<ImageButton>(R.id.btRepeat).setColorFilter(ContextCompat.getColor(this, R.color.primary))
            findViewById<ImageButton>(R.id.btRepeat).setImageResource(R.drawable.ic_loop_active)
        }
    }

    /**
     * State 0 opens the error dialog, 1 pins the overlay and shows a toast, and 3 finishes with
     * the exit transition; any other state is ignored.
     */
    override fun onEvent(state: Int, params: Bundle?) {
        if (state == 0) {
            showErrorMessage()
        } else if (state == 1) {
            // end of queue reached, show controls
            if (findViewById<FrameLayout>(R.id.controlOverlay).isVisible()) cancelHideTimer()
            else showControls(false)
            showToast(R.string.video_player_end_of_queue)
        } else if (state == 3) {
            androidx.core.app.ActivityCompat.finishAfterTransition(this)
        }
    }

    override fun hideLoading() {
        // The auto-hide countdown is restarted so the overlay stays up briefly after the shuffle
        // toggle.
        scheduleHideControls()
        playerController.toggleShuffle()
    }

    override fun showSettings() {
        scheduleHideControls()
        // Each call advances the controller's repeat mode; onRepeatModeChanged then updates the
        // icon.
        playerController.cycleRepeatMode()
    }

    override fun showPlaylist() {
        scheduleHideControls()
        // Polling stops before the skip. It restarts only when the player next reports READY with
        // playWhenReady.
        stopProgressTimer()
        playerController.skipToNext()
    }

    override fun showFullscreen() {
        scheduleHideControls()
        // This follows the same order as showPlaylist, but moves to the previous item.
        stopProgressTimer()
        playerController.skipToPrevious()
    }

    override fun showPlaying() {
        // The toast text is formatted with the localized name of the user's music tab.
        showToastMessage(getString(R.string.starred_product_added_message, getMyMusicTabName()))
    }

    override fun showPaused() {
        showToastMessage(getString(R.string.starred_product_removed_message, getMyMusicTabName()))
    }

    override fun showRetry() {
        showToast(R.string.collection_error_message)
    }

    /**
     * Despite the name, this only swaps the favourite button between the ticked and empty star
     * images.
     */
    override fun setShuffleState(starred: Boolean) {
        if (starred) {
            findViewById<ImageView>(R.id.favouriteButton).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_ticked))
        } else {
            findViewById<ImageView>(R.id.favouriteButton).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_empty))
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK goes through onBackPressed,
     * which closes the live info panel first if it is open.
     */
    override fun showErrorMessage() {
        createAlertDialog {
            setMessage(R.string.error_unknown_message)
            setPositiveButton(R.string.dialog_ok) { _, _ -> onBackPressed() }
            setCancelable(false)
        }
    }

    /**
     * This no-argument override is separate from the private showControls(autohide). It pauses
     * playback if it was playing, then opens the product bottom sheet for currentTrack.
     */
    override fun showControls() {
        // Inside apply, this is the current playWhenReady value. A null player skips the block
        // entirely.
        exoPlayer?.playWhenReady?.apply {
            if (this) {
                exoPlayer?.playWhenReady = false
                wasPlayingBeforePause = true
            }
        }
        BottomSheetProductPicker(this) {
            setPickerType(ContentType.VIDEO_PLAYER)
            setProduct(currentTrack)
            setDeletedCallback { _ ->
                if (wasPlayingBeforePause) { exoPlayer?.playWhenReady = true; wasPlayingBeforePause = false }
                hideSystemUI(window)
            }
            // Dismissing the sheet always refreshes the queue, whether or not anything was
            // deleted.
            setDismissCallback { playerController.refreshQueue() }
        }.show()
    }

    override fun showVideo() {
        // Request code 1000 is matched in onActivityResult.
        launchForResult(VideoPlayerQueueActivity::class, 1000)
    }

    override fun showUpgradeDialog(error: Boolean) {
        // As at the end of the queue, the overlay is pinned on screen before the upgrade dialog
        // appears.
        if (findViewById<FrameLayout>(R.id.controlOverlay).isVisible()) cancelHideTimer() else showControls(false)
        showToast(R.string.playback_error_play_limit_reached)
        val upgradeDialog = UpgradePremiumDialog(this)
        upgradeDialog.show()
    }

    override fun showLiveChannel(liveChannel: LiveChannel, liveShow: LiveShow) {
        // This switches the screen into live mode, hiding the queue, favourite, more and all four
        // playback buttons.
        isLive = true
        viewShow(findViewById<CircleImageView>(R.id.coverImage))
        viewGone(findViewById<TextView>(R.id.tvTitleLiveCaption))
        viewGone(findViewById<TextView>(R.id.tvLiveCaption))
        viewGone(findViewById<ImageView>(R.id.queueButton))
        viewGone(findViewById<ImageView>(R.id.moreButton))
        viewGone(findViewById<ImageView>(R.id.favouriteButton))
        // The info button appears only when the show's localized description is not null or blank.
        viewShowWith(findViewById<ImageView>(R.id.infoButton), !liveShow.description.localisedString(this).isNullOrBlank()) {
            findViewById<ImageView>(R.id.infoButton).setOnClickListener { showLiveInfo() }
        }
        viewGone(findViewById<LinearLayout>(R.id.llLiveStreamState))
        viewGone(findViewById<NestedScrollView>(R.id.nsvLiveDescription))
        viewShow(findViewById<LinearLayout>(R.id.llTitleInfo))
        viewGone(findViewById<ImageButton>(R.id.btShuffle))
        viewGone(findViewById<ImageButton>(R.id.btRepeat))
        viewGone(findViewById<ImageButton>(R.id.btSkipNext))
        viewGone(findViewById<ImageButton>(R.id.btSkipPrevious))
        // The cover is loaded at the live cover size. Nothing is loaded when the localized cover
        // string is null.
        val artSize = dimen(R.dimen.live_player_cover_image_size)
        liveShow.coverImage.localisedString(this)?.let {
            imageManager.from(this)
            imageManager.load(it)
            imageManager.resize(artSize)
            imageManager.intoBitmap { bitmap ->
                val cover = findViewById<CircleImageView>(R.id.coverImage)
                // The cover appears instantly when its bitmap arrives.
                viewShowInstant(cover)
                findViewById<CircleImageView>(R.id.coverImage).setImageBitmap(bitmap)
            }
        }
        findViewById<TextView>(R.id.playerTitle).text = liveShow.name.localisedString(this)
        findViewById<TextView>(R.id.playerSubtitle).text = liveChannel.name.localisedString(this)
        findViewById<TextView>(R.id.tvDescription).text = liveShow.description.localisedString(this)
    }

    /** SHOW LIVE CHANNEL INFO */
    fun showLiveInfo() {
        // Controls, the close button included, are blocked for the 500 ms transition. The hide
        // timer is cancelled, so the overlay stays up while the description is open.
        infoShown = true
        viewGone(findViewById<ImageView>(R.id.infoButton))
        disableControls(true)
        cancelHideTimer()
        Handler(Looper.getMainLooper()).postDelayed({ enableControls() }, 500)
        // While loading, the indicator is hidden at once instead of faded; hideLiveInfo shows it
        // again.
        if (loading) viewHide(findViewById<AVLoadingIndicatorView>(R.id.loadingIndicator))
        else fadeOutView(findViewById<LinearLayout>(R.id.middleControl))
        fadeInView(findViewById<NestedScrollView>(R.id.nsvLiveDescription))
    }

    override fun playUrl(location: String, sessionId: String?) {
        // The user agent is built from the alternative app name. The session_id header is set only
        // when a session id is given.
        val dataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.alternative_app_name)))
        if (sessionId != null) dataSourceFactory.defaultRequestProperties.set("session_id", sessionId)
        // HLS streams need their own media source, everything else is played progressively
        val mediaSource: MediaSource = if (location.endsWith(".m3u8", true)) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(location))
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory()).createMediaSource(Uri.parse(location))
        }
        // prepare replaces whatever the player was playing before.
        exoPlayer?.prepare(mediaSource)
        // When this activity had paused playback, the new item is prepared but stays paused until
        // onResume or the bottom-sheet callback resumes it.
        if (!wasPlayingBeforePause) exoPlayer?.playWhenReady = true
    }

    /**
     * currentTrack set here is what the favourite button, the bottom sheet and onActivityResult
     * use. The presenter is then asked for the video and its live status by id.
     */
    override fun onTrackChanged(video: Track) {
        viewShow(findViewById<LinearLayout>(R.id.llTitleInfo))
        viewShow(findViewById<ImageView>(R.id.favouriteButton))
        viewShow(findViewById<ImageView>(R.id.moreButton))
        findViewById<TextView>(R.id.playerTitle).text = video.getDisplayName(this)
        findViewById<TextView>(R.id.playerSubtitle).text = video.getArtistString(this)
        currentTrack = video
        presenter.loadVideo(video)
        presenter.loadLiveStatus(video.id)
    }

    // ACTIVITY LIFECYCLE
    /********************/

    override fun onBackPressed() { if (infoShown) hideLiveInfo() else super.onBackPressed() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before injection and attach, because the presenter may call view
        // methods that look up these views.
        setContentView(R.layout.activity_video_player)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The presenter is attached only after injection, since it is a lateinit field.
        presenter.attach(this, this)
        // set screen to remain lit for duration of video and activate immersive full screen mode
        window.decorView.keepScreenOn = true
        hideSystemUI(window)
        // keep the player view controller permanently shown
        val playerView = findViewById<PlayerView>(R.id.playerView)
        playerView.showController()
        playerView.controllerHideOnTouch = false
        // A timeout of 0 means the player's own controller never hides by itself; only the custom
        // overlay shows and hides.
        playerView.controllerShowTimeoutMs = 0
        // prepare player control overlay
        val controlOverlay = findViewById<FrameLayout>(R.id.controlOverlay)
        // The overlay starts hidden. The first tap on the player shows it.
        viewHide(controlOverlay)
        // The y and height values are captured after layout, because before layout they are 0 and
        // every slide would collapse to a single point.
        findViewById<FrameLayout>(R.id.controlOverlay).onLayoutFinish {
            // store control positions
            val topControls = findViewById<LinearLayout>(R.id.topControl)
            topControlY = topControls.y
            topControlHeight = topControls.height.toFloat()
            val bottomControls = findViewById<LinearLayout>(R.id.bottomControl)
            bottomControlY = bottomControls.y
            bottomControlHeight = bottomControls.height.toFloat()
        }
        // put listeners on controls
        findViewById<FrameLayout>(R.id.flPlayerControls).setOnClickListener { showControls(!playbackStalled) }
        // While the live description is open, taps on the overlay do not dismiss it.
        findViewById<FrameLayout>(R.id.controlOverlay).setOnClickListener { if (!infoShown) hideControls() }
        findViewById<ImageView>(R.id.closeButton).setOnClickListener { onBackPressed() }
        // keep the controls on screen while scrubbing the timeline
        findViewById<DefaultTimeBar>(R.id.exo_progress).addListener(object : com.google.android.exoplayer2.ui.TimeBar.OnScrubListener {
            // The 3-second auto-hide starts again once scrubbing ends, and scrub start cancels it.
            override fun onScrubStop(timeBar: com.google.android.exoplayer2.ui.TimeBar?, position: Long, canceled: Boolean) { scheduleHideControls() }
            override fun onScrubStart(timeBar: com.google.android.exoplayer2.ui.TimeBar?, position: Long) { cancelHideTimer() }
            override fun onScrubMove(timeBar: com.google.android.exoplayer2.ui.TimeBar?, position: Long) { /* ignore */ }
        })
        // hook up player controller
        playerController.addCallback(this)
        // configure exo player
        val renderersFactory = DefaultRenderersFactory(this)
        // An adaptive selector is used together with the bandwidth meter passed below, so stream
        // quality can follow the measured bandwidth. No DRM session manager is supplied.
        val trackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        val loadControl = DefaultLoadControl()
        val bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, loadControl, null, bandwidthMeter)
        exoPlayer?.addListener(object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) { /* ignore*/ }
            // Every state other than READY with playWhenReady stops polling, so the position is
            // only pushed while the player is actually playing.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Logger.log("---> Video player state change : playWhenReady $playWhenReady playbackState $playbackState")
                when (playbackState) {
                    Player.STATE_READY -> {
                        if (playWhenReady) {
                            playbackStalled = false
                            startProgressTimer()
                            // On the first READY after a load, the hidden controls are revealed
                            // (and, for live streams, the captions). On later READY states, the
                            // hide countdown restarts instead.
                            if (loading) { showPlayerControls(); if (isLive) hideLiveCaptions() } else scheduleHideControls()
                        } else {
                            // When paused and ready, polling stops and the hide timer is
                            // cancelled, so the overlay stays on screen while paused.
                            playbackStalled = true
                            stopProgressTimer()
                            cancelHideTimer()
                        }
                    }
                    Player.STATE_ENDED -> {
                        stopProgressTimer()
                        // Only on-demand playback that was playing advances automatically to the
                        // next queue item when it ends.
                        if (playWhenReady && !isLive) {
                            playerController.skipToNext()
                        }
                    }
                    else -> stopProgressTimer()
                }
            }
        })
        // The player is attached to the view and set to play at once, but it has no source until
        // playUrl prepares one.
        playerView.player = exoPlayer
        exoPlayer?.playWhenReady = true
        // pause music playback while the video is shown, resumed again in onDestroy
        if (mediaSession.controller?.playbackState?.let { it.state == PlaybackStateCompat.STATE_PLAYING } == true) {
            // Playing or buffering: either one pauses the music service and records that it
            // should resume in onDestroy.
            boundToService = true
            // The pause and play actions are sent to the music service as start-service intents
            // with the action string.
            startService(MusicPlayerServiceImpl::class) { action = "action_pause" }
        } else if (mediaSession.controller?.playbackState?.let { it.state == PlaybackStateCompat.STATE_BUFFERING } == true) {
            boundToService = true
            startService(MusicPlayerServiceImpl::class) { action = "action_pause" }
        }
        // add activity lifecycle listener to presenter
        components.add(PresenterLifecycle(presenter))
    }

    /**
     * The player is paused and the pause is remembered, so onResume can restart it. Hide messages
     * are dropped, but the handler is kept as a marker for onResume.
     */
    override fun onPause() {
        super.onPause()
        exoPlayer?.playWhenReady?.apply {
            if (this) {
                exoPlayer?.playWhenReady = false
                wasPlayingBeforePause = true
            }
        }
        hideHandler?.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        // Playback resumes only if onPause or the bottom sheet was what stopped it.
        if (wasPlayingBeforePause) { exoPlayer?.playWhenReady = true; wasPlayingBeforePause = false }
        // Immersive mode is applied again because the system bars can return while the activity is
        // in the background.
        hideSystemUI(window)

        // The auto-hide restarts only if one was active before; a null handler means the overlay
        // was pinned or hidden.
        if (hideHandler != null) scheduleHideControls()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending hides are cancelled first, so no hideControls runs against a destroyed activity.
        cancelHideTimer()
        exoPlayer?.stop()
        exoPlayer?.release()
        // shutdownNow interrupts the polling task. UI posts it has already queued can still run,
        // and these touch only the controller.
        progressExecutor.shutdownNow()
        playerController.removeCallback(this)
        if (boundToService) {
            // Music is resumed only if this activity paused it in onCreate.
            startService(MusicPlayerServiceImpl::class) { action = "action_play" }
            boundToService = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            val newTrackId = data.getIntExtra("new_track_id", -1)
            // A missing extra gives -1 and is ignored. The queue is reloaded only for a positive
            // id that differs from the current track. For example, 42 against current 17 reloads,
            // while 17 against 17 does nothing.
            if (newTrackId > 0 && (currentTrack == null || newTrackId != currentTrack?.id)) playerController.reloadQueue()
        }
    }

    override fun goBack() {
        // The activity finishes with its exit transition rather than a plain finish.
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    override fun showLoading() {
        // This switches back to on-demand mode by hiding the live-only views and attaching the
        // queue, more and favourite listeners. The favourite tap does nothing while currentTrack
        // is null.
        isLive = false
        viewGone(findViewById<CircleImageView>(R.id.coverImage))
        viewGone(findViewById<TextView>(R.id.tvTitleLiveCaption))
        viewGone(findViewById<TextView>(R.id.tvLiveCaption))
        viewGone(findViewById<ImageView>(R.id.infoButton))
        viewGone(findViewById<LinearLayout>(R.id.llLiveStreamState))
        viewGone(findViewById<NestedScrollView>(R.id.nsvLiveDescription))
        findViewById<ImageView>(R.id.queueButton).setOnClickListener { presenter.playOrUpgrade() }
        findViewById<ImageView>(R.id.moreButton).setOnClickListener { presenter.refreshControls() }
        findViewById<ImageView>(R.id.favouriteButton).setOnClickListener { currentTrack?.let { presenter.toggleShuffle(it.id) } }
    }
}
