/*
 * Returns the timestamp of each skip record queried from the given Realm.
 */
package app.data.realm.ops

import com.galraro.common.util.querySkips
import io.realm.Realm

object SkipTimestampListLoader : (Realm) -> List<Long> {

    override fun invoke(it: Realm): List<Long> = it.querySkips().map { skip -> skip.timestamp }

}
