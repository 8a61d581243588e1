package app.adapter

import com.galraro.data.podcast.model.Episode
import i.a.b.d.n_2

object EpisodeDurationSummer : n_2<MutableList<Episode>, Long> {

    /**
     * Adds up every episode's duration; an empty list gives 0.
     */
    override fun apply(list: MutableList<Episode>): Long = list.map { it.duration }.sum()

}
