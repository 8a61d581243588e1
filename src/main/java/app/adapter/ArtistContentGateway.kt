/*
 * Adapts repository calls to the ArtistService contract, mostly by unwrapping the artist id and
 * forwarding it to the artist, station or Dailymotion repository. The boolean checks read the user
 * settings, the auth token or the device repository on every call and give false when settings or
 * token are null. Audio track lists for an artist pass through filterTracks, which marks each
 * track against the download cache before the caller sees it. No state is held beyond the injected
 * repositories, so the methods can be called in any order.
 */
package app.adapter

import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.DailymotionRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.StationService
import app.data.repository.UserRepository
import app.artist.service.ArtistService
import com.galraro.application.config.AppConfig
import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.page.model.Content
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

class ArtistContentGateway(val artistRepository: ArtistRepository,
                           private val stationRepository: StationService,
                           private val cacheRepository: DownloadRepository,
                           private val userRepository: UserRepository,
                           private val deviceRepository: DeviceRepository,
                           private val authenticationTokenRepository: AuthRepository,
                           private val dailyMotionRepository: DailymotionRepository,
                           configuration: AppConfig) : ArtistService
{
    // Settings and token are read fresh on each call, so these results follow the latest settings
    // or login; a missing settings object or token yields false rather than an exception.
    override fun isOfflineAvailable(): Boolean = userRepository.settings?.allowAlbumNavigation ?: false
    override fun isOnline(): Boolean = authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false
    override fun isLoggedIn(): Boolean = deviceRepository.isWifiOnly()
    override fun isPremium(): Boolean = authenticationTokenRepository.getToken()?.hasArtistShuffleRight ?: false
    override fun hasCache() = userRepository.settings?.dmcaEnabled ?: false

    override fun getArtist(id: Int): Single<Artist> = artistRepository.getArtist(id)

    // Switches the follow state depending on whether the artist is currently followed
    override fun voteArtist(artist: Artist): Single<Any> = getFollowStatus(artist).flatMap { followed ->
        if (followed) {
            // The follow or unfollow request is subscribed only after the status Single succeeds,
            // and an error there skips both calls. A null id throws inside the flatMap lambda, so
            // it reaches the subscriber as an error rather than at call time.
            artistRepository.followArtist(artist.id!!)
        } else {
            artistRepository.unfollowArtist(artist.id!!)
        }
    }

    override fun getAlbums(artist: Artist, page: Int, pageSize: Int, viewType: SortOrder): Single<List<Album>> {
        // A null id throws NullPointerException here when the method is called, before any Single
        // exists; the other id-based methods below behave the same. Sort order comes before page
        // and pageSize in this repository call.
        return artistRepository.getArtistAlbums(artist.id!!, viewType, page, pageSize)
    }

    override fun getFollowStatus(artist: Artist): Single<Boolean> {
        return artistRepository.isArtistFollowed(artist.id!!)
    }

    override fun getContent(id: Int): Single<Content> = artistRepository.getArtistPage(id)

    override fun getTracksPage(artist: Artist, page: Int, pageSize: Int, viewType: SortOrder): Single<List<Track>> {
        // Unlike getTracks and getTopTracks, this paged video request is returned as is, without
        // the cache marking done by filterTracks.
        return artistRepository.getArtistTracks(artist.id!!, page, pageSize, TrackRequestType.VIDEO, viewType)
    }

    override fun getStation(artist: Artist): Single<Station> {
        return stationRepository.getArtistStation(artist.id!!)
    }

    override fun getTracks(artist: Artist): Single<List<Track>> {
        // Fixed first page of 25 audio tracks ordered by newest release; the isCached flags are
        // then set by filterTracks.
        return artistRepository.getArtistTracks(artist.id!!, 1, 25, TrackRequestType.AUDIO, SortOrder.NEW_RELEASE, 30)
                .map { filterTracks(it) }
    }

    override fun getAlbumsByType(artist: Artist, albumType: SortOrder): Single<List<Album>> {
        return artistRepository.getArtistAlbumsByType(artist.id!!, albumType)
    }

    override fun getStations(artist: Artist): Single<List<Station>> {
        return stationRepository.getArtistStations(artist.id!!)
    }

    // Refresh only re-enables push on the device repository and does not reload any artist data.
    override fun refresh() = deviceRepository.setPushEnabled(true)

    override fun getCount(id: Int): Single<Int> {
        return artistRepository.getArtistFollowerCount(id)
    }

    override fun getTopTracks(artist: Artist): Single<List<Track>> {
        // Same first page of 25 audio tracks, ordered by popularity and passing no sixth argument,
        // then cache-marked.
        return artistRepository.getArtistTracks(artist.id!!, 1, 25, TrackRequestType.AUDIO, SortOrder.POPULARITY)
                .map { filterTracks(it) }
    }

    override fun searchVideos(artistName: String, offset: Int, limit: Int): Single<List<DmVideo>> {
        // Converts the offset into a 1-based page number
        val page = offset / limit + 1
        // Integer division drops any remainder: offset 40 with limit 20 gives page 3, and offset
        // 45 also gives page 3. A limit of 0 throws ArithmeticException before any request.
        return dailyMotionRepository.getVideos(page, limit, artistName)
    }

    override fun filterTracks(tracks: List<Track>): List<Track> {
        // Sized to the input to avoid regrowth; an empty input returns an empty list.
        val items = ArrayList<Track>(tracks.size)
        for (track in tracks) {
            // This sets the flag on the passed Track objects themselves, so holders of the
            // original list see it too; one cache lookup is made per track, in input order.
            track.isCached = cacheRepository.getLocationIfExist(track.id) != null
            items.add(track)
        }
        return items
    }

    override fun getSimilarArtists(artist: Artist): Single<List<Artist>> {
        return artistRepository.getSimilarArtists(artist.id!!)
    }

    override fun clearArtistVotes(artist: Artist, voteType: String): Single<Any> {
        return artistRepository.clearArtistVotes(artist.id!!, voteType)
    }
}
