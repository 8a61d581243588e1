/*
 * Returns only the timestamp of each play that queryPlaysSince finds for the given since value.
 */
package app.data.realm.ops

import com.galraro.common.util.queryPlaysSince
import io.realm.Realm

internal class LoadPlayTimestampsQuery(private val since: Long) : (Realm) -> List<Long> {
    override fun invoke(realm: Realm) = realm.queryPlaysSince(since).map { it.timestamp }
}
