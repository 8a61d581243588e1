/*
 * Adapts the catalog interface onto the data repositories: most methods forward to a single
 * repository call, often fixing the page, page size, sort order or audio/video request type, and
 * return the repository's result unchanged or lightly mapped. A few methods chain two requests,
 * first resolving an album or the current user and feeding its id into a second request. Paging
 * comes in two shapes: page/pageSize pairs passed straight through, and offset/limit pairs that
 * the tag searches pass as they are and the Dailymotion requests turn into page numbers. The
 * facade keeps no state of its own beyond its repositories.
 */
package app.adapter

import app.catalog.CatalogFacade
import app.data.repository.AlbumRepository
import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.DailymotionRepository
import app.data.repository.PlaylistService
import app.data.repository.PodcastService
import app.data.repository.StationService
import app.data.repository.TagSource
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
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
import com.galraro.data.tag.model.TagType
import com.galraro.data.tag.model.TargetTimeTag
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single
import java.util.Calendar

/**
 * albumRepository and playlistRepository are public properties, so callers can reach those two
 * repositories through the facade; the others stay private.
 */
class MusicCatalogFacade(
    private val artistRepository: ArtistRepository,
    val albumRepository: AlbumRepository,
    val playlistRepository: PlaylistService,
    private val stationRepository: StationService,
    private val trackRepository: TrackRepository,
    private val podcastRepository: PodcastService,
    private val tagRepository: TagSource,
    private val userRepository: UserRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val dailyMotionRepository: DailymotionRepository
) : CatalogFacade {


    /**
     * Always the first page of 25 audio tracks, most popular first; loadTracks asks for the same
     * page but newest first and adds a limit of 30.
     */
    override fun loadTrackFeed(artistId: Int): Single<List<Track>> =
        artistRepository.getArtistTracks(
            artistId,
            page = 1,
            per = 25,
            type = TrackRequestType.AUDIO,
            sortOrder = SortOrder.POPULARITY
        )

    override fun loadAlbums(id: Int): Single<List<Album>> =
        albumRepository.getAlbumsSorted(id, SortOrder.NEW_RELEASE)


    /**
     * Same call as loadArtistFeed: both return the repository's similar-artists list for the given
     * id.
     */
    override fun loadArtists(id: Int): Single<List<Artist>> = artistRepository.getSimilarArtists(id)

    override fun loadStations(): Single<List<Station>> = stationRepository.getAllStations()

    /**
     * Passes limit = 30 on top of per = 25; how the two bounds combine is decided by the
     * repository.
     */
    override fun loadTracks(artistId: Int): Single<List<Track>> =
        artistRepository.getArtistTracks(
            artistId,
            page = 1,
            per = 25,
            type = TrackRequestType.AUDIO,
            sortOrder = SortOrder.NEW_RELEASE,
            limit = 30
        )


    /**
     * Audio counterpart of loadTrackList, which sends the same paging with the video request type.
     */
    override fun loadTrackPage(page: Int, pageSize: Int): Single<List<Track>> =
        trackRepository.getTracks(page, pageSize, TrackRequestType.AUDIO)

    override fun loadAlbumPage(page: Int, pageSize: Int): Single<List<Album>> =
        albumRepository.getFavouriteAlbums(page, pageSize)

    override fun loadArtistPage(page: Int, pageSize: Int): Single<List<Artist>> =
        artistRepository.getFollowedArtists(page, pageSize)

    override fun loadPodcasts(authorId: Int, page: Int, pageSize: Int): Single<List<Podcast>> =
        podcastRepository.getPodcastByAuthor(authorId, page, pageSize)

    override fun loadPodcastPage(page: Int, pageSize: Int): Single<List<Podcast>> =
        podcastRepository.getPodcasts(page, pageSize)

    // The newest albums, as their releases
    override fun loadReleases(page: Int, pageSize: Int): Single<List<Release>> =
        albumRepository.getAlbums(page, pageSize).map { albums -> albums.map { it.primaryRelease } }

    override fun loadReleasePage(artistId: Int, page: Int, pageSize: Int): Single<List<Release>> =
        albumRepository.getArtistReleases(artistId, page, pageSize)

    override fun loadEpisodePage(authorId: Int, page: Int, pageSize: Int): Single<List<Episode>> =
        podcastRepository.getEpisodesByAuthor(authorId, page, pageSize)

    /**
     * Tag searches pass offset and limit unchanged, unlike the Dailymotion methods; playlists are
     * requested for all track types.
     */
    override fun searchPlaylists(tag: String, offset: Int, limit: Int): Single<List<Playlist>> =
        tagRepository.getPlaylistsByTag(tag, offset, limit, TrackRequestType.ALL)

    override fun searchPodcasts(tag: String, offset: Int, limit: Int): Single<List<Podcast>> =
        tagRepository.getPodcastsByTag(tag, offset, limit)

    override fun loadPlaylistPage(page: Int, pageSize: Int): Single<List<Playlist>> =
        playlistRepository.getPlaylistsByType(page, pageSize, TrackRequestType.ALL)

    override fun loadAlbumSummaries(page: Int, pageSize: Int): Single<List<Album>> =
        albumRepository.getPopularAlbums(page, pageSize)

    override fun loadStationsByGenre(id: Int, page: Int, pageSize: Int): Single<List<Station>> =
        stationRepository.getUserStations(id, page, pageSize)

    override fun loadArtistSummaries(page: Int, pageSize: Int): Single<List<Artist>> =
        artistRepository.getTopArtists(page, pageSize)

    override fun loadPlaylistSummaries(page: Int, pageSize: Int): Single<List<Playlist>> =
        playlistRepository.getTrendingPlaylists(page, pageSize, TrackRequestType.ALL)

    /**
     * The interface order (page, pageSize, sortOrder) is rearranged because getArtistAlbums takes
     * the sort order before the paging values.
     */
    override fun loadTagAlbums(
        artistId: Int,
        page: Int,
        pageSize: Int,
        sortOrder: SortOrder
    ): Single<List<Album>> =
        artistRepository.getArtistAlbums(artistId, sortOrder, page, pageSize)

    override fun loadTagArtists(artistId: Int, page: Int, pageSize: Int): Single<List<Artist>> =
        artistRepository.getArtistsSorted(artistId, page, pageSize)

    override fun loadAlbumsByOrder(artistId: Int, sortOrder: SortOrder): Single<List<Album>> =
        artistRepository.getArtistAlbumsByType(artistId, sortOrder)

    /**
     * Video tracks with the caller's paging and sort, passed positionally in the repository's
     * order: id, page, page size, type, sort.
     */
    override fun loadTagTracks(
        artistId: Int,
        page: Int,
        pageSize: Int,
        sortOrder: SortOrder
    ): Single<List<Track>> =
        artistRepository.getArtistTracks(
            artistId,
            page,
            pageSize,
            TrackRequestType.VIDEO,
            sortOrder
        )

    /**
     * True only when a token is stored and it grants video playback; a missing token yields false
     * rather than an error.
     */
    override fun isReady() = authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false

    override fun getTagByName(tagName: String) = tagRepository.getTagByName(tagName)

    /**
     * Delegates to getStationPage exactly as loadStationSummaries does.
     */
    override fun loadStationPage(page: Int, pageSize: Int): Single<List<Station>> =
        stationRepository.getStationPage(page, pageSize)

    /**
     * The given album is paired back unchanged with the tracks of its primary release, so no album
     * request is made; a failed track request fails the whole Single.
     */
    override fun loadAlbumDetails(album: Album): Single<Pair<Album, List<Track>>> =
        albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO)
            .map {
                Pair(album, it)
            }

    /**
     * Two requests in sequence: the album for releaseId is fetched first, then its primary release
     * id selects the tracks; a failure in either step ends the Single with that error.
     */
    override fun loadAlbumWithTracks(releaseId: Int): Single<Pair<Album, List<Track>>> =
        albumRepository.getAlbum(releaseId).flatMap { album ->
            albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).map {
                Pair(album, it)
            }
        }

    override fun searchArtists(tag: String, offset: Int, limit: Int): Single<List<Artist>> =
        tagRepository.getArtistsByTag(tag, offset, limit)


    override fun searchStations(tag: String, offset: Int, limit: Int): Single<List<Station>> =
        tagRepository.getStationsByTag(tag, offset, limit)

    override fun searchAlbums(tag: String, offset: Int, limit: Int): Single<List<Album>> =
        tagRepository.getAlbumsByTag(tag, offset, limit)

    // The offset is turned into a 1-based page number
    override fun searchVideos(artistName: String, offset: Int, limit: Int): Single<List<DmVideo>> =
        dailyMotionRepository.getVideos(offset / limit + 1, limit, artistName)


    override fun searchTags(tags: String): Single<List<Tag>> =
        tagRepository.getTagsByName(tags)


    override fun searchProfiles(tag: String): Single<List<Profile>> =
        tagRepository.getVerifiedUsersByTag(tag)

    // Picks the morning or evening tag group from the current time of day
    override fun findAlbums(tag: String, offset: Int, limit: Int): Single<List<Album>> {
        // A fresh Calendar uses the device's default time zone, so the half of the day follows
        // local clock time.
        val amPm = Calendar.getInstance().get(Calendar.AM_PM)
        // AM_PM only ever yields AM or PM, but a when used as an expression on an Int needs an
        // else branch; it reports an error Single instead of throwing.
        return when (amPm) {
            // The query is the morning marker, a colon and the tag, so tag rock becomes the AM
            // marker followed by :rock; the group type is always the target-time type.
            Calendar.AM -> tagRepository.getAlbumsByTagGroup(
                "${TargetTimeTag.AM.value}:$tag",
                TagType.TARGET_TIME.value,
                offset,
                limit
            )
            Calendar.PM -> tagRepository.getAlbumsByTagGroup(
                "${TargetTimeTag.PM.value}:$tag",
                TagType.TARGET_TIME.value,
                offset,
                limit
            )
            else -> Single.error(java.lang.IllegalStateException("Unable to determine am/pm"))
        }
    }
    /**
     * Same offset-to-page conversion as searchVideos: offset 40 with limit 20 gives page 40 / 20 +
     * 1 = 3, and offset 45 rounds down to that page by integer division; a limit of 0 throws
     * ArithmeticException when the method is called, not as an error Single.
     */
    override fun loadDailymotionPlaylists(offset: Int, limit: Int): Single<List<DmPlaylist>> =
        dailyMotionRepository.getPlaylists2(offset / limit + 1, limit)

    /**
     * The current user is resolved on every call and its userId selects whose playlists are paged;
     * if that lookup fails, no playlist request is made.
     */
    override fun loadPlaylists(page: Int, pageSize: Int): Single<List<Playlist>> =
        userRepository.getCurrentUser().flatMap {
            playlistRepository.getPlaylists(page, pageSize, it.userId)
        }


    /**
     * Uses the getPodcasts overload that takes a tag id; loadPodcastPage calls it without one.
     */
    override fun loadPodcastsByTag(tagId: Int, page: Int, pageSize: Int): Single<List<Podcast>> =
        podcastRepository.getPodcasts(page, pageSize, tagId)


    override fun loadArtistList(page: Int, pageSize: Int) = artistRepository.getArtistsPage(page, pageSize)

    override fun loadTrackList(page: Int, pageSize: Int) =
        trackRepository.getTracks(page, pageSize, TrackRequestType.VIDEO)

    override fun loadStationFeed(id: Int) = stationRepository.getRelatedStations(id)

    override fun loadArtistFeed(id: Int) = artistRepository.getSimilarArtists(id)

    override fun loadStationList(id: Int) =
        stationRepository.getArtistStations(id)

    override fun loadStationSummaries(page: Int, pageSize: Int): Single<List<Station>> =
        stationRepository.getStationPage(page, pageSize)

}
