/*
 * Counts the skips returned by queryExpiredSkips for the cutoff, deletes all of them, and returns
 * the count taken before deletion.
 */
package app.data.realm.ops

import com.galraro.common.util.queryExpiredSkips
import io.realm.Realm

internal class CountSkipsQuery(private val cutoff: Long) : (Realm) -> Int {
    override fun invoke(realm: Realm) = countSkips(realm)

    private fun countSkips(realm: Realm) =
            realm.queryExpiredSkips(cutoff).let { result ->
                val count = result.size
                // The size is read first because deleting empties the live result, which would
                // then report zero.
                result.deleteAllFromRealm()
                count
            }
}
