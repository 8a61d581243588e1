/*
 * Serves downloaded playlists from the local store: a list ordered newest-added first, and the
 * total duration of tracks that have a cached file. Both start from the synced playlist products.
 * Loading pairs each playlist with its product's added date, and counting filters track ids by
 * cache location before summing durations.
 */
package app.adapter

import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.mydownloads.facade.MyDownloadsPlaylistsFacade
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.realm.model.ProductType
import io.reactivex.rxjava3.core.Single

class PlaylistSyncSource(
  private val realmRepository: LocalDataStore,
  private val settingRepository: PlayerControls,
  private val cacheRepository: DownloadRepository
) : MyDownloadsPlaylistsFacade {
  /**
   * Each playlist finds its date by id with first, which throws if getPlaylists returns an id
   * missing from the products; the pairs are then sorted and stripped back to playlists.
   */
  override fun loadPlaylists(): Single<List<Playlist>> =
    realmRepository.getSyncedProducts(ProductType.PLAYLIST.value)
      .map(PlaylistProductDateMapper)
      .flatMap { product ->
        realmRepository.getPlaylists(product.map { it.first })
          .map { productList -> productList.map { playlist -> product.first { it.first == playlist.id }.let { playlist to it.second } } }
          .map { it.sortedByDescending { (_, addedDate) -> addedDate } }
          .map { it.map { (playlist) -> playlist } }
      }


  override fun countPlaylists(): Single<Long> =
    realmRepository.getSyncedProducts(ProductType.PLAYLIST.value)
      .flatMap {
        val trackList = mutableListOf<Int>()
        trackList.addAll(it.map { products -> products.trackProductIds }.flatten())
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
      .map(PlaylistDurationSum)
}
