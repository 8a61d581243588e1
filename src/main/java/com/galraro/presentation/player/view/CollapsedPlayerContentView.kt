package com.galraro.presentation.player.view

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.core.common.image.ImageManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.artUri
import com.galraro.common.util.artist
import com.galraro.common.util.duration
import com.galraro.common.util.startService
import com.galraro.common.util.title
import com.galraro.service.music.MusicPlayerServiceImpl
import io.deedo.deedomusic.R
import javax.inject.Inject

/**
 * The player content bound to the media session: the collapsed bar itself, and the base of the
 * expanded player views. It keeps the play/pause button (frame `play_pause` with a buffering
 * spinner, `btPlay` and `btPause`), the title views and the progress in step with the session, and
 * tells subclasses about queue changes and the player's pause and resume.
 */
open class CollapsedPlayerContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BasePlayerControlsView(context, attrs) {

    @Inject lateinit var analytics: Analytics

    @Inject lateinit var config: AppConfig

    @Inject lateinit var imageManager: ImageManager

    protected var mediaController: MediaControllerCompat? = null

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            mediaController?.let { updatePlaybackState(it, false) }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            mediaController?.let { updateTrack(it) }
        }

        override fun onSessionEvent(event: String?, extras: android.os.Bundle?) {
            if (event == "queue_change") onQueueChanged()
        }
    }

    init {
        // Subclasses are injected through their own inject overload.
        if (!isInEditMode && javaClass == CollapsedPlayerContentView::class.java) {
            (context.applicationContext as TunedApplication).appComponent.inject(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return
        findViewById<View>(R.id.btPlay)?.setOnClickListener {
            context.startService(MusicPlayerServiceImpl::class) { action = "action_play" }
        }
        findViewById<View>(R.id.btPause)?.setOnClickListener {
            context.startService(MusicPlayerServiceImpl::class) { action = "action_pause" }
        }
    }

    override fun bindMediaController(mediaController: MediaControllerCompat) {
        this.mediaController?.unregisterCallback(controllerCallback)
        this.mediaController = mediaController
        mediaController.registerCallback(controllerCallback)
        updateTrack(mediaController)
        updatePlaybackState(mediaController, true)
    }

    fun unbindMediaController() {
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
    }

    /**
     * Play shows while paused or stopped, pause while playing, the spinner while buffering;
     * the progress views follow the session position against the track duration.
     */
    override fun updatePlaybackState(mediaController: MediaControllerCompat, animate: Boolean) {
        val state = mediaController.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
        val buffering = state == PlaybackStateCompat.STATE_BUFFERING
        val playing = state == PlaybackStateCompat.STATE_PLAYING
        findViewById<ProgressBar>(R.id.playerBuffering)?.visibility = if (buffering) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.btPlay)?.visibility = if (!playing && !buffering) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.btPause)?.visibility = if (playing) View.VISIBLE else View.INVISIBLE
        val duration = mediaController.metadata?.duration ?: 0L
        findViewById<ProgressBar>(R.id.collapsedProgress)?.apply {
            max = if (duration > 0) duration.toInt() else 1
            progress = (mediaController.playbackState?.position ?: 0L).toInt()
        }
        onUpdate()
    }

    /**
     * Shows the title, artist and art of the item now playing.
     */
    open fun updateTrack(mediaController: MediaControllerCompat) {
        val metadata = mediaController.metadata ?: return
        findViewById<TextView>(R.id.songName)?.text = metadata.title
        findViewById<TextView>(R.id.songArtist)?.text = metadata.artist
        findViewById<TextView>(R.id.playerTitle)?.text = mediaController.queueTitle
        findViewById<ImageView>(R.id.ivStaticCoverImage)?.let { image ->
            image.setImageResource(R.drawable.placeholder_song)
            metadata.artUri?.let {
                imageManager.from(context)
                imageManager.load(it)
                imageManager.into(image)
            }
        }
        findViewById<ImageView>(R.id.ivCollapsedArt)?.let { image ->
            image.setImageResource(R.drawable.placeholder_song)
            metadata.artUri?.let {
                imageManager.from(context)
                imageManager.load(it)
                imageManager.into(image)
            }
        }
        findViewById<TextView>(R.id.tvPlayerTitle)?.text = metadata.title
        findViewById<TextView>(R.id.tvPlayerSubtitle)?.text = metadata.artist
    }

    /** The play queue changed. */
    open fun onQueueChanged() {}

    /** A playback state update was shown. */
    open fun onUpdate() {}

    /** The screen holding the player was paused. */
    open fun onPlayerPause() {}

    /** The screen holding the player was resumed. */
    open fun onPlayerResume() {}

    /** Whether the view consumed a back press. */
    open fun onBackPressed(): Boolean = false
}
