package playback.queue

import android.os.Bundle
import app.playback.PlaybackUseCase
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.putPairs
import com.galraro.common.util.subscribeEmpty
import com.galraro.data.live.model.LiveShow
import com.galraro.data.track.model.Track
import com.galraro.service.video.model.VideoQueue

class QueueController(private val playbackManager: PlaybackUseCase) {

    private var queue: VideoQueue? = null
    private var position = 0L
    private var sessionId: String? = null
    private var callbacks: MutableList<QueueCallback> = mutableListOf()

    /**
     * Callers must check the queue first; the position goes back to 0 for the new item.
     */
    private fun playCurrentTrack() {
        position = 0L
        val current = queue!!.current()
        if (current == null) {
            callbacks.forEach { it.onEvent(0) }
            return
        }
        callbacks.forEach { it.onTrackChanged(current) }
        queue?.current()?.apply {
            subscribeEmpty(playbackManager.createProductForSource(playerSource!!).cacheOnMainThread())
        }
    }

    private fun advanceQueue() {
        if (queue == null) {
            callbacks.forEach { it.onEvent(0) }
            return
        }

        // Status 1 marks the end of the queue, while status 0 means there is nothing to play.
        if (!queue!!.hasNext()) {
            callbacks.forEach { it.onEvent(1) }
            return
        }

        queue!!.next() ?: run {
            callbacks.forEach { it.onEvent(0) }
            return
        }

        playCurrentTrack()
    }

    private fun rewindQueue() {
        if (queue == null) {
            callbacks.forEach { it.onEvent(0) }
            return
        }

        // With no earlier item, the current one is played again from the start.
        if (queue!!.hasPrevious() && queue!!.previous() == null) {
            callbacks.forEach { it.onEvent(0) }
            return
        }

        playCurrentTrack()
    }

    private fun reset() {
        queue = null
        position = 0L
        sessionId = null
    }

    private fun setRepeatMode(mode: Int) {
        playbackManager.setRepeatMode(mode, true)
        queue?.repeatMode = mode
        callbacks.forEach { cb -> cb.onRepeatModeChanged(queue!!.repeatMode) }
    }

    fun seekTo(position: Long) {
        this.position = position
        queue?.current()?.let {
            subscribeEmpty(playbackManager.logTrackPlayback(it.playerSource!!, it, position, sessionId).cacheOnMainThread())
        }
    }

    /**
     * State is cleared before listeners hear status 3, so hasQueue() is already false for them.
     */
    fun stop() {
        reset()
        playbackManager.clearSessions()
        callbacks.forEach { it.onEvent(3) }
    }

    fun getTracks() = queue?.tracks

    /**
     * Plays the current item again, e.g. after the queue screen picked another one.
     */
    fun reloadQueue() {
        if (queue != null) playCurrentTrack()
    }

    /**
     * Sends the queue-changed event (2) with the current index and item again.
     */
    fun refreshQueue() {
        if (hasQueue()) {
            val bundle = Bundle()
            bundle.putPairs(
                "current_index_key" to queue?.indexInDisplayOrder,
                "current_track_id_key" to queue?.current()?.id
            )
            callbacks.forEach { it.onEvent(2, bundle) }
        }
    }

    fun hasQueue() = queue != null

    fun notifyModeChanged() {
        if (hasQueue()) {
            callbacks.forEach { it.onShuffleModeChanged(queue!!.shuffleMode) }
            callbacks.forEach { it.onRepeatModeChanged(queue!!.repeatMode) }
        }
    }

    fun playLiveShow(liveShow: LiveShow, position: Long, sessionId: String?) {
        subscribeEmpty(playbackManager.logLivePlayback(liveShow, position, sessionId).cacheOnMainThread())
    }

    fun moveTrack(from: Int, to: Int) {
        queue!!.move(from, to)
        val bundle = Bundle()
        bundle.putPairs(
            "current_index_key" to queue?.indexInDisplayOrder,
            "current_track_id_key" to queue?.current()?.id
        )
        callbacks.forEach { callback ->
            callback.onEvent(2, bundle)
        }
    }

    fun skipToNext() {
        queue?.current()?.apply {
            subscribeEmpty(playbackManager.logTrackFinish(playerSource!!, this, sessionId).cacheOnMainThread())
        }
        advanceQueue()
    }

    fun skipToPrevious() {
        // Lowers the index so the following advanceQueue() step plays the earlier item; repeat one
        // (1) keeps the index as is.
        queue!!.let { q ->
            if (q.repeatMode != 1) {
                q.setCurrentIndex(q.currentIndex - 2)
            }
        }
        advanceQueue()
    }

    /**
     * Get the current video and the last playback position, if there is a queue
     *
     * @return - A [QueueInfo] with the current video and position, or null without a queue
     */
    fun getQueueInfo(): QueueInfo? {
        return if (queue == null) null else QueueInfo(queue!!.current(), position)
    }

    fun skipToIndex(index: Int) {
        queue!!.skipToIndexInDisplayOrder(index)
        val bundle = Bundle()
        bundle.putPairs(
            "current_index_key" to queue?.indexInDisplayOrder,
            "current_track_id_key" to queue?.current()?.id
        )
        callbacks.forEach { callback ->
            callback.onEvent(2, bundle)
        }
    }


