package app.station.overview.facade

import com.galraro.data.station.model.Station

import io.reactivex.rxjava3.core.Single as x

/**
 * Station actions; some take the whole Station, others only its id.
 */
interface StationFacade {
    fun getStation(id: Int): x<Station>
    fun toggleFavourite(station: Station): x<Any>
    fun removeFromFavourites(id: Int): x<Any>
    fun isStationLiked(station: Station): x<Boolean>
    fun isOffline(): Boolean
}
