/*
 * Stateless Realm operation that deletes the object returned by queryTrackQueue, run inside a
 * caller-supplied transaction.
 */
package app.data.realm.ops

import com.galraro.common.util.queryTrackQueue
import io.realm.Realm

internal object DeleteCurrentTrackQueueTransaction : (Realm) -> Unit {
    override fun invoke(realm: Realm) = deleteCurrentTrackQueue(realm)

    private fun deleteCurrentTrackQueue(realm: Realm) {
        realm.queryTrackQueue().deleteFromRealm()
    }
}
