/*
 * Reads and edits a single local song product in the local data store, whose track id list decides
 * which tracks count as offline downloads. Every method first looks up that product by the fixed
 * id and the SONGS type, then loads tracks, sums durations, or rewrites the id list. The cache
 * repository is consulted for file locations, and files are moved back to the cache when a removed
 * track is no longer downloaded.
 */
package app.adapter

import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.TrackRepository
import app.mydownloads.facade.MyDownloadsTracksFacade
import com.galraro.data.realm.model.ProductType
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

class OfflineTrackRepository (
  private val realmRepository: LocalDataStore,
  private val settingRepository: PlayerControls,
  private val cacheRepository: DownloadRepository,
  private val trackRepository: TrackRepository
) : MyDownloadsTracksFacade {

  /**
   * Product id shared by every lookup and update in this class, always paired with
   * ProductType.SONGS.
   */
  private val OFFLINE_TRACK_NAME = -22

  override fun loadTracks(): Single<List<Track>> {
    return realmRepository.getProduct(OFFLINE_TRACK_NAME, ProductType.SONGS.value)
      .flatMap { product ->
        val trackIds = product.trackProductIds
        // The store may return tracks in any order. For example, ids [3, 1, 2] with tracks
        // returned as [1, 2, 3] yield [3, 1, 2], and ids with no stored track are dropped.
        realmRepository.getTracks(trackIds)
          .map { tracks ->
            // Keep the product's track order
            trackIds.mapNotNull { id -> tracks.firstOrNull { it.id == id } }
          }
      }
  }

  /**
   * Emits the sum of the durations of the product's tracks that still have a cached file location,
   * not the number of tracks.
   */
  override fun countTracks(): Single<Long> {
    return realmRepository.getProduct(OFFLINE_TRACK_NAME, ProductType.SONGS.value)
      .flatMap { product ->
        val trackIds: MutableList<Int> = ArrayList()
        trackIds.addAll(product.trackProductIds)

        var i = 0

        // Drop tracks that have no cached file
        while (i < trackIds.size) {
          val trackId = trackIds[i]
          val location = cacheRepository.getLocationIfExist(trackId)

          if (location == null) {
            trackIds.remove(trackId)
          } else {
            i++
          }
        }
        realmRepository.getTracks(trackIds)
      }
      .map { it.map { track -> track.duration }.sum() }
  }

  override fun isOffline(): Boolean {
    return settingRepository.isOffline()
  }

  override fun countAlbumTracks(trackId: Int): Single<Int> {
    // Removes trackId from the product's list, stamps the current time as the sync date, and then
    // moves the track's file to the cache only if no remaining download still lists it.
    return realmRepository.getProduct(OFFLINE_TRACK_NAME, ProductType.SONGS.value)
      .flatMap { product ->
        val trackProductIds = product.trackProductIds.toMutableList()
        trackProductIds.remove(trackId)

        realmRepository.updateProductTracks(OFFLINE_TRACK_NAME, ProductType.SONGS.value, trackProductIds)
      }
      .flatMap {
        realmRepository.updateDownloadSyncDate(OFFLINE_TRACK_NAME, ProductType.SONGS.value, System.currentTimeMillis())
      }
      .flatMap {
        realmRepository.getDownloadedTrackIds().doOnSuccess { downloadedTrackIds ->
          if (!downloadedTrackIds.contains(trackId)) {
            cacheRepository.moveToCacheIfExist(trackId)
          }
        }
      }
      .map { trackId }
      .onErrorReturn { trackId }
  }
}
