package com.galraro.presentation.player.view

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Base class for player controls views
 */
abstract class BasePlayerControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Subclasses stack their controls top to bottom.
     */
    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Binds media controller
     * @param mediaController media controller for the player
     */
    abstract fun bindMediaController(mediaController: MediaControllerCompat)

    /**
     * Updates player playback state
     * @param mediaController media controller for the player
     */
    abstract fun updatePlaybackState(mediaController: MediaControllerCompat, animate: Boolean = false)

    /**
     * Lifecycle hooks default to doing nothing, so subclasses override only the events they react
     * to.
     */
    open fun onHidden() {}

    open fun onShown() {}

    open fun onPlayStarted() {

    }

    open fun onPlayStopped() {

    }

    open fun onSeekStarted() {

    }

    open fun onSeekFinished() {

    }
}
