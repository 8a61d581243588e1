/*
 * Sums track durations, widened to Long before adding; an empty list sums to 0.
 */
package app.adapter

import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.functions.Function

internal object PlaylistDurationSum : Function<List<Track>, Long> {
  override fun apply(playlists: List<Track>): Long = playlists.map { it.duration.toLong() }.sum()
}
