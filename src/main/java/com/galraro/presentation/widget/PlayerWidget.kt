/*
 * Renders a home-screen player widget from the app's media session controller. The companion's
 * update broadcast leads to onUpdate, which hands the controller to updateWidgets, and that method
 * builds RemoteViews for every placed widget. Ids already recorded in widgetIds are fully rebound,
 * while ids not yet recorded take a path that checks cached metadata, rating and actions before
 * rebinding parts. Helpers bind the title text, the skip and play buttons and the like or previous
 * button, attaching pending intents that carry named actions. onEnabled separately sets the like
 * button's visibility from the login state.
 */
package com.galraro.presentation.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.RemoteViews

import com.galraro.application.TunedApplication
import com.galraro.common.util.getActionPendingIntent
import com.galraro.common.util.getArtist
import com.galraro.common.util.getLaunchPendingIntent
import com.galraro.common.util.getMediaType
import com.galraro.common.util.getTitle
import com.galraro.common.util.isRadio
import com.galraro.common.util.isSkipLimitReached
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType

import io.deedo.deedomusic.R

class PlayerWidget : AppWidgetProvider() {
    /**
     * Widget ids handled by the previous updateWidgets pass, replaced by the current ids at its
     * end. An id seen for the first time therefore takes the cached path, and on later passes it
     * takes the full-rebind path.
     */
    private var widgetIds = emptyList<Int>()
    /**
     * Compared with playbackState.actions before controls are rebound on the cached path. Its
     * starting value of -1L has every bit set.
     */
    private var lastActions = -1L
    /**
     * Key built as title|artist|queue title for the metadata last bound on the cached path.
     */
    private var lastMetadataKey: String = ""
    /**
     * Reset to null whenever new metadata is bound, so a non-null user rating then differs from it
     * and gets its like state bound.
     */
    private var lastRating: RatingCompat? = null

