/*
 * Reads every stored playback state and converts each one through toOfflinePlaybackState, keeping
 * the query's order.
 */
package app.data.realm.ops

import com.galraro.common.util.queryPlaybackStates
import com.galraro.data.station.model.request.OfflinePlaybackState
import io.realm.Realm

internal object LoadOfflinePlaybackStatesQuery : (Realm) -> List<OfflinePlaybackState> {
    override fun invoke(realm: Realm): List<OfflinePlaybackState> {
        return realm.queryPlaybackStates().map { it.toOfflinePlaybackState() }
    }
}
