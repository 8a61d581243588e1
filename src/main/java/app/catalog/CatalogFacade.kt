package app.catalog

import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * Every lookup here returns its result wrapped in x rather than the value itself; isReady is the
 * only plain answer.
 */
interface CatalogFacade {
    fun loadTracks(tag: Int): x<List<Track>>
    fun searchProfiles(query: String): x<List<Profile>>
    fun searchArtists(query: String, page: Int, size: Int): x<List<Artist>>
    fun searchAlbums(name: String, page: Int, size: Int): x<List<Album>>
    fun findAlbums(name: String, page: Int, size: Int): x<List<Album>>
    fun searchPlaylists(name: String, page: Int, size: Int): x<List<Playlist>>
    fun searchPodcasts(name: String, page: Int, size: Int): x<List<Podcast>>
    fun searchStations(name: String, page: Int, size: Int): x<List<Station>>
    fun searchTags(name: String): x<List<Tag>>
    fun loadTrackPage(page: Int, items: Int): x<List<Track>>
    fun searchVideos(name: String, page: Int, items: Int): x<List<DmVideo>>
    fun loadTagTracks(tag: Int, page: Int, items: Int, order: SortOrder): x<List<Track>>
    fun loadAlbumPage(page: Int, items: Int): x<List<Album>>
    fun loadAlbums(page: Int): x<List<Album>>
    fun loadAlbumsByOrder(tag: Int, order: SortOrder): x<List<Album>>
    fun loadTagAlbums(tag: Int, page: Int, items: Int, order: SortOrder): x<List<Album>>
    fun loadPlaylistPage(page: Int, items: Int): x<List<Playlist>>
    fun loadPlaylists(page: Int, items: Int): x<List<Playlist>>
    fun loadPodcastPage(page: Int, items: Int): x<List<Podcast>>
    fun loadPodcastsByTag(id: Int, page: Int, items: Int): x<List<Podcast>>
    fun loadStations(): x<List<Station>>
    fun loadStationPage(page: Int, items: Int): x<List<Station>>
    fun loadStationsByGenre(id: Int, page: Int, items: Int): x<List<Station>>
    fun loadDailymotionPlaylists(page: Int, items: Int): x<List<DmPlaylist>>
    /**
     * Unlike the searches, a name lookup yields a single Tag, not a list.
     */
    fun getTagByName(name: String): x<Tag>
    fun loadArtistPage(page: Int, items: Int): x<List<Artist>>
    fun loadArtists(page: Int): x<List<Artist>>
    fun loadTagArtists(tag: Int, page: Int, items: Int): x<List<Artist>>
    /**
     * Takes an id, whereas loadAlbumDetails takes an Album already held; both pair the album with
     * its tracks.
     */
    fun loadAlbumWithTracks(albumId: Int): x<Pair<Album, List<Track>>>
    fun loadAlbumDetails(album: Album): x<Pair<Album, List<Track>>>
    fun loadTrackList(page: Int, items: Int): x<List<Track>>
    fun loadArtistList(page: Int, items: Int): x<List<Artist>>
    fun loadStationList(page: Int): x<List<Station>>
    fun loadArtistFeed(artistId: Int): x<List<Artist>>
    fun loadStationFeed(stationId: Int): x<List<Station>>
    fun loadTrackFeed(trackId: Int): x<List<Track>>
    fun loadPodcasts(podcastId: Int, page: Int, items: Int): x<List<Podcast>>
    fun loadReleases(albumId: Int, page: Int): x<List<Release>>
    fun loadReleasePage(releaseId: Int, page: Int, items: Int): x<List<Release>>
    fun loadEpisodePage(episodeId: Int, page: Int, items: Int): x<List<Episode>>
    fun loadStationSummaries(page: Int, items: Int): x<List<Station>>
    fun loadArtistSummaries(page: Int, items: Int): x<List<Artist>>
    fun loadAlbumSummaries(page: Int, items: Int): x<List<Album>>
    fun loadPlaylistSummaries(page: Int, items: Int): x<List<Playlist>>
    /**
     * The one synchronous member, so it can be checked before any request is made.
     */
    fun isReady(): Boolean
}
