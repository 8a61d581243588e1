package com.galraro.service.music.model

import com.galraro.data.product.model.TrackProduct

/**
 * The play queue of MusicPlayerController. [tracks] is the display order; the play order is a list
 * of display indexes (the same order unless shuffled), and [currentIndex] points into it (-1 before
 * the first track). [repeatMode]: 0 off, 1 one, 2 all.
 */
class TrackQueue(tracks: List<TrackProduct>) {

    private val displayTracks: MutableList<TrackProduct> = tracks.toMutableList()

    private val playOrder: MutableList<Int> = displayTracks.indices.toMutableList()

    private var shuffled = false

    var currentIndex: Int = -1

    var repeatMode: Int = 0

    var queueType: TrackQueueType = TrackQueueType.FULL_STREAM

    val tracks: List<TrackProduct>
        get() = displayTracks.toList()

    val tracksInPlayOrder: List<TrackProduct>
        get() = playOrder.map { displayTracks[it] }

    val indexInDisplayOrder: Int
        get() = playOrder.getOrNull(currentIndex) ?: -1

    fun current(): TrackProduct? = playOrder.getOrNull(currentIndex)?.let { displayTracks[it] }

    private fun nextIndex(): Int? {
        if (playOrder.isEmpty()) return null
        if (repeatMode == 1 && currentIndex in playOrder.indices) return currentIndex
        val index = currentIndex + 1
        return when {
            index < playOrder.size -> Math.max(index, 0)
            repeatMode == 2 -> 0
            else -> null
        }
    }

    fun peekNext(): TrackProduct? = nextIndex()?.let { displayTracks[playOrder[it]] }

    fun next(): TrackProduct? {
        val index = nextIndex() ?: return null
        currentIndex = index
        return displayTracks[playOrder[index]]
    }

    fun hasNext(): Boolean = nextIndex() != null

    fun hasPrevious(): Boolean = currentIndex > 0 || (repeatMode == 2 && playOrder.size > 1)

    /**
     * A station queue asks for more tracks while fewer than two are left after the current one.
     */
    fun requireMoreTracks(): Boolean = playOrder.size - (currentIndex + 1) < 2

    fun addToEnd(newTracks: List<TrackProduct>) {
        newTracks.forEach {
            displayTracks.add(it)
            playOrder.add(displayTracks.lastIndex)
        }
    }

    /**
     * Puts the tracks right after the current one, in display order and in play order.
     */
    fun addToNext(newTracks: List<TrackProduct>) {
        val displayPosition = indexInDisplayOrder + 1
        displayTracks.addAll(displayPosition, newTracks)
        for (i in playOrder.indices) {
            if (playOrder[i] >= displayPosition) playOrder[i] += newTracks.size
        }
        playOrder.addAll(currentIndex + 1, newTracks.indices.map { displayPosition + it })
    }

    fun clear() {
        displayTracks.clear()
        playOrder.clear()
        currentIndex = -1
    }

    /**
     * Moves a track in display order; the current track stays current.
     */
    fun move(from: Int, to: Int) {
        if (from == to || from !in displayTracks.indices || to !in displayTracks.indices) return
        displayTracks.add(to, displayTracks.removeAt(from))
        for (i in playOrder.indices) {
            val index = playOrder[i]
            playOrder[i] = when {
                index == from -> to
                from < to && index in (from + 1)..to -> index - 1
                from > to && index in to until from -> index + 1
                else -> index
            }
        }
        if (!shuffled) {
            val current = playOrder.getOrNull(currentIndex)
            playOrder.sort()
            if (current != null) currentIndex = current
        }
    }

    /**
     * Removes the track at a display index. The current index steps back when the removed track
     * was at or before it, so next() goes on with the track that followed.
     */
    fun remove(index: Int) {
        if (index !in displayTracks.indices) return
        displayTracks.removeAt(index)
        val playPosition = playOrder.indexOf(index)
        playOrder.removeAt(playPosition)
        for (i in playOrder.indices) {
            if (playOrder[i] > index) playOrder[i] -= 1
        }
        if (playPosition <= currentIndex) currentIndex -= 1
    }

    /**
     * Shuffles the play order. The track at [startIndex] (display order), or else the current
     * track, comes first and becomes current; with neither the whole queue is shuffled.
     */
    fun enableShuffle(startIndex: Int? = null) {
        val first = startIndex?.takeIf { it in displayTracks.indices } ?: playOrder.getOrNull(currentIndex)
        val rest = displayTracks.indices.filter { it != first }.shuffled()
        playOrder.clear()
        if (first != null) {
            playOrder.add(first)
            currentIndex = 0
        }
        playOrder.addAll(rest)
        shuffled = true
    }

    /**
     * Back to display order, keeping the current track current.
     */
    fun disableShuffle() {
        val current = playOrder.getOrNull(currentIndex)
        playOrder.clear()
        playOrder.addAll(displayTracks.indices)
        if (current != null) currentIndex = current
        shuffled = false
    }

    companion object {
        enum class TrackQueueType {
            FULL_STREAM,
            PODCAST,
            STATION,
            OFFLINE_STATION
        }
    }
}
