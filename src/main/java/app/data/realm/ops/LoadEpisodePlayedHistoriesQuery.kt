/*
 * Returns unmanaged copies of all queryEpisodePlayedHistories results, so the list stays usable
 * after the Realm closes.
 */
package app.data.realm.ops

import com.galraro.common.util.queryEpisodePlayedHistories
import com.galraro.data.realm.model.roEpisodePlayedHistory
import io.realm.Realm

internal object LoadEpisodePlayedHistoriesQuery : (Realm) -> List<roEpisodePlayedHistory> {
    override fun invoke(realm: Realm) = realm.copyFromRealm(realm.queryEpisodePlayedHistories())
}
