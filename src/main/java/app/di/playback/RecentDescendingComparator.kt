/*
 * Orders product pairs by their Long value, largest first, for most-recent-first lists.
 */
package app.di.playback

import com.galraro.data.product.model.Product
import java.util.Comparator

class RecentDescendingComparator<T : Pair<Product, Long>> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o2.second, o1.second)
    }
}
