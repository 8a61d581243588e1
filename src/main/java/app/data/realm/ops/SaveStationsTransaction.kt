/*
 * Converts each Station to a roStation and upserts them all in one insertOrUpdate call, replacing
 * rows with matching primary keys.
 */
package app.data.realm.ops

import com.galraro.data.realm.model.roStation
import com.galraro.data.station.model.Station
import io.realm.Realm

internal class SaveStationsTransaction(private val stations: List<Station>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = saveStations(realm)

    private fun saveStations(realm: Realm) {
        realm.insertOrUpdate(stations.map { roStation().fromStation(it) })
    }
}
