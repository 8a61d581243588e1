/*
 * Serves downloaded stations from the local store, treating synced local-mix products together
 * with synced station products. Both methods merge the two product lists first. loadStations pairs
 * each station with its product's added date and sorts newest first, while countStations keeps
 * only track ids with a cached file and sums their durations.
 */
package app.adapter

import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.mydownloads.facade.MyDownloadsStationsFacade
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import io.reactivex.rxjava3.core.Single

class StationSyncSource(
  private val realmRepository: LocalDataStore,
  private val settingRepository: PlayerControls,
  private val cacheRepository: DownloadRepository) : MyDownloadsStationsFacade {
  override fun countStations(): Single<Long> {
    val localStations = realmRepository.getSyncedProducts(ProductType.STATION.value)
      .flatMap { remote ->
        realmRepository.getSyncedProducts(ProductType.LOCAL_MIX.value).map {
          val a = remote.toMutableList()
          // Local mixes are inserted ahead of stations: stations [S1, S2] and mixes [M1] give [M1,
          // S1, S2].
          a.addAll(0, it)
          a
        }
      }
      .flatMap {
        // Every merged product contributes its track ids, so the total covers station and
        // local-mix tracks alike.
        val trackList = mutableListOf<Int>()
        trackList.addAll(it.map { products ->
          products.trackProductIds }.flatten())
        // drop tracks without a cached file; the index only moves on when nothing was removed
        var i = 0
        while (i < trackList.size) {
          val productID = trackList[i]
          val localPath = cacheRepository.getLocationIfExist(productID)
          if (localPath == null) {
            trackList.remove(productID)
            continue
          }
          i++
        }
        realmRepository.getTracks(trackList)
      }
      .map(TrackDurationSum)
    return localStations
  }

  override fun loadStations(): Single<List<Station>> {
    val localStations = realmRepository.getSyncedProducts(ProductType.STATION.value)
      .flatMap { remote ->
        realmRepository.getSyncedProducts(ProductType.LOCAL_MIX.value).map {
          val a = remote.toMutableList()
          a.addAll(0, it)
          a.toList()
        }
      }
      .map(StationProductDateMapper)
      .flatMap { product ->
        realmRepository.getStations(product.map { it.first })
          .map { productList -> productList.map { station -> product.first { it.first == station.id }.let { station to it.second } } }
          .map { it.sortedByDescending { (_, addedDate) -> addedDate } }
          .map { it.map { (station) -> station } } }
    return localStations
  }
}
