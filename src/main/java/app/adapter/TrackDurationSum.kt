/*
 * Totals track durations as a Long, widening each before adding; an empty list gives 0.
 */
package app.adapter

import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.functions.Function

internal object TrackDurationSum : Function<List<Track>, Long> {
  override fun apply(tracks: List<Track>): Long = tracks.map { it.duration.toLong() }.sum()
}
