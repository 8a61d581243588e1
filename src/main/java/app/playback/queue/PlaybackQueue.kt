/*
 * Keeps a DmVideoQueue of videos, which holds the cursor, repeat mode and shuffle mode, and
 * reports changes to registered QueueListener objects. loadVideos replaces the queue and moves to
 * the start video. next, advance and retreat move the cursor, and each move that lands on a video
 * first resets the stored playback position to 0 and then calls onVideoChanged. With no queue, or
 * no video to move to, listeners get onQueueEnd with code 0 or 1 instead. Listeners are called in
 * the order they were added, and reset leaves them registered.
 */
package app.playback.queue

import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.service.video.model.DmVideoQueue

class PlaybackQueue {
    private var queue: DmVideoQueue? = null
    private var playbackPosition: Int = 0
    private var queueDisplayEnabled: Boolean = false
    private val listeners = mutableListOf<QueueListener>()

    /**
     * Snapshot returned by getQueueInfo. Equality and hashCode cover all three fields, so two
     * snapshots with the same video, position and flag compare equal.
     */
    class QueueInfo(
            private val currentVideo: DmVideo?,
            private val lastPlaybackPosition: Int,
            private val queueDisplayEnabled: Boolean) {

        fun getCurrentVideo(): DmVideo? {
            return currentVideo
        }

        fun isQueueDisplayEnabled(): Boolean {
            return queueDisplayEnabled
        }

        fun getLastPlaybackPosition(): Int {
            return lastPlaybackPosition
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return (other is QueueInfo) &&
                    currentVideo == other.currentVideo &&
                    lastPlaybackPosition == other.lastPlaybackPosition &&
                    queueDisplayEnabled == other.queueDisplayEnabled
        }

        override fun hashCode(): Int {
            var result = currentVideo?.hashCode() ?: 0
            result = 31 * result + lastPlaybackPosition
            result = 31 * result + if (queueDisplayEnabled) 1 else 0
            return result
        }

        override fun toString(): String {
            return "QueueInfo(currentVideo=$currentVideo, " +
                    "lastPlaybackPosition=$lastPlaybackPosition, enableQueueDisplay=$queueDisplayEnabled)"
        }
    }

    interface QueueListener {

        fun onVideoChanged(video: DmVideo)

        fun onQueueEnd(reason: Int)

        fun onRepeatModeChanged(repeatMode: Int)

        fun onShuffleModeChanged(shuffleMode: Int)
    }

    // Computation methods

    fun hasQueue(): Boolean {
        return queue != null
    }

    /**
     * Needs a non-null queue, which every caller checks first. It reports queue.current() rather
     * than a passed-in video, so movePrevious can also use it when the cursor did not move.
     */
    private fun notifyCurrentVideo() {
        // Reset playback position
        playbackPosition = 0

        val next = queue!!.current() ?: // No videos left in the queue
        return run {
            for (listener in listeners) {
                listener.onQueueEnd(0)
            }
        }

        for (listener in listeners) {
            listener.onVideoChanged(next)
        }
    }

    private fun moveNext() {
        if (queue == null) {
            for (listener in listeners) {
                listener.onQueueEnd(0)
            }
            return
        }

        // Code 1 is sent only here, when hasNext() is false. A missing queue or a null result from
        // next() gives code 0.
        if (!queue!!.hasNext()) {
            for (listener in listeners) {
                listener.onQueueEnd(1)
            }
            return
        }

        val next = queue!!.next()
        if (next == null) {
            for (listener in listeners) {
                listener.onQueueEnd(0)
            }
            return
        }

        notifyCurrentVideo()
    }

    private fun movePrevious() {
        if (queue == null) {
            for (listener in listeners) {
                listener.onQueueEnd(0)
            }
            return
        }

        // With no previous video the cursor stays put, and the current video is reported again,
        // starting from position 0.
        if (queue!!.hasPrevious()) {
            val previous = queue!!.previous()
            if (previous == null) {
                for (listener in listeners) {
                    listener.onQueueEnd(0)
                }
                return
            }
        }

        notifyCurrentVideo()
    }

