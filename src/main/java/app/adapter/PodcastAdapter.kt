/*
 * Supplies podcast data from the local store, using only products synced as podcasts. loadPodcasts
 * maps those products to (productId, addedDate) pairs, then fetches the matching podcasts and
 * sorts them newest first with PodcastDateMatcher. countPodcasts does not return a count. It
 * collects every track id from the products, drops ids with no cached location, loads those
 * episodes and returns the sum of their durations.
 */
package app.adapter

import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.mydownloads.facade.MyDownloadsPodcastsFacade
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.ProductType
import io.reactivex.rxjava3.core.Single

class PodcastAdapter(
    private val realmRepository: LocalDataStore,
    private val settingRepository: PlayerControls,
    private val cacheRepository: DownloadRepository
) : MyDownloadsPodcastsFacade {

    override fun loadPodcasts(): Single<List<Podcast>> = realmRepository.getSyncedProducts(ProductType.PODCAST.value)
            .map(ProductAddDateMapper).flatMap { addDateList ->
                realmRepository.getPodcasts(addDateList.map { it.first }).map(PodcastDateMatcher(addDateList))
            }

    override fun countPodcasts(): Single<Long> {
        return realmRepository.getSyncedProducts(ProductType.PODCAST.value)
            .flatMap { productList ->
                val trackIds = mutableListOf<Int>()
                productList.forEach { trackIds.addAll(it.trackProductIds) }
                // Keep only the episodes that are available in the cache
                var index = 0
                // The index advances only when an id is kept, because removing an element shifts
                // the next id into the current slot; for example, [5, 7] with 5 uncached becomes
                // [7] and index 0 is checked again.
                while (index < trackIds.size) {
                    val trackId = trackIds[index]
                    if (cacheRepository.getLocationIfExist(trackId, true) == null) {
                        trackIds.remove(trackId)
                    } else {
                        index++
                    }
                }
                realmRepository.getEpisodes(trackIds)
            }.map(EpisodeDurationSummer)
    }
}
