/*
 * Plays a queue of Dailymotion videos full screen in an embedded web player, with its own overlay
 * of controls drawn over the video. The presenter hands the queue to `showVideos`, which loads it
 * into `PlaybackQueue`. The queue then reports each new video through `onVideoChanged`, and that
 * loads it into `playerView`. Player events come back through `onEvent`, which sets the
 * `isPlaying`, `isAdPlaying` and `isEnded` flags and moves the seek bar; a "video_end" event asks
 * the queue for the next item. `showControls` and `hideControls` read those flags and the control
 * geometry recorded after layout, and any control tap restarts a three-second auto-hide timer.
 * Injection in `onCreate` must run before the presenter, listeners or player are touched.
 */
package com.galraro.presentation.dailymotion.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.dailymotion.android.player.sdk.PlayerWebView
import com.dailymotion.android.player.sdk.events.PlayerEvent
import com.galraro.application.TunedApplication
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.formatDurationLong
import com.galraro.common.util.hideSystemUI
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.showToast
import com.galraro.common.util.startService
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewHideAnimated
import com.galraro.common.util.viewShow
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.service.music.MusicPlayerServiceImpl

import app.playback.queue.PlaybackQueue
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.session.inject.VideoPlayerPresenter
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker

import io.deedo.deedomusic.R

import kotlinx.android.synthetic.main.activity_dm_player.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch

import java.util.Locale
import java.util.Timer

import javax.inject.Inject

import kotlin.concurrent.timerTask

/**
 * Serves as the presenter's view and router, listens to the playback queue and receives the
 * embedded player's events, so its callbacks arrive from all three sources and share the flags
 * below.
 */
