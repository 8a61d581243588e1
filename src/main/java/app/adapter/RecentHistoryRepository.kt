/*
 * Builds "recently played" lists from the local history store, each ordered with the most recently
 * played item first. Each load method reads history entries, keeps one product type, pairs ids
 * with their last played date, fetches the models for those ids, matches each model back to its
 * date by id and sorts by that date descending. Playlists also wait on the current user so
 * ownership can be marked. Sign-in and offline checks delegate to the token and player-control
 * repositories, and getProductCount removes entries from the same history.
 */
package app.adapter

import app.data.facade.ContentFacade
import app.data.repository.AlbumRepository
import app.data.repository.AuthRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.UserRepository
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

/**
 * Implementation of [ContentFacade] that provides access
 * to any [Product] based on user history
 */

class RecentHistoryRepository( val realmRepository : LocalDataStore,
                               private val albumRepository : AlbumRepository,
                               private val settingRepository  : PlayerControls,
                               private val authenticationTokenRepository  : AuthRepository,
                               private val userRepository : UserRepository) : ContentFacade {


    /**
     * True only when a token exists and its hasVideoPlayRight is true; a null token gives false.
     */
    override fun isSignedIn(): Boolean = authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false

    override fun loadPodcasts(): Single<List<Podcast>> {
        // Each fetched podcast must have its id among the history pairs, or first throws
        // NoSuchElementException and the Single fails. If an id appears twice, the date of its
        // first entry is used. Example: history (7, earlier) and (3, later) yields podcasts in
        // order 3, 7, whatever order getPodcasts returns them in.
        return  realmRepository.getProductHistory().map { list -> list.filter { it.productType == ProductType.PODCAST.value }.map { Pair(it.productId, it.lastPlayedDate) } }.flatMap { addDateList ->
            realmRepository.getPodcasts(addDateList.map { f-> f.first }).map {  it.map { Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
        }

    }

    override fun loadAlbumWithTracks(album: Album): Single<Pair<Album, List<Track>>> {
        // Tracks are requested for the album's primary release as audio, and the caller's own
        // album object is emitted with them.
        return albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO)
                .map {
                    Pair(album, it)
                }
    }

    override fun loadArtists(): Single<List<Artist>> {

        // Same pipeline as loadPodcasts, restricted to artist entries.
        return  realmRepository.getProductHistory().map { list -> list.filter { it.productType == ProductType.ARTIST.value }.map { Pair(it.productId, it.lastPlayedDate) } }.flatMap { addDateList ->
            realmRepository.getArtists(addDateList.map { f-> f.first }).map {  it.map { Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
        }

    }

    override fun loadAlbums(): Single<List<Album>> {
        // Same pipeline, restricted to album entries.
        return realmRepository.getProductHistory().map { list -> list.filter { it.productType == ProductType.ALBUM.value }.map { Pair(it.productId, it.lastPlayedDate) } }.flatMap { addDateList ->
            realmRepository.getAlbums(addDateList.map { f-> f.first }).map {  it.map { Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
        }
    }

    override fun loadTracks(): Single<List<Track>> {

        // Track history has no type filter, so video tracks are dropped only after fetching, by
        // keeping those whose isVideo is false.
        return realmRepository.getTrackHistory().map { list -> list.map { Pair(it.trackProductId, it.lastPlayedDate) } }.flatMap { addDateList ->
            realmRepository.getTracks(addDateList.map { f-> f.first }).map {  it.filter{ !it.isVideo }.map { Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
        }
    }

    override fun loadDownloadedTracks(): Single<List<Track>> {

        // Reads the same track history as loadTracks but keeps only tracks whose isVideo is true,
        // so the two lists never share a track.
        return realmRepository.getTrackHistory().map { list -> list.map { Pair(it.trackProductId, it.lastPlayedDate) } }.flatMap { addDateList ->
            realmRepository.getTracks(addDateList.map { f-> f.first }).map {  it.filter{ it.isVideo }.map { Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
        }

    }

    override fun loadStations(): Single<List<Station>> {
        // Same pipeline, restricted to station entries.
        return realmRepository.getProductHistory().map { list -> list.filter { it.productType == ProductType.STATION.value }.map { Pair(it.productId, it.lastPlayedDate) } }.flatMap { addDateList ->
            realmRepository.getStations(addDateList.map { f-> f.first }).map {  it.map { Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
        }
    }

    override fun loadPlaylists(): Single<List<Playlist>> {

        // The user is resolved first; the history is read only after it, and a failing user lookup
        // fails the whole list.
        return userRepository.getCurrentUser().flatMap  {user ->
            realmRepository.getProductHistory().map { list -> list.filter { it.productType == ProductType.PLAYLIST.value }.map { Pair(it.productId, it.lastPlayedDate) } }.flatMap { addDateList ->
                realmRepository.getPlaylists(addDateList.map { f-> f.first }).map {  it.map { it.owner = it.creatorId == user.userId; Pair(it, addDateList.first { f->f.first == it.id }.second  ) }.sortedByDescending { f->f.second }.map { f->f.first } }
            }
        }

    }

    /**
     * Delegates to the player controls without caching, so every call reflects the current
     * setting.
     */
    override fun isOffline(): Boolean {
        return settingRepository.isOffline()
    }

    /**
     * Removes the product from the recent history: tracks from their own history, the other
     * products by id and product type. Any other product type fails with IllegalArgumentException.
     */
    override fun getProductCount(product: Product): Single<Int> {
        // Whatever the removal emits is replaced by product.id, so the emitted Int is the
        // product's id, not a count.
        return when (product){
            is Station -> realmRepository.removeCompleteHistory(product.id,ProductType.STATION.value).map { product.id }
            is Artist -> realmRepository.removeCompleteHistory(product.id,ProductType.ARTIST.value).map { product.id }
            is Album -> realmRepository.removeCompleteHistory(product.id,ProductType.ALBUM.value).map { product.id }
            is  Playlist -> realmRepository.removeCompleteHistory(product.id,ProductType.PLAYLIST.value).map { product.id }
            is Podcast ->  realmRepository.removeCompleteHistory(product.id,ProductType.PODCAST.value).map { product.id }
            is Track -> realmRepository.removeHistory(product.id).map { product.id }
            else -> Single.error(IllegalArgumentException("invalid type"));
        }

    }


}
