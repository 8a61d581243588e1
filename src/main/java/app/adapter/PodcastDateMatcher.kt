/*
 * Sorts podcasts newest first by looking up each id's added date in addDateList; a podcast without
 * an entry makes first() throw.
 */
package app.adapter

import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.functions.Function

class PodcastDateMatcher(private val addDateList: List<Pair<Int, Long>>) : Function<List<Podcast>, List<Podcast>> {

    override fun apply(it: List<Podcast>): List<Podcast> = it.map {
        val row = addDateList.first { pair -> pair.first == it.id }
        Pair(it, row.second)
    }.sortedWith(AddDateComparator()).map { it.first }

}