    /**
     * The appWidgetIds argument is not used, because updateWidgets looks up every id itself. A
     * null session controller leaves all widgets untouched.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val application = (context.applicationContext as TunedApplication).applicationComponent.getMediaSession()
        application.controller?.let { updateWidgets(context, it) }
    }

    override fun onEnabled(context: Context) {
        // A partial update changes only the like button's visibility and leaves the rest of each
        // widget's views as they were.
        val views = RemoteViews(context.packageName, R.layout.widget_player).apply {
            val isLoggedIn = (context.applicationContext as TunedApplication).applicationComponent.getUserRepository().isLoggedIn()
            if (isLoggedIn) {
                setViewVisibility(R.id.likeButton, View.VISIBLE)
            } else {
                setViewVisibility(R.id.likeButton, View.GONE)
            }
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(ComponentName(context, PlayerWidget::class.java)), views)
    }

    private fun updateWidgets(context: Context, mediaController: MediaControllerCompat) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, PlayerWidget::class.java)
        val currentWidgetIds = appWidgetManager.getAppWidgetIds(componentName).toList()
        // Example: previous ids [3] and current ids [3, 7] give the intersection {3}, which is
        // fully rebound here, and the difference [7], which is handled below.
        val intersection = currentWidgetIds.intersect(widgetIds)
        // Worked out once for the whole pass. Null metadata counts as neither an ad nor radio.
        val isAd = mediaController.metadata?.getMediaType() == MetadataSourceType.AD
        val isRadio = mediaController.metadata?.isRadio ?: false
        intersection.forEach { widgetId ->
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_player).apply {
                getLaunchPendingIntent(context)?.let { setOnClickPendingIntent(R.id.widgetPlayerContainer, it) }
                // With no metadata, or in a stopped or error state, the widget shows the app name
                // and description and disables like and previous.
                if (mediaController.metadata == null || mediaController.playbackState?.state == PlaybackStateCompat.STATE_STOPPED || mediaController.playbackState?.state == PlaybackStateCompat.STATE_ERROR) {
                    setTextViewText(R.id.widgetTitle, context.getString(R.string.app_name))
                    setTextViewText(R.id.widgetSubtitle, context.getString(R.string.widget_description))
                    disableLikeAndPrevious(this)
                } else {
                    bindMetadata(this, mediaController)
                    val rating = mediaController.metadata?.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING)
                    bindLikeState(rating, this, context, isAd, isRadio)
                }
                // With no playback state, or during an ad, skip and play show disabled icons and
                // lose their click intents.
                if (mediaController.playbackState == null || isAd) {
                    setImageViewResource(R.id.skipButton, R.drawable.ic_skip_next_disabled)
                    setOnClickPendingIntent(R.id.skipButton, null)
                    setImageViewResource(R.id.playButton, R.drawable.ic_play_disabled)
                    setOnClickPendingIntent(R.id.playButton, null)
                } else {
                    bindPlaybackControls(context, this, mediaController)
                }
            }
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
        val difference = currentWidgetIds.minus(widgetIds)
        // Taken before the loop so that every new widget compares against the key from before this
        // pass, even after the first widget has updated lastMetadataKey.
        val previousMetadataKey = lastMetadataKey
        difference.forEach { widgetId ->
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_player).apply {
                getLaunchPendingIntent(context)?.let { setOnClickPendingIntent(R.id.widgetPlayerContainer, it) }
                // Unlike the full path, these fallback texts leave the like and previous buttons
                // as the layout defines them.
                if (mediaController.metadata == null) {
                    setTextViewText(R.id.widgetTitle, context.getString(R.string.app_name))
                    setTextViewText(R.id.widgetSubtitle, context.getString(R.string.widget_description))
                } else if (mediaController.playbackState?.state == PlaybackStateCompat.STATE_STOPPED || mediaController.playbackState?.state == PlaybackStateCompat.STATE_ERROR) {
                    setTextViewText(R.id.widgetTitle, context.getString(R.string.app_name))
                    setTextViewText(R.id.widgetSubtitle, context.getString(R.string.widget_description))
                } else {
                    // Rebind metadata and rating only when they differ from the last update
                    val metadataKey = "${mediaController.metadata.getTitle()}|${mediaController.metadata.getArtist()}|${mediaController.queueTitle}"
                    // When the key changes, the like state is first bound with no rating and is
                    // bound again below if the metadata carries a rating.
                    if (previousMetadataKey != metadataKey) {
                        bindMetadata(this, mediaController)
                        lastMetadataKey = metadataKey
                        bindLikeState(null, this, context, isAd, isRadio)
                        lastRating = null
                    }
                    val rating = mediaController.metadata.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING)
                    if (lastRating != rating) {
                        bindLikeState(rating, this, context, isAd, isRadio)
                    }
                }
                // A missing state or an ad disables both buttons. Otherwise the controls are
                // rebound only when the action mask differs from lastActions.
                if (mediaController.playbackState == null || isAd) {
                    setImageViewResource(R.id.skipButton, R.drawable.ic_skip_next_disabled)
                    setOnClickPendingIntent(R.id.skipButton, null)
                    setImageViewResource(R.id.playButton, R.drawable.ic_play_disabled)
                    setOnClickPendingIntent(R.id.playButton, null)
                } else if (mediaController.playbackState?.actions != lastActions) {
                    bindPlaybackControls(context, this, mediaController)
                }
            }
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
        widgetIds = currentWidgetIds
    }

    /**
     * The subtitle joins the artist and queue title with a dash, so artist "X" and queue "Mix"
     * give "X - Mix". A null queue title leaves just the artist, and a null artist leaves the
     * subtitle empty.
     */
    private fun bindMetadata(remoteViews: RemoteViews, mediaController: MediaControllerCompat) = remoteViews.apply {
        this.setTextViewText(R.id.widgetTitle, mediaController.metadata.getTitle())
        this.setTextViewText(R.id.widgetSubtitle, mediaController.metadata.getArtist().let {
            if (it != null) {
                if (mediaController.queueTitle != null) {
                    "$it - ${mediaController.queueTitle}"
                } else {
                    it
                }
            } else {
                ""
            }
        })
    }

    /**
     * Callers reach this only with a non-null playbackState. Skip is enabled only when the actions
     * include ACTION_SKIP_TO_NEXT and the state is neither stopped nor error.
     */
    private fun bindPlaybackControls(context: Context, remoteViews: RemoteViews, mediaController: MediaControllerCompat) = remoteViews.apply {
        if (mediaController.playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != PlaybackStateCompat.ACTION_SKIP_TO_NEXT || mediaController.playbackState?.state == PlaybackStateCompat.STATE_STOPPED || mediaController.playbackState?.state == PlaybackStateCompat.STATE_ERROR) {
            setImageViewResource(R.id.skipButton, R.drawable.ic_skip_next_disabled)
            setOnClickPendingIntent(R.id.skipButton, null)
        } else {
            // Once the skip limit is reached the icon shows as disabled, but the action_next
            // intent stays attached.
            setImageViewResource(R.id.skipButton, if (mediaController.metadata?.isSkipLimitReached() == true) R.drawable.ic_skip_next_disabled else R.drawable.ic_skip_next)
            setOnClickPendingIntent(R.id.skipButton, getActionPendingIntent(context, "action_next"))
        }
        // States not listed, such as none or connecting, leave the play button as the layout
        // defines it.
        when (mediaController.playbackState?.state) {
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                setImageViewResource(R.id.playButton, R.drawable.ic_pause)
                setOnClickPendingIntent(R.id.playButton, getActionPendingIntent(context, "action_pause"))
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                setImageViewResource(R.id.playButton, R.drawable.ic_play)
                setOnClickPendingIntent(R.id.playButton, getActionPendingIntent(context, "action_play"))
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR -> {
                setImageViewResource(R.id.playButton, R.drawable.ic_play_disabled)
                setOnClickPendingIntent(R.id.playButton, null)
            }
            else -> {}
        }
    }

