/*
 * Each run hops to the UI thread, reads the player's current position there and passes it to the
 * activity's queue controller through seekTo.
 */
package com.galraro.presentation.videoplayer.view

import com.google.android.exoplayer2.ExoPlayer

internal class PlaybackPositionPoller(private val exoPlayer: ExoPlayer, private val activity: VideoPlayerActivity) : Runnable {

    override fun run() {
        activity.runOnUiThread {
            activity.playerController.seekTo(exoPlayer.currentPosition)
        }
    }
}
