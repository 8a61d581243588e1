/*
 * Supplies the user-facing content screens with feeds, profiles and single catalogue items, most
 * fetched through one repository call. The two feed requests chain calls with a fallback: they
 * first load the current user to pick the feed language, and still go ahead without one if that
 * fails. Availability chains two profile calls: it looks up the main profile id, then asks whether
 * that profile is active.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.ArtistRepository
import app.data.repository.FeedRepository
import app.data.repository.PlaylistService
import app.data.repository.ProfileService
import app.data.repository.StationService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.users.facade.ContentFacade
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.feed.model.FeedItem
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

class FeedDataSource constructor(private val feedRepository: FeedRepository,
                                 private val stationRepository: StationService,
                                 private val artistRepository: ArtistRepository,
                                 private val albumRepository: AlbumRepository,
                                 private val playlistRepository: PlaylistService,
                                 private val profileRepository: ProfileService,
                                 private val trackRepository: TrackRepository,
                                 private val userRepository: UserRepository)
    : ContentFacade {

    override fun getProfile(profileId: Int): Single<Profile> {
        return profileRepository.get(profileId)
    }

    /**
     * The user is loaded first so that the feed can be requested in the user's language, or in none
     * when the user or the language can't be had.
     */
    override fun getFeedByName(name: String): Single<List<FeedItem>> {
        // A missing language becomes an empty list, and so does any error loading the user.
        // firstOrNull then passes either the language or null to the feed request, so the result
        // fails only if the feed request itself fails.
        return userRepository.getCurrentUser()
            .map { listOfNotNull(it.language) }
            .onErrorReturn { emptyList() }
            .flatMap { feedRepository.getFeedItemsByName(name, it.firstOrNull()) }
    }

    /**
     * Uses the same language lookup as getFeedByName; a null id is passed unchanged to the feed
     * repository.
     */
    override fun getFeedItems(id: Int?): Single<List<FeedItem>> {
        return userRepository.getCurrentUser()
            .map { listOfNotNull(it.language) }
            .onErrorReturn { emptyList() }
            .flatMap { feedRepository.getFeedItems(id, it.firstOrNull()) }
    }

    override fun isAvailable(): Single<Boolean> {
        // An error getting the main profile id fails the result directly, and the active check
        // never runs.
        return profileRepository.getMainProfileId().flatMap {
            profileRepository.isProfileActive(it)
        }
    }

    override fun getStakkar(stationId: Int): Single<Stakkar> {
        return stationRepository.getStakkar(stationId)
    }

    override fun getArtist(artistId: Int): Single<Artist> {
        return artistRepository.getArtist(artistId)
    }

    override fun getStation(stationId: Int): Single<Station> {
        return stationRepository.get(stationId)
    }

    override fun getAlbum(albumId: Int): Single<Album> {
        return albumRepository.getAlbum(albumId)
    }

    override fun getTrack(trackId: Int): Single<Track> {
        return trackRepository.get(trackId)
    }

    override fun getPlaylist(playlistId: Int): Single<Playlist> {
        return playlistRepository.getPlaylist(playlistId)
    }
}