    /**
     * Checks run in order: an ad disables like and previous; a non-radio item shows previous;
     * radio with a logged-in user shows unlike for a thumbs-up rating and like otherwise; radio
     * with a logged-out user hides both.
     */
    private fun bindLikeState(
        rating: RatingCompat?,
        remoteViews: RemoteViews,
        context: Context,
        isAd: Boolean,
        isRadio: Boolean
    ) = remoteViews.apply {
        if (isAd) {
            disableLikeAndPrevious(this)
        } else if (!isRadio) {
            showPreviousButton(context, this)
        } else if ((context.applicationContext as TunedApplication).applicationComponent.getUserRepository().isLoggedIn()) {
            // A rating counts as liked only when it is rated and thumb-up, so an unrated or
            // thumb-down rating shows the like button.
            if (rating != null && rating.isRated && rating.isThumbUp) {
                showUnlikeButton(context, this)
            } else {
                showLikeButton(context, this)
            }
        } else {
            hideLikeAndPrevious(this)
        }
    }

    /**
     * Keeps both buttons in place but switches them to disabled icons and removes their click
     * intents.
     */
    private fun disableLikeAndPrevious(remoteViews: RemoteViews) {
        remoteViews.apply {
            setImageViewResource(R.id.likeButton, R.drawable.ic_thumb_up_hollow_disabled)
            setOnClickPendingIntent(R.id.likeButton, null)
            setImageViewResource(R.id.previousButton, R.drawable.ic_skip_previous_disabled)
            setOnClickPendingIntent(R.id.previousButton, null)
        }
    }

    private fun hideLikeAndPrevious(remoteViews: RemoteViews) {
        remoteViews.apply {
            setViewVisibility(R.id.likeButton, View.GONE)
            setViewVisibility(R.id.previousButton, View.GONE)
        }
    }

    private fun showPreviousButton(context: Context, remoteViews: RemoteViews) {
        remoteViews.apply {
            // Like and previous share one slot, so showing previous hides like and drops like's
            // intent.
            setViewVisibility(R.id.likeButton, View.GONE)
            setOnClickPendingIntent(R.id.likeButton, null)
            setViewVisibility(R.id.previousButton, View.VISIBLE)
            setImageViewResource(R.id.previousButton, R.drawable.ic_skip_previous)
            setOnClickPendingIntent(R.id.previousButton, getActionPendingIntent(context, "action_previous"))
        }
    }

    private fun showUnlikeButton(context: Context, remoteViews: RemoteViews) {
        remoteViews.apply {
            setViewVisibility(R.id.likeButton, View.VISIBLE)
            setViewVisibility(R.id.previousButton, View.GONE)
            setImageViewResource(R.id.likeButton, R.drawable.ic_thumb_up_solid_highlighted)
            setOnClickPendingIntent(R.id.likeButton, getActionPendingIntent(context, "action_remove_rating"))
        }
    }

    /**
     * The hollow thumb sends action_like, while the highlighted solid thumb above sends
     * action_remove_rating.
     */
    private fun showLikeButton(context: Context, remoteViews: RemoteViews) {
        remoteViews.apply {
            setViewVisibility(R.id.likeButton, View.VISIBLE)
            setViewVisibility(R.id.previousButton, View.GONE)
            setImageViewResource(R.id.likeButton, R.drawable.ic_thumb_up_hollow)
            setOnClickPendingIntent(R.id.likeButton, getActionPendingIntent(context, "action_like"))
        }
    }

    companion object {
        /**
         * Broadcasts ACTION_APPWIDGET_UPDATE to this provider with every current widget id, and
         * the framework delivers that broadcast to onUpdate.
         */
        fun update(context: Context) {

            val intent = Intent(context, PlayerWidget::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, PlayerWidget::class.java)))
            }
            context.sendBroadcast(intent)
        }
    }
}
