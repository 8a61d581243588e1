/*
 * Keeps the playback notification in step with a media session. At construction it registers a
 * controller callback and posts a placeholder notification. After that, metadata and
 * playback-state changes rebuild the notification from the controller's current values. Each
 * rebuild picks buttons by media type, posts with the placeholder or cached art, and may start an
 * art load whose result triggers another rebuild. applyForeground decides whether the service
 * stays in the foreground, and the flag it keeps feeds the callback's background check.
 */
package com.galraro.service.music

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.getActionPendingIntent
import com.galraro.common.util.getAlbumArtUri
import com.galraro.common.util.getArtist
import com.galraro.common.util.getLaunchPendingIntent
import com.galraro.common.util.getMediaType
import com.galraro.common.util.getTitle
import com.galraro.common.util.isSkipLimitReached
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import app.core.common.image.ImageManager
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

/**
 * Shows the media notification for playback and calls [Service.startForeground] and
 * [Service.stopForeground] as the playback state changes.
 */
class MusicNotificationManager(
        val service: Service,
        private val mediaSession: MediaSessionCompat,
        private val imageManager: ImageManager,
        private val config: AppConfig
) {
    /**
     * URL of the newest art request; a load result for any other URL is dropped, so slow art for
     * an earlier track cannot replace newer art.
     */
    private var currentArtUrl: String? = null
    /**
     * URL whose bitmap is now in artwork, set only when a load finishes; while it differs from the
     * metadata's art URL, each rebuild shows the placeholder.
     */
    private var lastArtUrl: String? = null

    /**
     * -1 means no state has been seen yet; rebuilds from onPlaybackStateChanged compare against
     * these two values.
     */
    private var lastState: Int = -1
    private var lastActions: Long = -1

    /**
     * Large icon for the next rebuild: the placeholder until a loaded bitmap replaces it.
     */
    private var artwork: Bitmap? = null

    /**
     * Indicates whether we are in the foreground (i.e. [Service.startForeground] was
     * called).
     */
    private var isForeground = false

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            // Null metadata leaves the foreground and removes the notification.
            if (metadata == null) {
                service.stopForeground(true)
                isForeground = false
            } else {
                updateMetadataNotification()
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            // While the app is in the background and the service is not in the foreground, every
            // state callback rebuilds, even a repeated one; a changed state there rebuilds twice.
            if (!(service.applicationContext as TunedApplication).isAppInForeground() && !isForeground) {
                updateMetadataNotification()
            }
            // Example: two PLAYING callbacks with the same actions rebuild only once, but a change
            // to either state or actions rebuilds.
            if (state == null || (lastState == state.state && lastActions == state.actions)) return
            updateMetadataNotification()
            lastState = state.state
            lastActions = state.actions
        }
    }

    init {
        // The callback is registered before the first post, so changes that follow the placeholder
        // are not missed.
        mediaSession.controller.registerCallback(callback)
        showInitialNotification()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createPlaybackChannel(): String {
        val id = "playback"
        val notificationChannel =
                NotificationChannel(id, "Playback", NotificationManager.IMPORTANCE_LOW)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.setShowBadge(false)
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(notificationChannel)
        return id
    }

    private fun createPlayPauseAction(state: PlaybackStateCompat): NotificationCompat.Action {
        // PLAYING or BUFFERING shows pause, STOPPED shows a disabled play with no intent, and any
        // other state, such as PAUSED, shows play.
        return if (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING) {
            NotificationCompat.Action(
                    R.drawable.ic_pause,
                    "pause",
                    service.getActionPendingIntent("action_pause")
            )
        } else if (state.state == PlaybackStateCompat.STATE_STOPPED) {
            NotificationCompat.Action(
                    R.drawable.ic_play_disabled,
                    "play",
                    null
            )
        } else {
            NotificationCompat.Action(
                    R.drawable.ic_play,
                    "play",
                    service.getActionPendingIntent("action_play")
            )

        }
    }

    private fun createNextAction(state: PlaybackStateCompat, metadata: MediaMetadataCompat): NotificationCompat.Action {
        // Enabled only when the actions bitmask has ACTION_SKIP_TO_NEXT; a reached skip limit only
        // swaps the icon, and the pending intent stays attached.
        return if (state.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT == PlaybackStateCompat.ACTION_SKIP_TO_NEXT) {
            NotificationCompat.Action(
                    if (metadata.isSkipLimitReached()) R.drawable.ic_skip_next_disabled else R.drawable.ic_skip_next,
                    "next",
                    service.getActionPendingIntent("action_next")
            )
        } else {
            NotificationCompat.Action(
                    R.drawable.ic_skip_next_disabled,
                    "next",
                    null
            )
        }
    }

    private fun createPreviousAction(state: PlaybackStateCompat): NotificationCompat.Action {
        // Same bitmask test as for next, with no skip-limit check.
        return if (state.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS == PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) {
            NotificationCompat.Action(
                    R.drawable.ic_skip_previous,
                    "previous",
                    service.getActionPendingIntent("action_previous")
            )
        } else {
            NotificationCompat.Action(
                    R.drawable.ic_skip_previous_disabled,
                    "previous",
                    null
            )
        }
    }

    private fun createMediaStyle(mediaSession: MediaSessionCompat): MediaStyle {
        return MediaStyle().setMediaSession(mediaSession.sessionToken)
    }

    private fun createLikeAction(metadata: MediaMetadataCompat): NotificationCompat.Action {
        val rating = metadata.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING)
        // The button toggles: a thumbs-up rating shows a solid icon that sends
        // action_remove_rating, and an unrated or other rating shows a hollow icon that sends
        // action_like.
        return if (rating != null && rating.isRated && rating.isThumbUp) {
            NotificationCompat.Action(
                    R.drawable.ic_thumb_up_solid,
                    "like",
                    service.getActionPendingIntent("action_remove_rating")
            )
        } else {
            NotificationCompat.Action(
                    R.drawable.ic_thumb_up_hollow,
                    "like",
                    service.getActionPendingIntent("action_like")
            )
        }
    }

    private fun showInitialNotification() {
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createPlaybackChannel()
        } else {
            ""
        }
        val builder = NotificationCompat.Builder(service, channel)
        with(builder) {
            setContentTitle(service.getString(R.string.app_name))
            setLargeIcon(
                    BitmapFactory.decodeResource(
                            service.resources,
                            R.drawable.placeholder_station_art
                    )
            )
            setSmallIcon(R.drawable.ic_notification)
            setShowWhen(false)
            addAction(
                    NotificationCompat.Action(
                            R.drawable.ic_skip_previous_disabled,
                            "previous",
                            null
                    )
            )
            addAction(
                    NotificationCompat.Action(
                            R.drawable.ic_play_disabled,
                            "play",
                            null
                    )
            )
            addAction(
                    NotificationCompat.Action(
                            R.drawable.ic_skip_next_disabled,
                            "next",
                            null
                    )
            )
            // Indices 0, 1 and 2 are the three disabled actions in the order they were added.
            val mediaStyle = createMediaStyle(mediaSession).setShowActionsInCompactView(0, 1, 2)
            setStyle(mediaStyle)
            val launchIntent = service.getLaunchPendingIntent()
            if (launchIntent != null) {
                setContentIntent(launchIntent)
            }
        }
        service.startForeground(NOTIFICATION_ID, builder.build())

        // The service is put in the foreground only briefly and leaves it again right away
        service.stopForeground(false)
        // Leaving with false keeps the placeholder posted, and the cleared flag lets
        // onPlaybackStateChanged rebuild while the app is in the background.
        isForeground = false
    }

    /**
     * Each rebuild first enters the foreground with the new notification. For PAUSED, ERROR,
     * STOPPED or NONE it leaves at once and keeps the notification; for example, PLAYING stays in
     * the foreground.
     */
    private fun applyForeground(state: PlaybackStateCompat, notification: Notification) {
        service.startForeground(NOTIFICATION_ID, notification)
        isForeground = true
        if (state.state == PlaybackStateCompat.STATE_PAUSED ||
                state.state == PlaybackStateCompat.STATE_ERROR ||
                state.state == PlaybackStateCompat.STATE_STOPPED ||
                state.state == PlaybackStateCompat.STATE_NONE) {
            service.stopForeground(false)
            isForeground = false
        }
    }

    private fun updateMetadataNotification() {
        val controller = mediaSession.controller
        // Without a playback state nothing is rebuilt, and the previous notification stays.
        val playbackState = controller.playbackState ?: return

        // No notification is built without metadata
        val metadata = controller.metadata ?: return

        val artUrl: String? = metadata.getAlbumArtUri()
        // A changed art URL resets artwork to the placeholder until the new load finishes. A null
        // URL after real art also resets it, and because no load is started, each later rebuild
        // shows the placeholder.
        if (artUrl != lastArtUrl) {
            artwork = BitmapFactory.decodeResource(
                    service.resources,
                    R.drawable.placeholder_station_art
            )
        }
        // The channel is created again on each rebuild; on O and later, a channel with an existing
        // id is kept.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createPlaybackChannel()
        } else {
            ""
        }
        val builder = NotificationCompat.Builder(service, channel)
        with(builder) {
            setContentTitle(metadata.getTitle())
            setSubText(controller.queueTitle)
            setLargeIcon(artwork)
            setSmallIcon(R.drawable.ic_notification)
            setShowWhen(false)
            val launchIntent = service.getLaunchPendingIntent()
            if (launchIntent != null) {
                setContentIntent(launchIntent)
            }
            val mediaType = metadata.getMediaType()
            // Blank artist text becomes the "various authors" label for PODCAST or EPISODE and
            // "various artists" otherwise; a null artist sets no content text.
            val isPodcast = mediaType === MetadataSourceType.PODCAST || mediaType === MetadataSourceType.EPISODE
            val artist = metadata.getArtist()
            if (artist != null) {
                if (artist.isBlank()) {
                    setContentText(service.getString(if (isPodcast) R.string.various_authors_label else R.string.various_artists_title))
                } else {
                    setContentText(artist)
                }
            }

            // Queue-backed types get previous, play/pause and next. AD gets disabled pause and
            // next with no intents. Any other type gets play/pause and next, with like in front
            // when config enables it; the compact indices match the number of actions added.
            when (mediaType) {
                MetadataSourceType.PLAYLIST,
                MetadataSourceType.ALBUM,
                MetadataSourceType.ARTIST_SHUFFLE,
                MetadataSourceType.PODCAST,
                MetadataSourceType.EPISODE,
                MetadataSourceType.SONGS -> {
                    addAction(createPreviousAction(playbackState))
                    addAction(createPlayPauseAction(playbackState))
                    addAction(createNextAction(playbackState, metadata))
                    val style = createMediaStyle(mediaSession).setShowActionsInCompactView(0, 1, 2)
                    setStyle(style)
                }
                MetadataSourceType.AD -> {
                    addAction(
                            NotificationCompat.Action(
                                    R.drawable.ic_pause_disabled,
                                    "pause",
                                    null
                            )
                    )
                    addAction(
                            NotificationCompat.Action(
                                    R.drawable.ic_skip_next_disabled,
                                    "next",
                                    null
                            )
                    )
                    val style = createMediaStyle(mediaSession).setShowActionsInCompactView(0, 1)
                    setStyle(style)
                }
                else -> {
                    if (config.isLikeEnabled()) {
                        addAction(createLikeAction(metadata))
                        addAction(createPlayPauseAction(playbackState))
                        addAction(createNextAction(playbackState, metadata))
                        val style =
                                createMediaStyle(mediaSession).setShowActionsInCompactView(0, 1, 2)
                        setStyle(style)
                    } else {
                        addAction(createPlayPauseAction(playbackState))
                        addAction(createNextAction(playbackState, metadata))
                        val style =
                                createMediaStyle(mediaSession).setShowActionsInCompactView(0, 1)
                        setStyle(style)
                    }
                }
            }
        }

        // A load starts only for a non-empty URL not loaded yet, sized to the platform's
        // large-icon height, and currentArtUrl is set first so the callback can compare.
        if (!artUrl.isNullOrEmpty() && artUrl != lastArtUrl) {
            val size =
                    service.dimen(android.R.dimen.notification_large_icon_height)
            currentArtUrl = artUrl
            imageManager.setContext(service)
            imageManager.setUrl(artUrl)
            imageManager.setSize(size)
            // After the bitmap is stored, lastArtUrl equals the URL, so the rebuild triggered here
            // starts no new load and the cycle ends.
            imageManager.load { bitmap ->
                if (artUrl == currentArtUrl) {
                    artwork = bitmap
                    lastArtUrl = artUrl
                    // Rebuilds the notification from the current playback state and metadata.
                    updateMetadataNotification()
                }
            }
        }
        // Posted right away with the placeholder or the current artwork. The loaded art replaces
        // it later under the same id. Art that loaded at once above is already in artwork.
        builder.setLargeIcon(artwork)
        val compatNotification = builder.build()
        // Every rebuild posts under NOTIFICATION_ID, replacing the current notification instead of
        // adding one.
        applyForeground(playbackState, compatNotification)
    }

    companion object {
        /**
         * Shared by the placeholder and every rebuild, so only one playback notification is ever
         * shown.
         */
        val NOTIFICATION_ID = 1
    }
}
