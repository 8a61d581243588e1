/*
 * Declares the content queries for a signed-in library. Apart from the synchronous sign-in and
 * offline flags, each call returns an RxJava Single of plain model lists without paging or limits.
 * Downloaded tracks are fetched separately from the full track list.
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

interface ContentFacade {
    fun isSignedIn(): Boolean
    fun isOffline(): Boolean
    fun getProductCount(product: Product): Single<Int>

    fun loadTracks(): Single<List<Track>>
    fun loadAlbums(): Single<List<Album>>
    /**
     * The album comes back paired with its tracks, so callers get both from one emission.
     */
    fun loadAlbumWithTracks(album: Album): Single<Pair<Album, List<Track>>>
    fun loadArtists(): Single<List<Artist>>
    fun loadPlaylists(): Single<List<Playlist>>
    fun loadStations(): Single<List<Station>>
    fun loadPodcasts(): Single<List<Podcast>>

    fun loadDownloadedTracks(): Single<List<Track>>
}
