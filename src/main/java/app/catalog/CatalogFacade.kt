/*
 * Declares a catalog lookup contract: text searches, paged listings filtered by tag, genre or id,
 * and album lookups that pair an album with its tracks. Paging is passed as plain Int page and
 * item counts, with no range checked at this level.
 */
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
import io.reactivex.rxjava3.core.Single

/**
 * Every lookup here returns its result wrapped in a Single rather than the value itself; isReady is the
 * only plain answer.
 */
interface CatalogFacade {
    /**
     * Takes only a tag number with no page or size, so the implementation decides how many tracks
     * one call returns.
     */
    fun loadTracks(tag: Int): Single<List<Track>>
    /**
     * Unlike the other searches, this one takes no page or size.
     */
    fun searchProfiles(query: String): Single<List<Profile>>
    fun searchArtists(query: String, page: Int, size: Int): Single<List<Artist>>
    fun searchAlbums(name: String, page: Int, size: Int): Single<List<Album>>
    /**
     * Has the same signature as searchAlbums, so the interface alone does not tell the two apart.
     */
    fun findAlbums(name: String, page: Int, size: Int): Single<List<Album>>
    fun searchPlaylists(name: String, page: Int, size: Int): Single<List<Playlist>>
    fun searchPodcasts(name: String, page: Int, size: Int): Single<List<Podcast>>
    fun searchStations(name: String, page: Int, size: Int): Single<List<Station>>
    fun searchTags(name: String): Single<List<Tag>>
    fun loadTrackPage(page: Int, items: Int): Single<List<Track>>
    fun searchVideos(name: String, page: Int, items: Int): Single<List<DmVideo>>
    /**
     * Combines a tag filter, paging and a SortOrder in one call.
     */
    fun loadTagTracks(tag: Int, page: Int, items: Int, order: SortOrder): Single<List<Track>>
    fun loadAlbumPage(page: Int, items: Int): Single<List<Album>>
    /**
     * Takes a page but no item count, unlike loadAlbumPage, so the page size is left to the
     * implementation.
     */
    fun loadAlbums(page: Int): Single<List<Album>>
    fun loadAlbumsByOrder(tag: Int, order: SortOrder): Single<List<Album>>
    fun loadTagAlbums(tag: Int, page: Int, items: Int, order: SortOrder): Single<List<Album>>
    fun loadPlaylistPage(page: Int, items: Int): Single<List<Playlist>>
    fun loadPlaylists(page: Int, items: Int): Single<List<Playlist>>
    fun loadPodcastPage(page: Int, items: Int): Single<List<Podcast>>
    fun loadPodcastsByTag(id: Int, page: Int, items: Int): Single<List<Podcast>>
    /**
     * This is the only station lookup that takes no arguments.
     */
    fun loadStations(): Single<List<Station>>
    fun loadStationPage(page: Int, items: Int): Single<List<Station>>
    fun loadStationsByGenre(id: Int, page: Int, items: Int): Single<List<Station>>
    fun loadDailymotionPlaylists(page: Int, items: Int): Single<List<DmPlaylist>>
    /**
     * Yields one Tag rather than a list, so a name with no match cannot come back as an empty
     * list; a Single must emit one value or an error.
     */
    fun getTagByName(name: String): Single<Tag>
    fun loadArtistPage(page: Int, items: Int): Single<List<Artist>>
    fun loadArtists(page: Int): Single<List<Artist>>
    fun loadTagArtists(tag: Int, page: Int, items: Int): Single<List<Artist>>
    /**
     * Starts from an id only and pairs the album with its track list.
     */
    fun loadAlbumWithTracks(albumId: Int): Single<Pair<Album, List<Track>>>
    /**
     * Gives the same result shape as loadAlbumWithTracks but starts from an Album the caller
     * already holds.
     */
    fun loadAlbumDetails(album: Album): Single<Pair<Album, List<Track>>>
    fun loadTrackList(page: Int, items: Int): Single<List<Track>>
    fun loadArtistList(page: Int, items: Int): Single<List<Artist>>
    fun loadStationList(page: Int): Single<List<Station>>
    fun loadArtistFeed(artistId: Int): Single<List<Artist>>
    fun loadStationFeed(stationId: Int): Single<List<Station>>
    fun loadTrackFeed(trackId: Int): Single<List<Track>>
    fun loadPodcasts(podcastId: Int, page: Int, items: Int): Single<List<Podcast>>
    fun loadReleases(albumId: Int, page: Int): Single<List<Release>>
    fun loadReleasePage(releaseId: Int, page: Int, items: Int): Single<List<Release>>
    fun loadEpisodePage(episodeId: Int, page: Int, items: Int): Single<List<Episode>>
    fun loadStationSummaries(page: Int, items: Int): Single<List<Station>>
    fun loadArtistSummaries(page: Int, items: Int): Single<List<Artist>>
    fun loadAlbumSummaries(page: Int, items: Int): Single<List<Album>>
    fun loadPlaylistSummaries(page: Int, items: Int): Single<List<Playlist>>
    /**
     * A synchronous Boolean, so it can be checked before subscribing to any of the Singles above.
     */
    fun isReady(): Boolean
}
