/*
 * Reduces an episode list to the sum of its durations; an empty list gives 0.
 */
package app.adapter

import com.galraro.data.podcast.model.Episode
import io.reactivex.rxjava3.functions.Function

object EpisodeDurationSummer : Function<List<Episode>, Long> {

    override fun apply(list: List<Episode>): Long = list.map { it.duration }.sum()

}
