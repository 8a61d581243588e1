/*
 * Orders podcast/date pairs by their Long value, largest first, by swapping the operands.
 */
package app.adapter

import com.galraro.data.podcast.model.Podcast

class AddDateComparator : Comparator<Pair<Podcast, Long>> {

    override fun compare(o1: Pair<Podcast, Long>, o2: Pair<Podcast, Long>): Int = o2.second.compareTo(o1.second)

}
