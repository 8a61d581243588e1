package com.galraro.service.video.model

import android.support.v4.media.session.PlaybackStateCompat
import app.playback.PlayQueue
import com.galraro.data.track.model.Track

class VideoQueue(initialItems: Collection<Track>) : PlayQueue<Track>(initialItems) {
  // When shuffled, maps the current queue position to the position in the displayed list
  val indexInDisplayOrder get() =
      if (shuffleMode != PlaybackStateCompat.SHUFFLE_MODE_ALL)
        currentIndex
      else {
        // A negative currentIndex means no item is current yet, so the first shuffled position is
        // reported instead.
        if (currentIndex < 0)
          shuffleIndexes[0]
        else
          shuffleIndexes[currentIndex]
      }

  /**
   * index is a display-order position; under shuffle it goes to enableShuffle rather than into
   * currentIndex.
   */
  fun skipToIndexInDisplayOrder(index: Int) {
    if (shuffleMode != PlaybackStateCompat.SHUFFLE_MODE_ALL)
      currentIndex = index
    else
      enableShuffle(index)
  }
}
