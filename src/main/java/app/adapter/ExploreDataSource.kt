/*
 * Serves the explore screens by passing each request to the matching repository and returning its
 * Single, mostly unchanged. A few methods do more. Album tracks are loaded through the album's
 * primary release, and playlist tracks are refused unless the playlist is public. Time-of-day
 * albums are looked up under an AM or PM tag chosen from the clock, and share links fall back to
 * the plain image URL when the download fails. Video playback rights are read synchronously from
 * the stored authentication token, and no state is kept between calls apart from the injected
 * repositories.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.DailymotionRepository
import app.data.repository.DeviceRepository
import app.data.repository.PlaylistService
import app.data.repository.PodcastService
import app.data.repository.UrlResolver
import app.data.repository.StationService
import app.data.repository.TagSource
import app.explore.facade.ExploreService
import app.explore.facade.ContentSource
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.page.model.Content
import com.galraro.data.playlist.model.Playlist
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

class ExploreDataSource constructor(
        private val deviceRepository: DeviceRepository,
        private val stationRepository: StationService,
        private val artistRepository: ArtistRepository,
        private val albumRepository: AlbumRepository,
        private val playlistRepository: PlaylistService,
        private val podcastRepository: PodcastService,
        private val tagRepository: TagSource,
        private val shareRepository: UrlResolver,
        private val loadContentUseCase: ContentSource,
        private val authenticationTokenRepository: AuthRepository,
        private val dailyMotionRepository: DailymotionRepository) : ExploreService {

    /**
     * Uses the album as given, without reloading it, and asks only for the audio tracks of its
     * primary release; the result pairs that same album instance with the track list.
     */
    override fun getAlbumTracks(album: Album): Single<Pair<Album, List<Track>>> =
            albumRepository
                    .getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO)
                    .map { album to it }

    override fun canPlayVideo(): Boolean {
        // Yields false when no token is stored, so a user without a token is treated as having no
        // video right.
        return authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false
    }

    /**
     * The playlist is fetched first, with the extra flag set, only to check its visibility; the
     * track page is requested only after that check passes.
     */
    override fun getPlaylistTracks(playlistId: Int, offset: Int, limit: Int): Single<List<Track>> =
            playlistRepository.getPlaylist(playlistId, true)
                    .flatMap { playlist ->
                        if (playlist.isPublic.not()) {
                            // Because it is thrown inside the flatMap lambda, this becomes the
                            // Single's error signal instead of reaching the caller directly, and
                            // the track request is never made.
                            throw IllegalStateException("Playlist is not public")
                        }
                        playlistRepository.getTracks(playlistId, offset, limit)
                    }


    override fun getRelatedArtists(artistId: Int, offset: Int, limit: Int): Single<List<Artist>> =
            artistRepository.getRelatedArtists(artistId, offset, limit)

    override fun getPlaylist(playlistId: Int): Single<Playlist> =
            playlistRepository.getPlaylist(playlistId)


    override fun getAlbumsByTag(name: String, offset: Int, limit: Int): Single<List<Album>> =
            tagRepository.getAlbumsByTag(name, offset, limit)


    override fun getAlbumsPage(offset: Int, limit: Int): Single<List<Album>> =
            albumRepository.getPopularAlbums(offset, limit)

    override fun getAlbum(albumId: Int): Single<Album> =
            albumRepository.getAlbum(albumId)

    override fun getTopArtists(offset: Int, limit: Int): Single<List<Artist>> =
            artistRepository.getTopArtists(offset, limit)


    override fun getReleasePage(id: Int, offset: Int, limit: Int): Single<List<Release>> =
            albumRepository.getReleases(id, offset, limit)

    /**
     * Makes two requests in sequence: the album by id, then the audio tracks of its primary
     * release. If the album comes back with primary release id 42, tracks are loaded for 42, not
     * for albumId. An error in either step fails the whole Single.
     */
    override fun getAlbumTracks(albumId: Int): Single<Pair<Album, List<Track>>> =
            albumRepository.getAlbum(albumId).flatMap { album ->
                albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).map { tracks ->
                    album to tracks
                }
            }

    override fun getPodcastsByTag(name: String, offset: Int, limit: Int): Single<List<Podcast>> =
            tagRepository.getPodcastsByTag(name, offset, limit)

    override fun getPlaylistsByTag(name: String, offset: Int, limit: Int): Single<List<Playlist>> =
            tagRepository.getPlaylistsByTag(name, offset, limit, TrackRequestType.ALL)

    override fun getNewArtists(offset: Int, limit: Int): Single<List<Artist>> =
            artistRepository.getNewArtists(offset, limit)

    override fun getStationsByTag(name: String, offset: Int, limit: Int): Single<List<Station>> =
            tagRepository.getStationsByTag(name, offset, limit)

    override fun getArtistsByTag(name: String, offset: Int, limit: Int): Single<List<Artist>> =
            tagRepository.getArtistsByTag(name, offset, limit)

    override fun getProfilesByTag(name: String): Single<List<Profile>> =
            tagRepository.getVerifiedUsersByTag(name)

    override fun getStationsPage(id: Int, offset: Int, limit: Int): Single<List<Station>> =
            stationRepository.getUserStations(id, offset, limit)

    override fun getAlbums(offset: Int, limit: Int): Single<List<Album>> =
            albumRepository.getAlbums(offset, limit)

    override fun getPlaylistsPage(offset: Int, limit: Int): Single<List<Playlist>> =
            playlistRepository.getTrendingPlaylists(offset, limit, TrackRequestType.ALL)

    override fun getAlbumsByTimeOfDay(name: String, offset: Int, limit: Int): Single<List<Album>> {
        // The half of the day comes from a Calendar in the device's default time zone, read when
        // the method is called rather than on subscription. Calendar.AM_PM yields only AM or PM;
        // the else branch is there because a when over an Int needs one, and it returns an error
        // Single rather than throwing.
        return when (Calendar.getInstance().get(Calendar.AM_PM)) {
            // The tag is the target-time value joined to name by a colon. For name "chill" before
            // noon, the query uses the AM value followed by ":chill" within the TARGET_TIME tag
            // group.
            Calendar.AM -> tagRepository.getAlbumsByTagGroup(
                "${TargetTimeTag.AM.value}:$name",
                TagType.TARGET_TIME.value, offset, limit)
            Calendar.PM -> tagRepository.getAlbumsByTagGroup(
                "${TargetTimeTag.PM.value}:$name",
                TagType.TARGET_TIME.value, offset, limit)
            else -> Single.error(IllegalStateException("Unable to determine am/pm"))
        }
    }

    override fun getPodcasts(id: Int, offset: Int, limit: Int): Single<List<Podcast>> =
            podcastRepository.getPodcastPage(id, offset, limit)

    override fun getStations(offset: Int, limit: Int): Single<List<Station>> =
            stationRepository.getStationPage(offset, limit)

    override fun getTagsByNames(tagNames: String): Single<List<Tag>> =
            tagRepository.getTagsByName(tagNames)

    override fun getAllStations(): Single<List<Station>> =
            stationRepository.getAllStations()

    override fun getContent(key: String): Single<Content> =
            loadContentUseCase.loadContent(key)

    // Converts the offset into a 1-based page number
    override fun getDmPlaylists(offset: Int, limit: Int): Single<List<DmPlaylist>> =
            dailyMotionRepository.getPlaylists(page = offset / limit + 1, limit = limit)

    /**
     * The image URL is built when the method is called and passed to downloadImage. If that
     * download fails, the error is swallowed and the Single succeeds with the URL instead, which
     * is built again from contentKey.
     */
    override fun getShareLink(contentKey: String): Single<String> =
            shareRepository.downloadImage(shareRepository.getImageUrl(contentKey))
                    .onErrorReturn { shareRepository.getImageUrl(contentKey) }
}
