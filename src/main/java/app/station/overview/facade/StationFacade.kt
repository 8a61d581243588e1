/*
 * Declares station lookup, favourite toggling and removal, and the liked-state query as Singles,
 * plus a synchronous offline flag.
 */
package app.station.overview.facade

import com.galraro.data.station.model.Station

import io.reactivex.rxjava3.core.Single

interface StationFacade {
    fun getStation(id: Int): Single<Station>
    fun toggleFavourite(station: Station): Single<Any>
    fun removeFromFavourites(id: Int): Single<Any>
    fun isStationLiked(station: Station): Single<Boolean>
    fun isOffline(): Boolean
}
