package app.data.facade

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

interface CollectionFacade {
    fun isSubscribed(): Boolean
    fun isPremium(): Boolean
    fun isOffline(): Boolean
    fun getProductCount(product: Product): x<Int>

    fun getTrackCount(): x<Int>
    fun getAlbumCount(): x<Int>
    fun getArtistCount(): x<Int>
    fun getPlaylistCount(): x<Int>
    fun getStationCount(): x<Int>
    fun getPodcastCount(): x<Int>
    fun getDownloadCount(): x<Int>

    /**
     * The limit-taking loaders return each item paired with a Long, unlike loadPlaylists below.
     */
    fun loadTracks(limit: Int): x<List<Pair<Track, Long>>>
    fun loadAlbums(limit: Int): x<List<Pair<Album, Long>>>
    fun loadAlbumWithTracks(album: Album): x<Pair<Album, List<Track>>>
    fun loadArtists(limit: Int): x<List<Pair<Artist, Long>>>
    fun loadPlaylistsWithCounts(limit: Int): x<List<Pair<Playlist, Long>>>
    fun loadStations(limit: Int): x<List<Pair<Station, Long>>>
    fun loadPodcasts(limit: Int): x<List<Pair<Podcast, Long>>>

    /**
     * Pages by page number and size rather than a single limit, and returns bare playlists without
     * a paired Long.
     */
    fun loadPlaylists(page: Int, size: Int): x<List<Playlist>>
}
