/*
 * Creates one roTrackProductHistory per id, all sharing the same lastPlayedDate, and upserts them
 * together.
 */
package app.data.realm.ops

import com.galraro.data.realm.model.roTrackProductHistory
import io.realm.Realm

internal class SaveTrackProductHistoriesTransaction(private val ids: List<Number>, private val lastPlayedDate: Long) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = saveTrackProductHistories(realm)

    private fun saveTrackProductHistories(realm: Realm) {
        realm.insertOrUpdate(ids.map { id ->
            roTrackProductHistory().apply {
                // Fractional or Long ids are narrowed by toInt; for example 2.9 becomes 2.
                trackProductId = id.toInt()
                // Without the label, lastPlayedDate would resolve to the realm object's field and
                // assign it to itself.
                this.lastPlayedDate = this@SaveTrackProductHistoriesTransaction.lastPlayedDate
            }
        })
    }
}