    private fun reset() {
        queue = null
        playbackPosition = 0
        queueDisplayEnabled = false
    }

    // Control methods

    fun next() {
        moveNext()
    }

    fun addListener(listener: QueueListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: QueueListener) {
        listeners.remove(listener)
    }

    fun getQueueInfo(): QueueInfo? {
        if (queue == null) return null
        return QueueInfo(queue!!.current(), playbackPosition, queueDisplayEnabled)
    }

    fun advance() {
        // Repeat mode 1 is switched to 2 before moving on
        if (queue?.getRepeatMode() == 1) {
            queue!!.setRepeatMode(2)
            for (listener in listeners) {
                listener.onRepeatModeChanged(queue!!.getRepeatMode())
            }
        }

        moveNext()
    }

    fun retreat() {
        if (queue?.getRepeatMode() == 1) {
            // Unlike advance, the switch from 1 to 2 happens only when there is a previous video
            // to move to.
            if (queue!!.hasPrevious()) {
                queue!!.setRepeatMode(2)
                for (listener in listeners) {
                    listener.onRepeatModeChanged(queue!!.getRepeatMode())
                }
            }
        }

        movePrevious()
    }

    fun loadVideos(videos: List<DmVideo>, startIndex: Int?, shuffle: Boolean, queueDisplayEnabled: Boolean) {
        this.reset()
        val newQueue = DmVideoQueue(videos)
        this.queue = newQueue
        this.queueDisplayEnabled = queueDisplayEnabled

        if (shuffle) {
            if (startIndex != null) {
                newQueue.enableShuffle(startIndex)
                // Uses the same one-step-back offset as the unshuffled branch, applied to whatever
                // index enableShuffle(startIndex) left.
                queue!!.setCurrentIndex(queue!!.getCurrentIndex() - 1)
            } else {
                newQueue.enableShuffle()
            }
        } else {
            newQueue.disableShuffle()
            // The index is set one before the start because the closing moveNext calls
            // queue.next() before reporting. For example, startIndex 3 gives setCurrentIndex(2),
            // and a null startIndex gives -1.
            queue!!.setCurrentIndex((startIndex ?: 0) - 1)
        }

        // Listeners receive the shuffle mode before moveNext reports the first video.
        for (listener in listeners) {
            listener.onShuffleModeChanged(queue!!.getShuffleMode())
        }

        moveNext()
    }

    fun cycleRepeatMode() {
        // Cycles repeat mode 0 -> 2 -> 1 -> 0
        when (queue?.getRepeatMode()) {
            0 -> {
                queue!!.setRepeatMode(2)
            }
            2 -> {
                queue!!.setRepeatMode(1)
            }
            1 -> {
                queue!!.setRepeatMode(0)
            }
        }

        // With no queue, the when above matched null and changed nothing, so no listener is
        // called. A mode other than 0, 2 or 1 is left as is but is still reported.
        if (queue == null) return

        for (listener in listeners) {
            listener.onRepeatModeChanged(queue!!.getRepeatMode())
        }
    }

    fun toggleShuffle() {
        when (queue?.getShuffleMode()) {
            0 -> {
                queue!!.enableShuffle()
            }
            1 -> {
                queue!!.disableShuffle()
            }
        }

        // As in cycleRepeatMode, a null queue returns silently, and a mode other than 0 or 1 is
        // reported unchanged.
        if (queue == null) return

        for (listener in listeners) {
            listener.onShuffleModeChanged(queue!!.getShuffleMode())
        }
    }

    /**
     * The value is stored without checks and shows up in getQueueInfo until the next video change
     * resets it to 0.
     */
    fun setPlaybackPosition(position: Int) {
        playbackPosition = position
    }
}
