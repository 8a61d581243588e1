/*
 * Declares the operations the station overview presenter relies on: Single-returning queries for
 * products, tracks, artists and similar stations, offline saving and removal, and synchronous
 * offline, login, premium and single-artist flags.
 */
package app.station.overview.facade

import com.galraro.data.artist.model.Artist
import com.galraro.data.realm.model.roProduct
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track

import io.reactivex.rxjava3.core.Single

interface OverviewFacade {
    fun getProduct(id: Int): Single<roProduct>
    fun getSyncedTracks(id: Int): Single<List<Track>>
    fun removeSynced(id: Int): Single<roProduct>
    fun isOffline(): Boolean
    /**
     * The presenter chains this after getSyncedTracks, so it receives the tracks that call
     * emitted.
     */
    fun saveOfflineTracks(station: Station, tracks: List<Track>): Single<Any>
    fun getStations(station: Station): Single<List<Station>>
    fun getArtists(station: Station): Single<List<Artist>>
    fun isSingleArtistSupported(): Boolean
    fun isStationSaved(): Boolean
    fun isPremium(): Boolean
    fun isLoggedIn(): Boolean
    fun hasSyncedTracks(): Boolean
    fun getOfflineTracks(id: Int): Single<List<Track>>
}
