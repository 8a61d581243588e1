/*
 * Reads downloaded albums from the local store and exposes them through the downloads album facade
 * as RxJava `Single` pipelines. Each method chains store lookups with `flatMap`, and small
 * `Function` objects do the pure mapping steps. Releases start from synced album products, which
 * are reduced to (id, added date) pairs. Those ids fetch the releases, which the same pairs then
 * order. Album loading goes from product to its tracks to the album record.
 */
package app.adapter

import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.mydownloads.facade.MyDownloadsAlbumsFacade
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.realm.model.ProductType.ALBUM
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class AlbumSyncRepository(
		val realmRepository: LocalDataStore,
		private val settingRepository: PlayerControls,
		val cacheRepository: DownloadRepository
) : MyDownloadsAlbumsFacade {
	// Total duration of the synced album tracks that are present in the download cache
	override fun countAlbums(): Single<Long> =
			realmRepository.getSyncedProducts(ALBUM.value)
					.flatMap { albums ->
						realmRepository
								.getTracks(albums
										.map { it.trackProductIds }
										.fold(mutableListOf<Int>()) { acc, child -> acc.addAll(child); acc }
										.filter { cacheRepository.getLocationIfExist(it) != null }
								)
					}
					.map(TrackDurationSummer)

	/**
	 * The product is read only for its track ids; the returned album comes from a separate
	 * `getAlbum` lookup.
	 */
	override fun loadAlbum(albumId: Int): Single<Pair<Album, List<Track>>> =
			realmRepository.getProduct(albumId, ALBUM.value)
					.flatMap { album ->
						realmRepository.getTracks(album.trackProductIds)
					}
					.flatMap { tracks ->
						realmRepository.getAlbum(albumId)
								.map(AlbumTracksPairer(tracks))
					}

	override fun loadReleases(): Single<List<Release>> =
			realmRepository.getSyncedProducts(ALBUM.value)
					.map(ProductDateMapper)
					.flatMap { list ->
						realmRepository.getReleases(list.map { it.first })
								.map(ReleaseDateSorter(list))
					}

	private object ProductDateMapper : Function<List<roProduct>, List<Pair<Int/*productId*/, Long/*add-date*/>>> {
		override fun apply(products: List<roProduct>): List<Pair<Int, Long>> {
			return products.map { it.productId to it.addedDate }
		}
	}

	// Orders releases by the date their product was added, newest first
	private class ReleaseDateSorter(private val addDateList: List<Pair<Int/*productId*/, Long/*add-date*/>>)
		: Function<List<Release>, List<Release>> {

		override fun apply(t: List<Release>): List<Release> {
			// `first` throws NoSuchElementException if a release id has no matching pair, which
			// fails the `Single`.
			return t.map { it to addDateList.first { pair -> pair.first == it.id }.second }
					.sortedWith(ReleaseDateComparator)
					.map { it.first }
		}

		private object ReleaseDateComparator : Comparator<Pair<Release/*release*/, Long/*add-date*/>> {
			override fun compare(p0: Pair<Release, Long>, p1: Pair<Release, Long>): Int {
				// Arguments are reversed to sort descending, so added dates 5 and 9 put the date 9
				// release first.
				return p1.second.compareTo(p0.second)
			}
		}
	}

	private object TrackDurationSummer : Function<List<Track>, Long> {
		override fun apply(tracks: List<Track>): Long =
				tracks.map { it.duration }.sum()
	}

	private class AlbumTracksPairer(private val tracks: List<Track>) : Function<Album, Pair<Album, List<Track>>> {
		override fun apply(t: Album): Pair<Album, List<Track>> {
			return t to tracks
		}
	}
}
