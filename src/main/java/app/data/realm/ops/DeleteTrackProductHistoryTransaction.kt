/*
 * Realm operation that deletes the track history object that queryTrackHistoryById returns for the
 * given id.
 */
package app.data.realm.ops

import com.galraro.common.util.queryTrackHistoryById
import io.realm.Realm

internal class DeleteTrackProductHistoryTransaction(private val id: Int) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = deleteTrackProductHistory(realm)

    private fun deleteTrackProductHistory(realm: Realm) {
        realm.queryTrackHistoryById(id).deleteFromRealm()
    }
}
