package com.galraro.presentation.player.view

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ad.dialog.AdDialog
import ad.dialog.StakkarDialog
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.hideDialog
import com.galraro.common.util.isAd
import com.galraro.common.util.isStakkar
import com.galraro.common.util.mediaId
import com.galraro.common.util.toast
import io.deedo.deedomusic.R
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * The player every screen holds at its bottom: a collapsed bar while something is queued, which a
 * tap expands into the full player (the library layout player with config.useHpLayout(), else
 * the expanded player). It follows the media session; state listeners hear whether the bar takes
 * room at the bottom.
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @Inject lateinit var analytics: Analytics

    @Inject lateinit var mediaSession: MediaSessionCompat

    @Inject lateinit var config: AppConfig

    private lateinit var collapsedView: CollapsedPlayerContentView
    private lateinit var expandedContainer: ViewGroup
    private var expandedView: CollapsedPlayerContentView? = null
    private var expanded = false
    private val stateListeners = mutableListOf<(Boolean) -> Unit>()

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            updateVisibility()
            showAdDialog(metadata)
        }
    }

    init {
        if (!isInEditMode) {
            (context.applicationContext as TunedApplication).appComponent.inject(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return
        collapsedView = findViewById(R.id.collapsedPlayer)
        expandedContainer = findViewById(R.id.expandedPlayerContainer)
        val expandedLayout = if (config.useHpLayout()) R.layout.view_player_expanded_hp else R.layout.view_player_expanded
        val content = LayoutInflater.from(context).inflate(expandedLayout, expandedContainer, false) as CollapsedPlayerContentView
        expandedContainer.addView(content)
        expandedView = content
        content.findViewById<View>(R.id.btCollapsePlayer)?.setOnClickListener { collapseIfExpanded() }
        collapsedView.setOnClickListener { expand() }
        val controller = mediaSession.controller
        collapsedView.bindMediaController(controller)
        content.bindMediaController(controller)
        controller.registerCallback(controllerCallback)
        instances.add(WeakReference(this))
        updateVisibility()
    }

    fun isExpanded(): Boolean = expanded

    fun expand() {
        if (expanded || mediaSession.controller.metadata == null) return
        expanded = true
        expandedContainer.visibility = View.VISIBLE
        collapsedView.visibility = View.GONE
        expandedView?.onShown()
        notifyState()
    }

    /**
     * Collapses the expanded player; returns whether there was anything to collapse.
     */
    fun collapseIfExpanded(): Boolean {
        if (!expanded) return false
        if (expandedView?.onBackPressed() == true) return true
        expanded = false
        expandedContainer.visibility = View.GONE
        expandedView?.onHidden()
        updateVisibility()
        return true
    }

    fun addStateListener(listener: (Boolean) -> Unit) {
        stateListeners.add(listener)
        listener(isBarShown())
    }

    fun removeStateListener(listener: (Boolean) -> Unit) {
        stateListeners.remove(listener)
    }

    /** The holding screen is paused. */
    fun releaseDialogs() {
        collapsedView.onPlayerPause()
        expandedView?.onPlayerPause()
    }

    /** The holding screen is resumed: the views are brought up to date with the session. */
    fun resetState() {
        val controller = mediaSession.controller
        collapsedView.bindMediaController(controller)
        expandedView?.bindMediaController(controller)
        collapsedView.onPlayerResume()
        expandedView?.onPlayerResume()
        updateVisibility()
    }

    /** The holding screen is destroyed. */
    fun detachFromWindow() {
        mediaSession.controller.unregisterCallback(controllerCallback)
        collapsedView.unbindMediaController()
        expandedView?.unbindMediaController()
        instances.removeAll { it.get() == null || it.get() == this }
    }

    /** An audio ad, or a sponsored spot that does not hide its dialog, opens its dialog over the screen in front, once per item. */
    private fun showAdDialog(metadata: MediaMetadataCompat?) {
        if (metadata == null || metadata.mediaId == shownAdId || attached().lastOrNull() != this) return
        when {
            metadata.isAd -> AdDialog(context).show()
            metadata.isStakkar && !metadata.hideDialog -> StakkarDialog(context).show()
            else -> return
        }
        shownAdId = metadata.mediaId
    }

    private fun isBarShown() = visibility == View.VISIBLE && !expanded

    private fun updateVisibility() {
        val hasMedia = mediaSession.controller.metadata != null
        visibility = if (hasMedia) View.VISIBLE else View.GONE
        if (!hasMedia && expanded) {
            expanded = false
            expandedContainer.visibility = View.GONE
            expandedView?.onHidden()
        }
        collapsedView.visibility = if (expanded) View.GONE else View.VISIBLE
        notifyState()
    }

    private fun notifyState() {
        val shown = isBarShown()
        stateListeners.toList().forEach { it(shown) }
    }

    companion object {
        private val instances = mutableListOf<WeakReference<PlayerView>>()

        private var shownAdId: String? = null

        /**
         * Set to skip the next automatic show, e.g. when the queue screen closes after a skip.
         */
        @JvmStatic
        var skipAutoShow = false

        private fun attached() = instances.mapNotNull { it.get() }.filter { it.isAttachedToWindow }

        /** Expands the player of the screen in front, unless the next show is to be skipped. */
        @JvmStatic
        fun show() {
            if (skipAutoShow) {
                skipAutoShow = false
                return
            }
            attached().lastOrNull()?.post { attached().lastOrNull()?.expand() }
        }

        /** Collapses every expanded player. */
        @JvmStatic
        fun dismiss() {
            attached().forEach { view -> view.post { view.collapseIfExpanded() } }
        }

        /** Tells the user that no more skips are left. */
        @JvmStatic
        fun onSkipLimitReached() {
            attached().lastOrNull()?.let { view ->
                view.post { view.context.toast(R.string.skip_limit_reached_message) }
            }
        }
    }
}
