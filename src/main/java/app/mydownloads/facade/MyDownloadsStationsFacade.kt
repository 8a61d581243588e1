/*
 * Declares Single-returning queries for the station list and the station count.
 */
package app.mydownloads.facade

import com.galraro.data.station.model.Station
import io.reactivex.rxjava3.core.Single

interface MyDownloadsStationsFacade {

    fun loadStations(): Single<List<Station>>

    fun countStations(): Single<Long>
}