class DmPlayerActivity : LifecycleActivity(),
        VideoPlayerPresenter.VideoPlayerView,
        VideoPlayerPresenter.PlayerRouter,
        PlaybackQueue.QueueListener,
        PlayerWebView.PlayerEventListener {

    //region Properties
    /**
     * Whether the music service was paused when this activity started, so that it is told to
     * play again in onDestroy.
     */
    private var serviceStarted: Boolean = false

    /**
     * Set in `onVideoChanged`; stays null until the queue delivers a first video, and is what the
     * more-options picker and the reload after "end" use.
     */
    private var currentVideo: DmVideo? = null
    /**
     * Switched by the "ad_start" and "ad_end" events; while true, showing or hiding the controls
     * leaves the more button, middle and bottom groups hidden.
     */
    private var isAdPlaying = false
    /**
     * True from the start to the end of a thumb drag, so "timeupdate" events do not move the seek
     * bar under the user's finger.
     */
    private var isSeeking = false
    /**
     * Changed only by the player's "play" and "pause" events, not by the calls that ask it to play
     * or pause.
     */
    private var isPlaying = false
    /**
     * True when the video's duration is zero or negative; the bottom group with the seek bar is
     * then never slid in.
     */
    private var isLive = false
    /**
     * True during the 500 ms lock around control animations; the player's touch listener then
     * swallows the tap so it cannot trigger `showControls` again.
     */
    private var controlsLocked = false
    /**
     * Set only when the more-options picker paused a playing video, so dismissing the picker
     * resumes only what it paused.
     */
    private var needsPlayerReset = false

    /**
     * All four stay 0 until the overlay's first layout finishes; an animation run before then
     * slides between zero offsets.
     */
    private var controlTopHeight = 0f
    private var controlTopY = 0f
    private var controlBottomHeight = 0f
    private var controlBottomY = 0f

    /**
     * Null means no auto-hide is pending. `onPause` cancels it without clearing it, so `onResume`
     * can tell that one was pending and start it again.
     */
    private var hideTimer: Timer? = null

    /**
     * True while the shuffle, repeat and skip buttons are visible; `onQueueEnd` only shows its
     * toast in that case.
     */
    private var pauseButtonShown = false
    /**
     * Set by the "end" event; the next play/pause tap then reloads `currentVideo` instead of
     * calling play.
     */
    private var isEnded = false

    /**
     * These four are filled by the `inject(this)` call in `onCreate`; reading any of them earlier
     * throws because they are lateinit.
     */
    @Inject
    lateinit var playerController: PlaybackQueue

    @Inject
    lateinit var mediaSession: MediaSessionCompat

    @Inject
    lateinit var presenter: VideoPlayerPresenter

    @Inject
    lateinit var dailyMotionConfiguration: DailyMotionConfiguration
    //endregion

    //region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dm_player)

        (applicationContext as TunedApplication)
                .buildInstanceComponent()
                .inject(this)

        // Must follow injection, since `presenter` is lateinit until then.
        presenter.attach(this, this)

        // Starts on and is then switched by the "play" and "pause" events.
        window.decorView.keepScreenOn = true
        window.hideSystemUI()

        // Transparent background for the player view
        playerView.setBackgroundColor(Color.TRANSPARENT)

        // Record the positions and heights of the top and bottom controls once laid out,
        // so they can be slid in and out
        viewHide(controlOverlay)
        // Coordinates are read only after layout, because `y` and `height` are 0 before it; the
        // overlay is then hidden until the first tap.
        controlOverlay.onLayoutFinish {
            controlTopY = topControl.y
            controlTopHeight = topControl.height.toFloat()
            controlBottomY = bottomControl.y
            controlBottomHeight = bottomControl.height.toFloat()
            viewHideAnimated(controlOverlay)
        }

        // Returning true consumes every touch, so a click reaches `playerView` only through this
        // explicit `performClick` on release, and never while the controls are locked.
        playerView.onTouch(returnValue = true) { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP && !controlsLocked) {
                playerView.performClick()
            }
        }

        // Tapping the player shows the controls
        playerView.onClick {
            showControls()
        }

        // Tapping the overlay hides the controls
        controlOverlay.onClick {
            hideControls()
        }

        // Show more options
        moreButton.onClick {
            // Only a playing video is paused, so dismissing the picker does not start a video the
            // user had paused.
            if (isPlaying) {
                playerView.pause()
                playerView.showControls(false)
                // Resume playback once the picker is dismissed
                needsPlayerReset = true
            }

            BottomSheetProductPicker(this@DmPlayerActivity) {

                setPickerType(ContentType.DM_VIDEO_PLAYER)

                setProduct(currentVideo)

                setDismissCallback {
                    if (needsPlayerReset) {
                        playerView.play()
                        needsPlayerReset = false
                    }
                    // Runs on every dismissal, whether or not playback was resumed.
                    window.hideSystemUI()
                }
            }.show()
        }

        closeButton.onClick {
            onBackPressed()
        }

        btShuffle.onClick {
            toggleShuffle()
        }

        btRepeat.onClick {
            cycleRepeatMode()
        }

        btSkipNext.onClick {
            skipToNext()
        }

        btSkipPrevious.onClick {
            skipToPrevious()
        }

        // Play/pause button
        btPlayPause.onClick {
            togglePlayback()
        }

        // Position slider
        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
                cancelHideTimer()
            }

            // Fires for user drags and also when "timeupdate" sets the progress, so the queue
            // position and the label follow playback too. Progress is in seconds: 75 gives 75000
            // ms for the label. Hours are shown whenever the maximum is 3600 seconds or more.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Update the playback position and its label
                playerController.setPlaybackPosition(progress)
                tvProgress.text = (progress * 1000L).formatDurationLong(this@DmPlayerActivity, includeHoursIfZero = videoSeekBar.max >= (60 * 60))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // The player is sought only on release, not on each step of the drag.
                seekTo(videoSeekBar.progress)
            }
        })

        // From here on the queue can call `onVideoChanged`, `onQueueEnd` and the mode callbacks;
        // `onDestroy` removes the listener.
        playerController.addListener(this)

        playerView.setPlayerEventListener(this)

        // The player is initialized with these embed parameters only when a syndication value is
        // configured.
        if (!dailyMotionConfiguration.syndication.isBlank()) {
            val params = HashMap<String, String>()
            params.put("sharing-enable", "false") // Remove share option
            params.put("watchlater-enable", "false") // Remove Watch Later option
            params.put("like-enable", "false") // Remove like option
            params.put("collections-enable", "false") // Remove add to playlist
            params.put("fullscreen-action", "trigger_event")
            params.put("locale", Locale.getDefault().language)
            params.put("syndication", dailyMotionConfiguration.syndication)
            playerView.initialize("https://www.dailymotion.com/embed/", params, HashMap<String, String>())
        }

        // If music is playing or buffering in the background, pause it
        if (mediaSession.controller?.playbackState?.state == PlaybackState.STATE_PLAYING || mediaSession.controller?.playbackState?.state == PlaybackState.STATE_BUFFERING) {
            // Records that this activity paused the music, so `onDestroy` resumes only music it
            // paused itself.
            serviceStarted = true
            startService(MusicPlayerServiceImpl::class) {
                action = "action_pause"
            }
        }

        // Hands the presenter to the lifecycle components kept by `LifecycleActivity`.
        components.add(PresenterLifecycle(presenter))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled first, so a pending `hideControls` cannot run against a destroyed
        // activity.
        cancelHideTimer()
        playerController.removeListener(this)
        playerView.pause()
        // The player is paused before it is released; the music service then resumes only if this
        // activity paused it.
        playerView.release()
        if (serviceStarted) {
            startService(MusicPlayerServiceImpl::class) {
                action = "action_play"
            }
            serviceStarted = false
        }
    }

    override fun onPause() {
        super.onPause()
        playerView.onPause()
        // Cancelled but not set to null, so `onResume` below sees that a hide was pending.
        hideTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        playerView.onResume()
        // Reschedules with a full 3000 ms, not the time that was left; with no timer pending,
        // nothing is scheduled.
        hideTimer?.let {
            scheduleHideTimer()
        }
    }
    //endregion

    //region Show States
    private fun showControls() {
        // The groups are hidden first so each animation starts from a known state. Input is locked
        // for 500 ms while they slide in, and only after that does the 3-second auto-hide start.
        viewShow(controlOverlay)
        viewHide(controlOverlayBg)

        // Reset the control groups before animating them in
        viewHide(topControl)
        viewHide(middleControl)
        viewHide(bottomControl)

        disableControls()
        Handler(Looper.getMainLooper()).postDelayed({
            // The delayed block can run after the activity is finished, so it checks `isDestroyed`
            // before touching views.
            if (!isDestroyed) {
                enableControls()
                scheduleHideTimer()
            }
        }, 500)

        controlOverlayBg.fadeIn()
        topControl.animateControl(ControlSlide.TOP_IN, 500L)

        // During an ad only the top bar appears; live videos get the middle group but never the
        // bottom seek bar.
        if (!isAdPlaying) {
            viewShow(moreButton)
            middleControl.fadeIn()
            if (!isLive) {
                bottomControl.animateControl(ControlSlide.BOTTOM_IN)
            }
        } else {
            // Don't show the more-options button while an ad is playing
            viewHide(moreButton)
        }
    }

    private fun hideControls() {
        disableControls()
        cancelHideTimer()
        // The overlay itself is hidden only after the 500 ms slide-outs, and input is unlocked
        // then so a later tap on the player can bring the controls back.
        Handler(Looper.getMainLooper()).postDelayed({
            viewHideAnimated(controlOverlay)
            enableControls()
        }, 500)
        controlOverlayBg.fadeOut()
        topControl.animateControl(ControlSlide.TOP_OUT, 500L)
        if (!isAdPlaying) {
            viewShow(moreButton)
            middleControl.fadeOut()
            if (!isLive) {
                bottomControl.animateControl(ControlSlide.BOTTOM_OUT)
            }
        } else {
            viewHide(moreButton)
        }
    }

    /**
     * Makes the overlay and every button unclickable and disables the seek bar; `enableControls`
     * below undoes exactly the same set.
     */
    private fun disableControls() {
        controlsLocked = true
        controlOverlay.isClickable = false
        moreButton.isClickable = false
        closeButton.isClickable = false
        btShuffle.isClickable = false
        btRepeat.isClickable = false
        btSkipNext.isClickable = false
        btSkipPrevious.isClickable = false
        btPlayPause.isClickable = false
        videoSeekBar.isEnabled = false
    }

    private fun enableControls() {
        controlsLocked = false
        controlOverlay.isClickable = true
        moreButton.isClickable = true
        closeButton.isClickable = true
        btShuffle.isClickable = true
        btRepeat.isClickable = true
        btSkipNext.isClickable = true
        btSkipPrevious.isClickable = true
        btPlayPause.isClickable = true
        videoSeekBar.isEnabled = true
    }

    /**
     * Shows the queue navigation buttons (shuffle, repeat, skip) and records that they are
     * visible; `showPlayButton` hides the same four.
     */
    override fun showPauseButton() {
        pauseButtonShown = true
        viewShow(btShuffle)
        viewShow(btRepeat)
        viewShow(btSkipNext)
        viewShow(btSkipPrevious)
    }

    override fun showPlayButton() {
        pauseButtonShown = false
        viewHide(btShuffle)
        viewHide(btRepeat)
        viewHide(btSkipNext)
        viewHide(btSkipPrevious)
    }
    //endregion

    //region Action Handlers (Player Controls)
    private fun togglePlayback() {
        // Every control action restarts the timer, so the controls stay up for 3 seconds after the
        // last tap.
        scheduleHideTimer()

        // After "end", the same video is loaded again from the start instead of resuming, and the
        // flag is cleared.
        if (isEnded) {
            btPlayPause.imageResource = R.drawable.ic_pause
            playerView.load(currentVideo?.playId)
            isEnded = false
            return
        }

        if (isPlaying) {
            playerView.pause()
            // Pausing also keeps the embedded player's own controls hidden, so only this overlay
            // is shown.
            playerView.showControls(false)
        } else {
            playerView.play()
        }
    }

    private fun cycleRepeatMode() {
        scheduleHideTimer()
        playerController.cycleRepeatMode()
    }

    private fun toggleShuffle() {
        scheduleHideTimer()
        playerController.toggleShuffle()
    }

    private fun skipToNext() {
        scheduleHideTimer()
        // Only the queue moves here; the new video reaches the player later through
        // `onVideoChanged`.
        playerController.advance()
    }

    private fun skipToPrevious() {
        scheduleHideTimer()
        playerController.retreat()
    }

    private fun seekTo(position: Int) {
        scheduleHideTimer()
        // Position is in the same units as the seek bar, which is seconds.
        playerView.seek(position)
    }
    //endregion

    //region UI Helpers
    private enum class ControlSlide {
        TOP_IN,
        TOP_OUT,
        BOTTOM_IN,
        BOTTOM_OUT
    }

    /**
     * Slides a control group between its recorded `y` and one height beyond it. For example, with
     * `controlTopY` 0 and height 120, TOP_IN runs from -120 to 0. With `controlBottomY` 900 and
     * height 180, BOTTOM_IN runs from 1080 to 900. Views are made visible at the start in every
     * case and hidden at the end only for the OUT slides.
     */
    private fun View.animateControl(slide: ControlSlide, duration: Long = 500L) {
        // Slide along the y coordinate between the recorded position and just outside it
        val anim = when (slide) {
            ControlSlide.TOP_IN -> ObjectAnimator.ofFloat(this, "y", controlTopY - controlTopHeight, controlTopY)
            ControlSlide.TOP_OUT -> ObjectAnimator.ofFloat(this, "y", controlTopY, controlTopY - controlTopHeight)
            ControlSlide.BOTTOM_IN -> ObjectAnimator.ofFloat(this, "y", controlBottomY + controlBottomHeight, controlBottomY)
            ControlSlide.BOTTOM_OUT -> ObjectAnimator.ofFloat(this, "y", controlBottomY, controlBottomY + controlBottomHeight)
        }
        anim.duration = duration
        when (slide) {
            ControlSlide.TOP_IN, ControlSlide.BOTTOM_IN -> anim.interpolator = DecelerateInterpolator()
            ControlSlide.TOP_OUT, ControlSlide.BOTTOM_OUT -> anim.interpolator = AccelerateInterpolator()
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                when (slide) {
                    ControlSlide.TOP_IN, ControlSlide.BOTTOM_IN -> viewShow(this@animateControl)
                    ControlSlide.TOP_OUT, ControlSlide.BOTTOM_OUT -> viewShow(this@animateControl)
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                when (slide) {
                    ControlSlide.TOP_IN, ControlSlide.BOTTOM_IN -> viewShow(this@animateControl)
                    ControlSlide.TOP_OUT, ControlSlide.BOTTOM_OUT -> viewHide(this@animateControl)
                }
            }
        })
        // An ObjectAnimator with auto-cancel cancels any running animator on the same target and
        // property, so a quick show followed by a hide does not leave two slides fighting.
        anim.setAutoCancel(true)
        anim.start()
    }

    override fun showEmptyState() {
        // The dialog cannot be dismissed except by its OK button, which leaves the player through
        // `onBackPressed`.
        createAlertDialog {
            setMessage(R.string.error_unknown_message)
            setPositiveButton(R.string.dialog_ok) { _, _ -> onBackPressed() }
            setCancelable(false)
        }
    }
    //endregion

    //region Event Handlers
    private fun parseEventPayload(event: PlayerEvent): Map<String, String> {
        // Splits a query-style payload into keys and values, keeping their order; a repeated key
        // keeps its last value. For example, "time=42.7" gives {time=42.7}.
        val result = LinkedHashMap<String, String>()
        event.payload.split("&").forEach {
            val parts = it.split("=")
            result[parts[0]] = parts[1]
        }
        return result
    }

    override fun onQueueEnd(option: Int) {
        // Option 0 shows the error dialog, option 1 shows a toast only while queue controls are
        // visible, and any other value is ignored.
        when (option) {
            0 -> {
                showEmptyState()
            }
            1 -> {
                if (pauseButtonShown) {
                    showToast(R.string.video_player_end_of_queue)
                }
            }
            else -> {
            }
        }
    }

    override fun onVideoChanged(dmVideo: DmVideo) {
        playerTitle.text = dmVideo.title
        // Duration is in seconds and is turned into milliseconds for the label, so 254 becomes
        // 254000.
        tvDuration.text = dmVideo.duration.toLong().times(1000).formatDurationLong(this)
        videoSeekBar.progress = 0
        videoSeekBar.max = dmVideo.duration
        // A duration of zero or less is treated as live: the seek bar group is hidden and stays
        // hidden in later show calls.
        if (dmVideo.duration <= 0) {
            isLive = true
            viewHide(bottomControl)
        } else {
            isLive = false
        }
        // The pause icon is set before loading; `isPlaying` itself changes only when the player
        // sends "play".
        btPlayPause.imageResource = R.drawable.ic_pause
        currentVideo = dmVideo
        playerView.load(currentVideo?.playId)
    }

    override fun showCurrentVideo(currentVideo: DmVideo, imageSrc: Int) {

    }

    override fun showVideos(queue: List<DmVideo>, startIndex: Int?, shuffle: Boolean, showQueueControls: Boolean) {

        // Shows or hides the navigation buttons, then hands the list to the queue, which answers
        // with `onVideoChanged` for the starting item.
        if (showQueueControls) {
            showPauseButton()
        } else {
            showPlayButton()
        }
        playerController.loadVideos(queue, startIndex, shuffle, showQueueControls)

    }

    override fun onShuffleModeChanged(shuffleMode: Int) {
        // Mode 0 gives the plain icon and mode 1 the highlighted one; any other value leaves the
        // button unchanged.
        when (shuffleMode) {
            0 -> {
                btShuffle.setColorFilter(ContextCompat.getColor(this, R.color.video_player_playback_icon))
                btShuffle.imageResource = R.drawable.ic_shuffle
            }
            1 -> {
                btShuffle.setColorFilter(ContextCompat.getColor(this, R.color.primary))
                btShuffle.imageResource = R.drawable.ic_shuffle_active
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        // Mode 0 is the plain loop icon, 1 the single-loop icon and 2 the highlighted loop icon,
        // both highlighted in the primary color; other values change nothing.
        when (repeatMode) {
            0 -> {
                btRepeat.setColorFilter(ContextCompat.getColor(this, R.color.video_player_playback_icon))
                btRepeat.imageResource = R.drawable.ic_loop
            }
            1 -> {
                btRepeat.setColorFilter(ContextCompat.getColor(this, R.color.primary))
                btRepeat.imageResource = R.drawable.ic_loop_single_active
            }
            2 -> {
                btRepeat.setColorFilter(ContextCompat.getColor(this, R.color.primary))
                btRepeat.imageResource = R.drawable.ic_loop_active
            }
        }
    }

    override fun onEvent(event: PlayerEvent) {
        // Player events are matched by name; any name not listed here is ignored.
        when (event.name) {
            "ad_end" -> {
                // Block input on the controls while they come back
                isAdPlaying = false
                // Input is locked for 500 ms while the middle and bottom groups come back.
                disableControls()
                Handler(Looper.getMainLooper()).postDelayed({ enableControls() }, 500)
                viewShow(moreButton)
                middleControl.fadeIn()
                if (!isLive) {
                    bottomControl.animateControl(ControlSlide.BOTTOM_IN)
                }
            }
            "ad_start" -> {
                isAdPlaying = true
                // Hide the more button and the middle and bottom controls while the ad is playing
                viewHide(moreButton)
                viewHide(middleControl)
                viewHide(bottomControl)
            }
            "video_end" -> {
                // The queue chooses what comes next; when it runs out it reports through
                // `onQueueEnd` instead.
                playerController.next()
            }
            "end" -> {
                // Shows the controls with the play icon and the bar at zero, so the next play tap
                // goes through the reload in `togglePlayback`.
                isEnded = true
                showControls()
                btPlayPause.imageResource = R.drawable.ic_play
                videoSeekBar.progress = 0

            }
            "pause" -> {
                isPlaying = false
                window.decorView.keepScreenOn = false
                btPlayPause.imageResource = R.drawable.ic_play
            }
            "play" -> {
                isPlaying = true
                window.decorView.keepScreenOn = true
                btPlayPause.imageResource = R.drawable.ic_pause
            }
            "timeupdate" -> {
                // The fractional time is cut down to whole seconds, so 42.7 gives 42. Setting the
                // progress also runs `onProgressChanged`, which updates the queue position and the
                // label.
                if (!isSeeking) {
                    val progress = parseEventPayload(event).getValue("time").toDouble().toInt()
                    videoSeekBar.progress = progress
                }
            }
        }
    }
    //endregion

    private fun cancelHideTimer() {
        // Also sets the reference to null, so a later `onResume` does not start the timer again.
        hideTimer?.cancel()
        hideTimer = null
    }

    /**
     * Each call replaces any pending timer with a new one. The task runs on the timer's own
     * thread, so it moves to the UI thread before hiding the views, 3000 ms later.
     */
    private fun scheduleHideTimer() {
        hideTimer?.cancel()
        hideTimer = Timer()
        hideTimer?.schedule(timerTask { runOnUiThread { hideControls() } }, 3000)
    }
}
