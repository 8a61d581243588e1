/*
 * Implements StationFacade by passing station lookups, favourite changes and saved-state checks on
 * to StationService, and the offline check on to PlayerControls.
 */
package app.adapter

import app.data.repository.PlayerControls
import app.data.repository.StationService
import app.data.repository.UserRepository
import app.station.overview.facade.StationFacade
import com.galraro.data.station.model.Station
import io.reactivex.rxjava3.core.Single

class StationActionsImpl(
        val stationRepository: StationService,
        private val settingRepository: PlayerControls,
        private val userRepository: UserRepository
) : StationFacade {


    override fun getStation(id: Int): Single<Station> {
        return stationRepository.get(id)
    }

    /**
     * Looks up the saved state through isStationLiked first, then flatMaps on it: true leads to
     * downloadStation and false to clearStation, both keyed by station.id. An error from the
     * lookup ends the chain before either call.
     */
    override fun toggleFavourite(station: Station): Single<Any> {
        return isStationLiked(station).flatMap {
            if(it) {
                stationRepository.downloadStation(station.id)
            } else {
                stationRepository.clearStation(station.id)
            }
        }
    }

    override fun removeFromFavourites(id: Int): Single<Any> {
        return stationRepository.deleteVotes(id)
    }

    override fun isStationLiked(station: Station): Single<Boolean> {
        return stationRepository.isStationSaved(station.id)
    }


    override fun isOffline(): Boolean {
        return  settingRepository.isOffline()
    }
}
