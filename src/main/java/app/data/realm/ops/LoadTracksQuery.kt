/*
 * Deletes every object from queryTrackHistories(false) and returns the result as Any.
 */
package app.data.realm.ops

import com.galraro.common.util.queryTrackHistories
import io.realm.Realm

internal object LoadTracksQuery : (Realm) -> Any {
    override fun invoke(realm: Realm): Any = realm.queryTrackHistories(false).deleteAllFromRealm()
}
