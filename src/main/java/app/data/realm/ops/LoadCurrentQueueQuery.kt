/*
 * Deletes every object from queryProducts and returns deleteAllFromRealm's result as Any.
 */
package app.data.realm.ops

import com.galraro.common.util.queryProducts
import io.realm.Realm

internal object LoadCurrentQueueQuery : (Realm) -> Any {
    override fun invoke(realm: Realm): Any = realm.queryProducts().deleteAllFromRealm()
}
