/*
 * Orders releases by name regardless of case, lowercasing both names in the default locale before
 * a natural string comparison.
 */
package app.mydownloads.presenter

import com.galraro.data.album.model.Release
import java.util.Locale

class ReleaseNameComparator : Comparator<Release> {

    override fun compare(lhs: Release, rhs: Release): Int {
        val lhsValue = lhs.name.toLowerCase(Locale.getDefault())
        val rhsValue = rhs.name.toLowerCase(Locale.getDefault())
        return compareValues(lhsValue, rhsValue)
    }
}
