/*
 * Looks up one station by its id in the given Realm and converts it to Station.
 */
package app.data.realm.ops

import com.galraro.common.util.queryStationById
import com.galraro.data.station.model.Station
import io.realm.Realm

class StationLoader(private val stationId: Int) : (Realm) -> Station {

    override fun invoke(it: Realm): Station = it.queryStationById(stationId).toStation()

}
