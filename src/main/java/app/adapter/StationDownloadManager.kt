/*
 * Saves stations with their tracks for offline use and answers the station overview screen's
 * questions by delegating to user, artist, station, auth, device, settings and local-store
 * repositories. Saving runs as one sequential Single chain: an optional download-limit check, then
 * the product's track ids, then the station, then the tracks, with each step waiting for the
 * previous one. Removing a sync clears the product's sync date and returns files to the cache for
 * tracks that no other download still lists. The boolean queries read cached settings or tokens
 * and fall back to false when those are null.
 */
package app.adapter

import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.StationService
import app.data.repository.UserRepository
import app.station.overview.facade.OverviewFacade
import com.galraro.data.artist.model.Artist
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single

class StationDownloadManager (
  private val userRepository: UserRepository,
  private val artistRepository: ArtistRepository,
  private val stationRepository: StationService,
  private val authenticationTokenRepository: AuthRepository,
  private val deviceRepository: DeviceRepository,
  private val realmRepository: LocalDataStore,
  private val settingRepository: PlayerControls,
  private val cacheRepository: DownloadRepository
) : OverviewFacade {

  override fun saveOfflineTracks(station: Station, tracks: List<Track>): Single<Any> {
    // Stations of type USER are stored as LOCAL_MIX products, and all other stations as STATION
    // products.
    var stationType = ProductType.STATION

    if (station.type == Station.StationType.USER) {
      stationType = ProductType.LOCAL_MIX
    }

    return Single.just(userRepository.settings?.limitDownloads ?: false)
      .flatMap {
        if (it) {
          // Fail when the new tracks would exceed the user's download limit
          realmRepository.getDownloadedTrackCount()
            .doOnSuccess {
              // For example, 95 downloaded tracks plus 10 new ones gives 105; with a limit of 100,
              // the exception thrown here becomes the Single's error, so none of the later save
              // steps run.
              val totalTracks = it.toInt() + tracks.size

              if (totalTracks > userRepository.settings?.maxDownloadLimit ?: 0) {
                throw LimitReachedException("Maximum download limit exceeded")
              }
            }
        } else {
          Single.just(Any())
        }
      }
      .flatMap {
        // The product record is written first and stores only track ids in the given order, with
        // the current time as its sync date; the Track objects are saved last.
        realmRepository.saveProductTracks(station.id, stationType.value, ArrayList(tracks.map { it.id }), System.currentTimeMillis())
      }
      .flatMap {
        realmRepository.saveStation(station)
      }
      .flatMap {
        realmRepository.saveTracks(tracks)
      }
  }

  override fun removeSynced(stationId: Int): Single<roProduct> {
    // Sets the sync date to -1, then moves to the cache the files of the product's tracks that are
    // missing from the downloaded id list, and emits the updated product.
    return realmRepository.updateDownloadSyncDate(stationId, ProductType.STATION.value, -1)
      .flatMap { product ->
        realmRepository.getDownloadedTrackIds().doOnSuccess { downloadedTrackIds ->
          product
            .trackProductIds
            .filter { trackId -> !downloadedTrackIds.contains(trackId) }
            .forEach { cacheRepository.moveToCacheIfExist(it) }
          }
          .map { product }
      }
  }

  override fun getOfflineTracks(stationId: Int): Single<List<Track>> {
    return stationRepository.getStationTracks(stationId)
  }

  override fun getArtists(station: Station): Single<List<Artist>> {
    return artistRepository.getTopArtists(station.id)
  }

  override fun getStations(station: Station): Single<List<Station>> {
    return stationRepository.getRelatedStations(station.id)
  }

  /**
   * Returns the device's location-enabled flag as the answer.
   */
  override fun hasSyncedTracks(): Boolean {
    return deviceRepository.isLocationEnabled()
  }

  override fun isOffline(): Boolean {
    return settingRepository.isOffline()
  }

  override fun isStationSaved(): Boolean {
    return userRepository.settings?.allowSync ?: false
  }

  override fun isPremium(): Boolean {
    // True when either the settings report ready or the device has push enabled.
    return settingRepository.isReady() || deviceRepository.isPushEnabled()
  }

  override fun isLoggedIn(): Boolean {
    // False when no token is stored.
    return authenticationTokenRepository.getToken()?.hasCatalogueSyncRight ?: false
  }

  override fun isSingleArtistSupported(): Boolean {
    return authenticationTokenRepository.getToken()?.hasArtistShuffleRight ?: false
  }

  override fun getSyncedTracks(stationId: Int): Single<List<Track>> {
    // Resolves the stored product's track ids into Track objects from the local store.
    return realmRepository.getProduct(stationId, ProductType.STATION.value)
      .map { it.trackProductIds }
      .flatMap { realmRepository.getTracks(it) }
  }

  override fun getProduct(stationId: Int): Single<roProduct> {
    return realmRepository.getProduct(stationId, ProductType.STATION.value)
  }
}
