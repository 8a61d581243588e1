/*
 * Shows a full-screen dialog that cannot be cancelled and plays an IMA ad through the app's music
 * playback service, not through its own video player. onCreate reads the current media-session
 * metadata. When that metadata has a duration and VAST XML, onCreate builds an IMA display
 * container, a companion slot and an ads loader, then requests ads from the inline XML. The inner
 * AdPlayer passes the ad media URL to the playback service. The controller callback registered in
 * show() turns playback position and state into IMA callbacks and a countdown. The fields
 * adPlaying, currentTrackId, lastPosition and trackDuration link these paths, and dismiss does
 * nothing while adPlaying is true.
 */
package ad.dialog

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.galraro.application.TunedApplication
import com.galraro.common.Analytics
import com.galraro.common.util.getAdVastXml
import com.galraro.common.util.getDuration
import com.galraro.common.util.getNextTrackArtist
import com.galraro.common.util.getNextTrackImage
import com.galraro.common.util.getNextTrackTitle
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTrackProductId
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import app.core.common.image.ImageManager
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService.PlaybackBinder
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_ad.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.topPadding

class AdDialog(
    dialogContext: Context
) : BaseDialog(dialogContext, R.style.FullScreenDialog) {


    @Inject
    lateinit var mediaSession: MediaSessionCompat

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var analytics: Analytics

    /**
     * Set when the loader delivers a manager, and reset to null after ALL_ADS_COMPLETED or a
     * manager-level error, once it has been destroyed.
     */
    private var adsManager: AdsManager? = null
    /**
     * Kept so the same object can be unregistered in dismiss or when the track changes.
     */
    private var controllerCallback: MediaControllerCompat.Callback? = null
    /**
     * Filled by AdPlayer.addCallback and notified from the controller callback. Entries may be
     * null because the interface passes nullable callbacks, so every notification uses a safe
     * call.
     */
    private val callbacks = arrayListOf<VideoAdPlayer.VideoAdPlayerCallback?>()

    /**
     * Gate for dismiss. It is true from LOADED until completion, an error, the end of the track or
     * a track change.
     */
    private var adPlaying = false
    /**
     * Each of these -1 values means not known yet. Progress reports stay VIDEO_TIME_NOT_READY
     * until both lastPosition and trackDuration are set.
     */
    private var currentTrackId = -1
    private var lastPosition = -1L
    private var trackDuration = -1L
    /**
     * Holds the previous state so that onLoaded and onPlay fire only on a change into
     * STATE_PLAYING, not on every update.
     */
    private var lastPlaybackState = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad)
        // The back button cannot close the dialog. Only buttonClose or code that calls dismiss
        // can.
        setCancelable(false)
        (context.applicationContext as TunedApplication)
            .buildInstanceComponent().inject(this)

        layoutRoot.topPadding = context.getStatusBarHeight()
        // The companion container is two thirds of the window width, and its height is scaled by
        // 480/320 to match the 320x480 slot. For example, width 1080 gives 1080/3*2 = 720 and
        // 720*480/320 = 1080.
        adCompanionContainer.layoutParams.width = context.getWindowWidth() / 3 * 2
        adCompanionContainer.layoutParams.height = context.getWindowWidth() / 3 * 2 * 480 / 320

        layoutRoot.layoutParams.width = context.getWindowWidth()
        layoutRoot.requestLayout()

        buttonClose.onClick { dismiss() }

        // If the controller, metadata, duration or VAST XML is missing, no ad is requested and
        // buttonClose stays visible, so the user can still close the dialog.
        mediaSession.controller?.let { mediaController ->
            mediaController.metadata?.let { metadata ->

                currentTrackId = metadata.getTrackProductId()
                // The duration is treated as milliseconds, as the division by 1000 below shows.
                metadata.getDuration()?.let {
                    trackDuration = it

                    metadata.getAdVastXml()?.let { vastXml ->
                        tvNextSongTitle.text = metadata.getNextTrackTitle()
                        tvNextSongArtist.text = metadata.getNextTrackArtist()

                        // Starts as whole seconds but stays hidden until the first position update
                        // shows a formatted countdown.
                        tvCountDown.apply {
                            text = (trackDuration / 1000).toString()
                            tvCountDown.viewHide()
                        }

                        // Hidden while the ad runs. onPlaybackStateChanged shows it again once no
                        // time is left.
                        buttonClose.viewHide()

                        metadata.getNextTrackImage()?.let { url ->
                            val imageSize = context.dimen(R.dimen.next_track_image_size)
                            imageManager.apply {
                                setContext(this@AdDialog.context)
                                setUrl(url)
                                setSize(imageSize)
                                loadInto(ivNextSongImage)
                            }
                        }

                        val sdkInstance = ImaSdkFactory.getInstance()
                        val adDisplayContainer = sdkInstance.createAdDisplayContainer()
                        adDisplayContainer.setAdContainer(flAdContainer)
                        // AdPlayer does not render media itself. It forwards the ad URL to the
                        // music service.
                        adDisplayContainer.setPlayer(AdPlayer())

                        val companionAdSlot = sdkInstance.createCompanionAdSlot()
                        companionAdSlot.setContainer(adCompanionContainer)
                        companionAdSlot.setSize(320, 480)
                        adDisplayContainer.setCompanionSlots(listOf(companionAdSlot))

                        val settings = sdkInstance.createImaSdkSettings()
                        settings.setDebugMode(true)
                        val adsLoader = sdkInstance.createAdsLoader(context, settings, adDisplayContainer)

                        // A loader-level failure tells the playback service the ad failed for
                        // currentTrackId. It binds only for that one call and unbinds in the
                        // connection callback.
                        adsLoader.addAdErrorListener { adError ->

                            val connection = object : ServiceConnectionListener {
                                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                                    (service as PlaybackBinder).getService().onAdFailed(currentTrackId)
                                    context.unbindService(this)
                                }

                                override fun onServiceDisconnected(name: ComponentName) {
                                    super.onServiceDisconnected(name)
                                }
                            }
                            context.bindServiceSticky(
                                MusicPlayerServiceImpl::class,
                                connection,
                                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
                            )

                            // This must come before dismiss, because dismiss does nothing while
                            // adPlaying is true.
                            adPlaying = false
                            dismiss()
                        }

                        // The manager is stored first and both listeners are attached, and init()
                        // runs last so no event is missed.
                        adsLoader.addAdsLoadedListener { adsManagerLoadedEvent ->

                            adsManager = adsManagerLoadedEvent.adsManager
                            adsManager?.addAdErrorListener { adError ->

                                val connection = object : ServiceConnectionListener {
                                    override fun onServiceConnected(name: ComponentName, service: IBinder) {
                                        (service as PlaybackBinder).getService().onAdFailed(currentTrackId)
                                        context.unbindService(this)
                                    }

                                    override fun onServiceDisconnected(name: ComponentName) {
                                        super.onServiceDisconnected(name)
                                    }
                                }
                                context.bindServiceSticky(
                                    MusicPlayerServiceImpl::class,
                                    connection,
                                    Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
                                )

                                // Unlike a loader error, this path also destroys the manager and
                                // clears the reference.
                                adPlaying = false
                                adsManager?.destroy()
                                adsManager = null
                                dismiss()
                            }

                            adsManager?.addAdEventListener { adEvent ->

                                when (adEvent.type) {
                                    // Starting the ad sets adPlaying, which locks the dialog open
                                    // until completion, an error or a track change.
                                    AdEvent.AdEventType.LOADED -> {
                                        adsManager?.start()
                                        adPlaying = true
                                    }

                                    // Completion frees the dialog but does not dismiss it. The
                                    // user closes it, or a track change closes it.
                                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                                        adPlaying = false
                                        adsManager?.destroy()
                                        adsManager = null
                                    }

                                    else -> Unit
                                }
                            }

                            adsManager?.init()
                        }

                        val adsRequest = sdkInstance.createAdsRequest()
                        adsRequest.adTagUrl = ""
                        // The ads come from the VAST XML in the track metadata, passed as the ads
                        // response.
                        adsRequest.adsResponse = vastXml
                        // This gives the same values as AdPlayer.getAdProgress, the position and
                        // duration of the music track.
                        adsRequest.contentProgressProvider = ContentProgressProvider {
                            if (lastPosition == -1L || trackDuration == -1L) {
                                return@ContentProgressProvider VideoProgressUpdate.VIDEO_TIME_NOT_READY
                            } else {
                                return@ContentProgressProvider VideoProgressUpdate(lastPosition, trackDuration)
                            }
                        }

                        adsLoader.requestAds(adsRequest)
                    }
                }
            }
        }

        // The page view is tracked on every create, whether or not an ad was set up.
        analytics.trackPageView()
    }


    override fun show() {
        super.show()
        // A new callback object is created on each show and replaces the stored reference.
        controllerCallback = createControllerCallback()
        mediaSession.controller.registerCallback(controllerCallback!!)
    }

    private fun createControllerCallback() = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Missing metadata or a different product id means the ad track is over. adPlaying is
            // cleared first so that dismiss takes effect, and IMA callbacks get onEnded.
            if (metadata == null || metadata.getTrackProductId() != currentTrackId) {
                adPlaying = false
                controllerCallback?.let { mediaSession.controller.unregisterCallback(it) }
                callbacks.forEach { it?.onEnded() }
                tvCountDown.viewHide()
                dismiss()
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            // Runs only when the position moved. Updates from other tracks are ignored by the
            // product id check.
            if (state.position != lastPosition) {
                mediaSession.controller?.let { mediaController ->
                    mediaController.metadata?.let { metadata ->

                        if (metadata.getTrackProductId() == currentTrackId) {
                            lastPosition = state.position
                            val trackTimeLeft = trackDuration - lastPosition
                            // At or past the end, the close button comes back and adPlaying is
                            // cleared so that it works.
                            if (trackTimeLeft <= 0) {
                                buttonClose.viewShow()
                                tvCountDown.viewHide()
                                adPlaying = false
                            } else {
                                buttonClose.viewHide()
                                tvCountDown.viewShow()

                                // For example, 3,725,000 ms left gives seconds 3725, hours 1,
                                // minutes 62-60 = 2 and sec 3725-120-3600 = 5, shown as "1:02:05".
                                // 65,000 ms gives "1:05".
                                val seconds = trackTimeLeft / 1000
                                val hours = seconds / (60 * 60)
                                val minutes = seconds / 60 - hours * 60
                                val sec = seconds - minutes * 60 - hours * (60 * 60)

                                val timeInfo =
                                    StringBuilder().apply {
                                        if (hours > 0) {
                                            this.append(hours).append(":")
                                        }
                                        if (minutes >= 10) {
                                            this.append(minutes)
                                        } else {
                                            // Minutes are zero-padded only when hours come before
                                            // them, so short ads show "1:05", not "01:05".
                                            if (this.isNotEmpty()) {
                                                this.append(0)
                                            }
                                            this.append(minutes)
                                        }
                                        this.append(":")
                                        if (sec < 10) {
                                            this.append(0)
                                        }
                                        this.append(sec)
                                    }
                                tvCountDown.text = timeInfo.toString()
                            }
                        }
                    }
                }
            }

            // On a change into PLAYING for the ad track, each IMA callback gets onLoaded and then
            // onPlay.
            if (state.state != lastPlaybackState) {
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    mediaSession.controller?.let { mediaController ->
                        mediaController.metadata?.let { metadata ->

                            if (metadata.getTrackProductId() == currentTrackId) {
                                callbacks.forEach { it?.onLoaded() }
                                callbacks.forEach { it?.onPlay() }
                            }
                        }
                    }
                }
            }

            // Recorded after the checks above so the next call can detect a change.
            lastPlaybackState = state.state
        }
    }


    override fun dismiss() {
        if (!adPlaying) {
            // The callback is unregistered before super.dismiss so the closed dialog gets no more
            // updates.
            controllerCallback?.let { mediaSession.controller.unregisterCallback(it) }
            super.dismiss()
        }
    }


    inner class AdPlayer : VideoAdPlayer {
        /**
         * Returns the music stream volume as a percentage. For example, 5 of a maximum of 15 gives
         * 33. A maximum of zero or less returns 0 and avoids dividing by zero.
         */
        override fun getVolume(): Int {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble()
            val fullVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()

            return if (fullVolume <= 0) {
                0
            } else {
                (current / fullVolume * 100.0f).toInt()
            }
        }

        /**
         * Binds to the service, swaps the source of currentTrackId for the ad URL, signals
         * onBuffering, then unbinds. Playback is reported later, when the controller reports
         * PLAYING.
         */
        override fun loadAd(url: String?) {
            val connection = object : ServiceConnectionListener {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    (service as PlaybackBinder).getService().updateTrackSource(currentTrackId, url)
                    callbacks.forEach { it?.onBuffering() }
                    context.unbindService(this)
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    super.onServiceDisconnected(name)
                }
            }
            context.bindServiceSticky(
                MusicPlayerServiceImpl::class,
                connection,
                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
            )
        }

        override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
            // ArrayList keeps duplicates, so a callback added twice is notified twice.
            callbacks.add(callback)
        }

        /**
         * IMA's transport commands have no effect here. The music service controls playback, and
         * progress comes from the controller callback.
         */
        override fun pauseAd() {
            // ignore
        }

        override fun playAd() {
            // ignore
        }

        override fun resumeAd() {
            // ignore
        }

        override fun stopAd() {
            // ignore
        }

        /**
         * Reports the music track's last seen position against its metadata duration, not a
         * position measured by the ad itself.
         */
        override fun getAdProgress(): VideoProgressUpdate {
            if (lastPosition == -1L || trackDuration == -1L) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY
            } else {
                return VideoProgressUpdate(lastPosition, trackDuration)
            }
        }

        override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
            // ArrayList.remove drops only the first matching entry.
            callbacks.remove(callback)
        }
    }


}
