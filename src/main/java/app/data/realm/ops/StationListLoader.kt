/*
 * Loads stations for the given ids from a Realm and converts them; an empty id list returns an
 * empty list without running a query.
 */
package app.data.realm.ops

import com.galraro.common.util.queryStationsByIds
import com.galraro.data.station.model.Station
import io.realm.Realm

class StationListLoader(private val stationIds: List<Int>) : (Realm) -> List<Station> {

    override fun invoke(it: Realm): List<Station> = when {
        stationIds.isEmpty() -> emptyList()
        else -> it.queryStationsByIds(stationIds).map { station -> station.toStation() }
    }

}
