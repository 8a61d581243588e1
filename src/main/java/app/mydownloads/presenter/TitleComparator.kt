/*
 * Orders podcasts by title, lowercased in the default locale first so that letter case does not
 * affect the order.
 */
package app.mydownloads.presenter

import com.galraro.data.podcast.model.Podcast
import java.util.Locale

class TitleComparator : Comparator<Podcast> {
    override fun compare(p0: Podcast, p1: Podcast): Int {
        val v1 = p0.title.toLowerCase(Locale.getDefault())
        val v2 = p1.title.toLowerCase(Locale.getDefault())
        return compareValues(v1, v2)
    }
}
