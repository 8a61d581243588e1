/*
 * Counts the plays returned by queryExpiredPlays for the cutoff, deletes all of them, and returns
 * the count taken before deletion.
 */
package app.data.realm.ops

import com.galraro.common.util.queryExpiredPlays
import io.realm.Realm

internal class CountPlaysQuery(private val cutoff: Long) : (Realm) -> Int {
    override fun invoke(realm: Realm) = countPlays(realm)

    private fun countPlays(realm: Realm) =
            realm.queryExpiredPlays(cutoff).let { result ->
                val count = result.size
                // The size is read first because deleting empties the live result, which would
                // then report zero.
                result.deleteAllFromRealm()
                count
            }
}
