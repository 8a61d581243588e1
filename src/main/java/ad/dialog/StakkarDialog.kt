/*
 * Shows the media session's current "stakkar" item in a dialog: a banner or publisher image, or a
 * TextureView whose Surface is handed to the playback service for video. onCreate reads the
 * controller's metadata and playback state, draws them through updateDisplay and registers a
 * controller callback. While metadata stays a stakkar the callback redraws; other metadata or an
 * error state leads to releaseResources, which shows the idle view and schedules dismissal. The
 * service is reached through short binds that unbind as soon as the binder arrives, keeping only
 * the PlaybackService reference, and dismiss undoes the callback, pending bind and surface.
 */
package ad.dialog

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import javax.inject.Inject

import com.galraro.application.TunedApplication
import com.galraro.common.Analytics
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.browse
import com.galraro.common.util.dpToPx
import com.galraro.common.util.findView
import com.galraro.common.util.isStakkar
import com.galraro.common.util.startService
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.station.model.Stakkar
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.common.SimpleSurfaceTextureListener
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.imageBitmap

import app.core.common.image.ImageManager

import io.deedo.deedomusic.R

class StakkarDialog constructor(dialogContext: Context) : BaseDialog(dialogContext) {
    /**
     * The injected fields are only set by the inject call in onCreate, so nothing may read them
     * before that.
     */
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var mediaSession: MediaSessionCompat

    private lateinit var refreshButton: ImageButton
    private lateinit var layoutContent: FrameLayout
    private lateinit var bannerImage: ImageView
    private lateinit var publisherName: TextView
    private lateinit var publisherImage: ImageView
    private lateinit var publisherImageLarge: ImageView
    private lateinit var videoProgress: AVLoadingIndicatorView

    /**
     * Kept after the bind that produced it has been unbound, and reused by the surface code and
     * the refresh button.
     */
    private var playerService: PlaybackService? = null
    /**
     * Non-null only while a bind is pending, because each onServiceConnected sets it back to null.
     */
    private var serviceConnection: ServiceConnection? = null
    private var mediaCallback: MediaControllerCompat.Callback? = null
    private var textureView: TextureView? = null
    private var surface: Surface? = null
    private var hideRunnable: Runnable? = null
    private lateinit var stakkar: Stakkar
    /**
     * Starts at -1 so the first reported state counts as a change; onCreate seeds it from the
     * controller.
     */
    private var playbackState = -1
    /**
     * True while a stakkar item is shown; releaseResources clears it, and the close button only
     * sends the next action while it is true.
     */
    private var active = true

    /**
     * The new Surface is handed to the service before the previous one is released, so the service
     * is not left holding a released Surface.
     */
    private fun attachSurface(texture: SurfaceTexture) {
        val previous = surface
        surface = Surface(texture)
        playerService?.setVideoSurface(surface!!)
        previous?.release()
    }

