package app.data.facade

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

interface ContentFacade {
    fun isSignedIn(): Boolean
    fun isOffline(): Boolean
    fun getProductCount(product: Product): x<Int>

    /**
     * Unlike CollectionFacade, these loaders take no limit and return bare items without a paired
     * Long.
     */
    fun loadTracks(): x<List<Track>>
    fun loadAlbums(): x<List<Album>>
    fun loadAlbumWithTracks(album: Album): x<Pair<Album, List<Track>>>
    fun loadArtists(): x<List<Artist>>
    fun loadPlaylists(): x<List<Playlist>>
    fun loadStations(): x<List<Station>>
    fun loadPodcasts(): x<List<Podcast>>

    fun loadDownloadedTracks(): x<List<Track>>
}
