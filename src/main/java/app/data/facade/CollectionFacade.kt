/*
 * Declares the account, connectivity and collection queries that a collection screen relies on.
 * The flags are synchronous. Counts and lists come back as RxJava Singles. Each limited list query
 * pairs every item with a Long, while loadPlaylists pages through bare Playlist items by page and
 * size.
 */
package app.data.facade

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface CollectionFacade {
    fun isSubscribed(): Boolean
    fun isPremium(): Boolean
    fun isOffline(): Boolean
    fun getProductCount(product: Product): Single<Int>

    fun getTrackCount(): Single<Int>
    fun getAlbumCount(): Single<Int>
    fun getArtistCount(): Single<Int>
    fun getPlaylistCount(): Single<Int>
    fun getStationCount(): Single<Int>
    fun getPodcastCount(): Single<Int>
    fun getDownloadCount(): Single<Int>

    fun loadTracks(limit: Int): Single<List<Pair<Track, Long>>>
    fun loadAlbums(limit: Int): Single<List<Pair<Album, Long>>>
    /**
     * Returns the given album together with its track list in one Single.
     */
    fun loadAlbumWithTracks(album: Album): Single<Pair<Album, List<Track>>>
    fun loadArtists(limit: Int): Single<List<Pair<Artist, Long>>>
    fun loadPlaylistsWithCounts(limit: Int): Single<List<Pair<Playlist, Long>>>
    fun loadStations(limit: Int): Single<List<Pair<Station, Long>>>
    fun loadPodcasts(limit: Int): Single<List<Pair<Podcast, Long>>>

    fun loadPlaylists(page: Int, size: Int): Single<List<Playlist>>
}
