/*
 * Restores the queue list's highlighted selection from a saved bundle; posted as a Runnable so it
 * runs on the main thread after a delay.
 */
package com.galraro.presentation.videoplayer.view

import android.os.Bundle

import com.galraro.presentation.track.DragDropTrackAdapter

import kotlinx.android.synthetic.main.activity_player_queue.rvTracks

internal class RestoreSelectionTask(private val bundle: Bundle, private val activity: VideoPlayerQueueActivity) : Runnable {

    override fun run() {
        // Missing keys default to -1 for both the track id and the index.
        val trackId = bundle.getInt("current_track_id_key", -1)
        val index = bundle.getInt("current_index_key", -1)
        val audioAdapter = activity.rvTracks.adapter as DragDropTrackAdapter
        audioAdapter.restoreSelection(Pair(trackId, index))
    }

}