    private fun createMediaCallback(): MediaControllerCompat.Callback {
        return object : MediaControllerCompat.Callback() {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                // Null metadata or a non-stakkar item switches to the idle view rather than
                // redrawing.
                if (metadata != null && metadata.isStakkar()) {
                    refreshButton.viewGone()
                    val controller = mediaSession.controller
                    updateDisplay(metadata, controller.playbackState)
                    // Cancels any auto-dismiss that releaseResources scheduled, since a stakkar is
                    // active again.
                    layoutContent.removeCallbacks(hideRunnable)
                    active = true
                } else {
                    releaseResources()
                }
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                // Only transitions act; a repeated state is ignored, though playbackState is still
                // stored below.
                if (state.state != playbackState) {
                    when {
                        // The first PLAYING or PAUSED with no video view yet, for example after
                        // BUFFERING, hides the spinner and binds so the view can be created; a
                        // later PLAYING to PAUSED with the view present does nothing.
                        textureView == null && (state.state == PlaybackStateCompat.STATE_PLAYING ||
                                state.state == PlaybackStateCompat.STATE_PAUSED) -> {
                            videoProgress.viewGone()
                            bindMusicService()
                        }
                        state.state == PlaybackStateCompat.STATE_ERROR -> releaseResources()
                    }
                }
                playbackState = state.state
            }
        }
    }

    private fun createTextureView() {
        textureView = TextureView(context).apply {
            // Being clickable with an empty handler makes the view consume taps, so they do not
            // reach the views beneath it in layoutContent.
            isClickable = true
            // empty click handler
            onClick {}
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            layoutContent.addView(this)
            // The texture may already exist; otherwise the Surface is attached once the listener
            // reports it available.
            if (surfaceTexture != null) {
                attachSurface(surfaceTexture)
            } else {
                surfaceTextureListener = object : SimpleSurfaceTextureListener() {
                    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                        attachSurface(surface)
                    }
                }
            }
        }
    }

    /**
     * Binds only when no connection is pending; on connect it stores the service, then either
     * builds the video view or hands it the existing Surface, and unbinds at once.
     */
    private fun bindMusicService() {
        if (serviceConnection == null) {
            serviceConnection = object : ServiceConnectionListener {
                override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                    playerService = (binder as PlaybackService.PlaybackBinder).getService()
                    if (textureView == null) {
                        createTextureView()
                    } else {
                        surface?.let { playerService!!.setVideoSurface(it) }
                    }
                    context.unbindService(this)
                    serviceConnection = null
                }
            }
            context.bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection!!,
                    Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } else {
            // A bind is already pending, so the view is created directly.
            createTextureView()
        }
    }

    private fun releaseResources() {
        // Steps the service back, releases the video Surface and shows the refresh button with the
        // banner or large publisher image as fallback.
        playerService?.skipToPrevious()
        surface?.release()
        textureView?.viewGone()
        refreshButton.viewShow()
        val bannerExists = stakkar.bannerImage?.valueForSystemLanguage(context) != null
        publisherImageLarge.viewShowWith(!bannerExists)
        bannerImage.viewShowWith(bannerExists)
        // Close the dialog after a minute
        layoutContent.removeCallbacks(hideRunnable)
        // The earlier runnable is removed first, so repeated calls leave one pending dismiss and
        // restart the 60000 ms countdown.
        hideRunnable = Runnable { dismiss() }
        layoutContent.postDelayed(hideRunnable, 60000)
        // Makes the close button dismiss without sending the next action.
        active = false
    }

    private fun updateDisplay(metadata: MediaMetadataCompat, playbackState: PlaybackStateCompat) {
        // Rebuilds the stakkar from the metadata and hides both images before choosing what to
        // show.
        stakkar = Stakkar.fromMediaMetadata(metadata)
        bannerImage.viewGone()
        publisherImageLarge.viewGone()
        if (stakkar.type == Stakkar.MediaType.VIDEO) {
            if (textureView == null) {
                // While buffering only the spinner shows, and onPlaybackStateChanged binds later;
                // any other state binds now.
                when (playbackState.state) {
                    PlaybackStateCompat.STATE_BUFFERING -> videoProgress.viewShow()
                    else -> bindMusicService()
                }
            } else {
                // The existing view is reused, so a new Surface is attached from its texture or
                // once the texture becomes available.
                textureView!!.apply {
                    if (surfaceTexture != null) {
                        attachSurface(surfaceTexture)
                    } else {
                        surfaceTextureListener = object : SimpleSurfaceTextureListener() {
                            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                                attachSurface(surface)
                            }
                        }
                    }
                }
                textureView!!.viewShow()
            }
        } else {
            val bannerExists = stakkar.bannerImage?.valueForSystemLanguage(context) != null
            publisherImageLarge.viewShowWith(!bannerExists)
            bannerImage.viewShowWith(bannerExists)
        }
        // Example: a dialogWidth of 600 and a dpToPx result of 32 give a maxWidth of 568.
        val maxWidth = dialogWidth - context.resources.dpToPx(16)
        val bannerUrl = stakkar.bannerImage?.valueForSystemLanguage(context)
        // A localized banner goes into bannerImage; without one the publisher image is fetched
        // into the large view as fallback.
        if (bannerUrl != null) {
            // The one injected imageManager serves all three loads, so each block calls initialise
            // and setUrl again before resizing and choosing a target.
            imageManager.apply {
                initialise(context)
                setUrl(bannerUrl)
                resize(maxWidth)
                into(bannerImage)
            }
        } else {
            imageManager.apply {
                initialise(context)
                setUrl(stakkar.publisherImage)
                resize(maxWidth)
                fetchBitmap { publisherImageLarge.imageBitmap = it }
            }
        }
        imageManager.apply {
            initialise(context)
            setUrl(stakkar.publisherImage)
            resize(publisherImage.width)
            fetchBitmap { publisherImage.imageBitmap = it }
        }
        publisherName.text = stakkar.publisherName
    }

    override fun dismiss() {
        // Same teardown as releaseResources plus callback and connection cleanup, done before the
        // base dismiss.
        playerService?.skipToPrevious()
        surface?.release()
        mediaCallback?.let { mediaSession.controller.unregisterCallback(it) }
        // Only a bind that has not connected yet is unbound here, as connected ones already
        // unbound themselves.
        serviceConnection?.let { context.unbindService(it) }
        playerService = null
        serviceConnection = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_stakkar)
        // Back and outside taps cannot close it; only the close button or the timer from
        // releaseResources do.
        setCancelable(false)
        (context.applicationContext as TunedApplication).appComponent.inject(this)

        // Each lookup uses !! and a cast, so a layout missing one of these ids throws here.
        refreshButton = findView(R.id.refreshButton)!! as ImageButton
        layoutContent = findView(R.id.layoutContent)!! as FrameLayout
        bannerImage = findView(R.id.bannerImage)!! as ImageView
        publisherName = findView(R.id.publisherName)!! as TextView
        publisherImage = findView(R.id.publisherImage)!! as ImageView
        publisherImageLarge = findView(R.id.publisherImageLarge)!! as ImageView
        videoProgress = findView(R.id.videoProgress)!! as AVLoadingIndicatorView

        // Setting the height to dialogWidth makes the content area square.
        layoutContent.layoutParams.height = dialogWidth

        bannerImage.onClick {
            // Nothing happens when the banner has no link URL; otherwise the click is tracked
            // before the browser opens.
            if (!stakkar.bannerUrl.isNullOrEmpty()) {
                analytics.trackStakkarClick(stakkar.id)
                context.browse(Uri.parse(stakkar.bannerUrl))
            }
        }

        (findView(R.id.buttonClose)!! as ImageButton).onClick {
            // While active the service gets "action_next" to move past this item; when inactive
            // the dialog just closes.
            if (active) {
                context.startService(MusicPlayerServiceImpl::class) { action = "action_next" }
            }
            dismiss()
        }

        refreshButton.onClick {
            // Uses the cached service when present; otherwise binds once and calls setRepeatMode
            // with the stakkar id on connect.
            if (playerService != null) {
                playerService!!.setRepeatMode(stakkar.id)
            } else {
                serviceConnection = object : ServiceConnectionListener {
                    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                        playerService = (binder as PlaybackService.PlaybackBinder).getService()
                        playerService!!.setRepeatMode(stakkar.id)
                        context.unbindService(this)
                        serviceConnection = null
                    }
                }
                context.bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection!!,
                        Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
            }
        }

        val controller = mediaSession.controller
        // With no controller nothing is drawn and no callback is registered; the !! calls throw if
        // the controller lacks state or metadata.
        controller?.let {
            val playbackState = it.playbackState!!
            updateDisplay(it.metadata!!, playbackState)
            // Seeding the field keeps the callback from treating the current state as a
            // transition.
            this.playbackState = playbackState.state
            mediaCallback = createMediaCallback()
            mediaSession.controller.registerCallback(mediaCallback!!)
        }
    }
}