    /**
     * Update the session id that tracks current plays
     *
     * @param sessionId - The new session id
     */
    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
        playbackManager.addSession(sessionId)
    }


    fun playNext() {
        // A user skip drops single-item repeat to repeat all so the queue can move on.
        if (queue?.repeatMode == 1) {
            setRepeatMode(2)
        }
        // Logged before advancing so the skip records the item and position that were playing.
        queue?.current()?.let { track ->
            subscribeEmpty(
                playbackManager
                    .logTrackSkip(
                        source = track.playerSource!!,
                        trackProduct = track,
                        position = position,
                        sessionId = sessionId
                    ).cacheOnMainThread()
            )
        }
        advanceQueue()
    }

    fun playPrevious() {
        if (queue?.repeatMode == 1) {
            // Repeat one is dropped only when there is an earlier item to move to.
            if (queue!!.hasPrevious()) {
                setRepeatMode(2)
            }
        }
        rewindQueue()
    }

    /**
     * The index is placed one before the target because advanceQueue() ends by calling next()
     * before playing.
     */
    fun loadQueue(videos: List<Track>, currentIndex: Int?, enableShuffle: Boolean, forceDisable: Boolean) {
        reset()
        queue = VideoQueue(videos)

        // An explicit enable wins over forceDisable; with neither flag set, the stored shuffle
        // setting is used.
        val shuffleEnabled = when {
            enableShuffle -> true
            forceDisable -> false
            else -> playbackManager.isShuffle(true)
        }
        playbackManager.setShuffle(shuffleEnabled, true)
        if (shuffleEnabled) {
            if (currentIndex != null) {
                queue!!.enableShuffle(currentIndex)
                queue!!.setCurrentIndex(queue!!.currentIndex - 1)
            } else {
                queue!!.enableShuffle()
            }
        } else {
            queue!!.apply {
                disableShuffle()
                setCurrentIndex((currentIndex ?: 0) - 1)
            }
        }
        queue!!.repeatMode = playbackManager.getRepeatMode(true)
        // In repeat one (1) the index is raised back by one before the final advance.
        if (queue!!.repeatMode == 1) {
            queue!!.setCurrentIndex(queue!!.currentIndex + 1)
        }
        callbacks.forEach { it.onShuffleModeChanged(queue!!.shuffleMode) }
        callbacks.forEach { it.onRepeatModeChanged(queue!!.repeatMode) }
        advanceQueue()
    }

    fun cycleRepeatMode(mode: Int? = null) {
        // Cycles none (0) -> all (2) -> one (1) -> none (0)
        val newMode = mode ?: when (playbackManager.getRepeatMode(true)) {
            0 -> 2
            2 -> 1
            else -> 0
        }
        setRepeatMode(newMode)
    }

    fun toggleShuffle(enable: Boolean? = null) {
        playbackManager.setShuffle(enable ?: !playbackManager.isShuffle(true), true)
        // Reads the stored setting back after writing it, so the queue follows whatever was saved.
        if (playbackManager.isShuffle(true)) {
            queue?.enableShuffle()
        } else {
            queue?.disableShuffle()
        }
        queue?.let { q ->
            callbacks.forEach { it.onShuffleModeChanged(q.shuffleMode) }
        }

    }


    /**
     * Add a [QueueCallback] to the controller
     *
     * @param callback - The callback to add
     */
    fun addCallback(callback: QueueCallback) {
        callbacks.add(callback)
        // Every registered callback gets the change event, not just the new one.
        if (hasQueue()) {
            val bundle = Bundle()
            bundle.putPairs(
                "current_index_key" to queue?.indexInDisplayOrder,
                "current_track_id_key" to queue?.current()?.id
            )
            callbacks.forEach { cb ->
                cb.onEvent(2, bundle)
            }
        }
    }

    /**
     * Remove a [QueueCallback] from the controller if it was previously added
     *
     * @param callback - The callback to remove
     */
    fun removeCallback(callback: QueueCallback) {
        callbacks.remove(callback)
    }

    fun removeAt(
        position: Int? = null,
        considerAsEnded: Boolean = false
    ) {
        // Decided before remove() because the current index can shift once the item is gone; a
        // null position means the current item.
        val removingCurrent = (position == null || (queue!!.currentIndex == position))
        val removingPos = position ?: queue!!.currentIndex
        queue!!.remove(removingPos)
        // Ending the current item moves the index up by one, so no further advance is made below.
        if (considerAsEnded && removingCurrent) {
            queue!!.setCurrentIndex(queue!!.currentIndex + 1)
        }
        // With repeat all (2) or one (1), running off the end wraps back to the first item.
        if (queue!!.current() == null) {
            if (playbackManager.getRepeatMode(true) == 2 ||
                playbackManager.getRepeatMode(true) == 1
            ) {
                queue!!.setCurrentIndex(0)
            }
        }
        if (removingCurrent) {
            if (playbackManager.getRepeatMode(true) == 1) {
                setRepeatMode(2)
            }
            // A plain removal of the current item starts the next one; an ended item was already
            // stepped past above.
            if (!considerAsEnded) {
                advanceQueue()
            }
        }
        // An emptied queue is torn down through stop(), which sends status 3 instead of a change
        // event.
        if (queue!!.isEmpty()) {
            stop()
        } else {
            val bundle = Bundle()
            bundle.putPairs(
                "current_index_key" to queue?.indexInDisplayOrder,
                "current_track_id_key" to queue?.current()?.id
            )
            callbacks.forEach { callback ->
                callback.onEvent(2, bundle)
            }
        }
    }

    interface QueueCallback {
        fun onTrackChanged(track: Track)

        /**
         * Status codes sent: 0 nothing to play, 1 end of the queue, 2 queue changed (with [data]), 3 queue cleared
         */
        fun onEvent(status: Int, data: Bundle? = null)
        fun onRepeatModeChanged(mode: Int)
        fun onShuffleModeChanged(mode: Int)
    }

    data class QueueInfo(val currentTrack: Track?, val lastPosition: Long)

}
