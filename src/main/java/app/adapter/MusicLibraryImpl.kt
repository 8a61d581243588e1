/*
 * Adapts the app's data repositories to the track repository interface. Album, track and product
 * lookups switch between the local store and the remote album repository on the offline setting.
 * Fetched tracks get their cache and download flags set, then are sorted by track number.
 * Downloading an album is a chain of Single steps: an optional download-limit check, then saving
 * the product tracks, the album and the tracks. `getProduct` later resets the product's sync date
 * and moves tracks that are no longer downloaded back to the cache. The boolean capability checks
 * read user settings, device state or the auth token, and fall back to false where a nullable
 * value is missing.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class MusicLibraryImpl(
    private val albumRepository: AlbumRepository,
    private val trackRepository: app.data.repository.TrackRepository,
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val settingRepository: PlayerControls,
    private val cacheRepository: DownloadRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val realmRepository: LocalDataStore,
    configuration: AppConfig) : app.track.repository.TrackRepository {

    override fun getProductInfo(albumId: Int): Single<roProduct> {

        return realmRepository.getProduct(albumId,ProductType.ALBUM.value)
    }

    override fun findTrack(trackId: Int): Single<Track> {

        return trackRepository[trackId]
    }

    override fun findAlbumTracks(album: Album, ids: List<Int>): Single<List<Track>> {

        // Offline, the stored tracks are read by the given `ids`. Online, `ids` is not used and
        // every audio track of the album's primary release is fetched.
        val tracksStream = if(settingRepository.isOffline()){
            realmRepository.getTracks(ids)
        }else{
            albumRepository.getAlbumTracks(album.primaryRelease.id,TrackRequestType.AUDIO)
        }
        // `filterAvailable` runs before sorting, so each emitted track already has its cached,
        // downloaded and stream flags set.
        return tracksStream.map(Function<List<Track>,List<Track>>{item->

            return@Function filterAvailable(item)
        }).map(TrackSorter)
    }

    override fun downloadAlbum(album: Album): Single<Any> {
       // Which favourite call is made depends on the Boolean emitted by loadFavourited for the
       // album, the id the album page reads its saved state by.
       return getProductStatus(album.id).flatMap {

           add->
           var stream:Single<Any> =  if(add){
               albumRepository.addFavouriteAlbum(album.id)
           }else{
              albumRepository.removeFavouriteAlbum(album.id)
           }

           stream
       }
    }

    override fun downloadTracks(album: Album, tracks: List<Track>): Single<Any> {
        // If settings are missing, `limitDownloads` counts as false and the count check is
        // skipped.
        return Single.just(userRepository.settings?.limitDownloads?:false)
            .flatMap {

                limit->
                if(limit){
                    // fails when the new tracks would exceed the allowed number of downloads
                    realmRepository.getDownloadedTrackCount().doOnSuccess(Consumer<Int>{
                        downloaded->
                        var total = tracks.size+downloaded
                        val permittedCount = userRepository.settings?.maxDownloadLimit?:0
                        if(total>permittedCount){
                            throw LimitReachedException("Maximum download limit exceeded")
                        }
                    })
                }else{
                // A placeholder value, so the chain goes on to the saves when there is no limit.
                Single.just(Any())
                }
            }.flatMap {

                // Records every track id of the primary release against the album product, not
                // only the passed `tracks`, stamped with the current time.
                var products=realmRepository.saveProductTracks(album.primaryRelease.id,ProductType.ALBUM.value,album.primaryRelease.trackIds, System.currentTimeMillis())

                products
            }.flatMap {

                // Each save starts only after the previous one succeeds; the first failure ends
                // the chain, and the earlier saves are not undone.
                realmRepository.saveAlbum(album)
            }.flatMap {

                realmRepository.saveTracks(tracks)
            }
    }


    /**
     * The product emitted by the sync-date update is the final result; the downloaded-id list is
     * only used for the cache moves and is then replaced by that product.
     */
    override fun getProduct(albumId: Int)=realmRepository.updateDownloadSyncDate(albumId,ProductType.ALBUM.value,-1L)
        .flatMap {

            product->
            // tracks of the product that are no longer downloaded go back to the cache
            realmRepository.getDownloadedTrackIds().doOnSuccess(Consumer<List<Int>>{

                downloaded->
                val toDelete = product.trackProductIds.filterNot {  downloaded.contains(it) }.toList()
                toDelete.forEach {
                    cacheRepository.moveToCacheIfExist(it)
                }
            }).map (ConstantProductMapper(product))
        }

    override fun getAlbums(artistId: Int): Single<List<Album>> {
       return albumRepository.getAlbumsSorted(artistId, SortOrder.NEW_RELEASE)
    }

    override fun canPlay(): Boolean {
       return deviceRepository.isLocationEnabled()
    }

    override fun canDownload(): Boolean {
        // A missing token means no download right.
        return authenticationTokenRepository.getToken()?.hasCatalogueSyncRight?:false
    }

    override fun canStream(): Boolean {

        // Either condition alone is enough to allow streaming.
        return settingRepository.isReady()||deviceRepository.isPushEnabled()
    }

    override fun canShare(): Boolean {
       return userRepository.settings?.allowSync?:false
    }

    override fun isOffline(): Boolean {
        return settingRepository.isOffline()
    }

    /**
     * Every input track is kept, in the same order, and is changed in place. Online, the tracks
     * only get their cached and downloaded flags. Offline, tracks that are not downloaded also get
     * `allowStream` set to false.
     */
    override fun filterAvailable(tracks: List<Track>): List<Track> {


        var filteredTracks = ArrayList<Track>(tracks.size)

        tracks.forEach {

            // A track counts as cached when the cache repository returns a location for its id.
            it.isCached = cacheRepository.getLocationIfExist(it.id) != null
            it.isDownloaded = cacheRepository.isDownloaded(it.id)

            // when offline only downloaded tracks can be streamed
            if(isOffline()){

                if(it.isDownloaded){
                    filteredTracks.add(it)
                }else{
                    it.allowStream = false
                    filteredTracks.add(it)
                }
            }else{
                filteredTracks.add(it)
            }
        }

      return  filteredTracks

    }

    override fun getProductStatus(albumId: Int): Single<Boolean> {

        return albumRepository.isAlbumFavourited(albumId)
    }



    /**
     * Orders tracks by ascending track number. `sortedWith` returns a new list and is stable, so
     * tracks with equal numbers keep their input order.
     */
    private object TrackSorter:Function<List<Track>,List<Track>>{
        override fun apply(t: List<Track>): List<Track> {

            return t.sortedWith(TrackNumberComparator())
        }


        private class TrackNumberComparator: Comparator<Track>{
            override fun compare(riskOne: Track, riskTwo: Track)
                    = compareValues(riskOne.trackNumber, riskTwo.trackNumber)
        }

    }

    /**
     * The same offline switch as for album tracks: local store when offline, otherwise the remote
     * repository.
     */
    override fun getAlbum(albumId: Int): Single<Album> {
        if(settingRepository.isOffline()){
           return  realmRepository.getAlbum(albumId)
        }else{
        return albumRepository.getAlbum(albumId)}
    }

    override fun isSubscribed(): Boolean {

       return userRepository.settings?.allowAlbumNavigation?:false
    }

    override fun isPremium(): Boolean {

        return authenticationTokenRepository.getToken()?.hasAlbumShuffleRight?:false
    }


    /**
     * Ignores the list it receives and always returns the product it was built with.
     */
    private class ConstantProductMapper(private val product: roProduct): Function<List<Int>, roProduct> {
        override fun apply(t: List<Int>): roProduct {
            return product
        }
    }
}
