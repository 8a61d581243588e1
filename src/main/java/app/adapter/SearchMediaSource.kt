/*
 * Implements MediaSearchApi over the injected repositories: each search first runs the query
 * through the search service and then, only once that succeeds, loads the current user and pairs
 * the user's country with the results. Track, episode and album lookups pass through to the
 * repositories, with album reads chained so the track list comes from the album's primary release.
 * The class holds no mutable state, so every call builds its own independent Single chain, and an
 * error from any step fails that chain.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.AuthRepository
import app.data.repository.PodcastService
import app.data.repository.SearchService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.search.MediaSearchApi
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.SearchResult
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

class SearchMediaSource(
    private val searchRepository: SearchService,
    val userRepository: UserRepository,
    private val trackRepository: TrackRepository,
    private val podcastRepository: PodcastService,
    val albumRepository: AlbumRepository,
    private val authenticationTokenRepository: AuthRepository
) : MediaSearchApi {

    /**
     * Offset and limit reach the search service unchanged; the user is fetched anew for every
     * search, so the country reflects the current user at the moment results arrive.
     */
    override fun searchAlbums(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchAlbums(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchAlbumsResultMapper(it))
        }
    }

    override fun searchArtists(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchArtists(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchArtistsResultMapper(it))
        }
    }

    override fun searchAuthors(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchAuthors(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchAuthorsResultMapper(it))
        }
    }

    override fun searchEpisodes(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchEpisodes(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchEpisodesResultMapper(it))
        }
    }

    override fun searchLiveChannels(
        query: String,
        offset: Int,
        limit: Int
    ): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchLiveChannels(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchLiveChannelsResultMapper(it))
        }
    }

    override fun searchLiveShows(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchLiveShows(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchLiveShowsResultMapper(it))
        }
    }

    override fun searchPlaylists(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchPlaylists(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchPlaylistsResultMapper(it))
        }
    }

    override fun searchPodcasts(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchPodcasts(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchPodcastsResultMapper(it))
        }
    }

    override fun searchSongs(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchSongs(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchSongsResultMapper(it))
        }
    }

    override fun searchStations(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchStations(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchStationsResultMapper(it))
        }
    }

    /**
     * Like the other searches, this differs only in the service method and mapper class; every
     * mapper builds the same country-and-results pair.
     */
    override fun searchUsers(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchUsers(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchUsersResultMapper(it))
        }
    }

    override fun searchVideos(query: String, offset: Int, limit: Int): Single<Pair<String, List<SearchResult>>> {
        return searchRepository.searchVideos(query, offset, limit).flatMap {
            userRepository.getCurrentUser().map(SearchVideosResultMapper(it))
        }
    }

    override fun getTrack(trackId: Int): Single<Track> {
        return trackRepository[trackId]
    }

    /**
     * The album is loaded by id first, then its audio tracks are requested with the id of its
     * primary release rather than albumId, and the mapper pairs the album with that list.
     */
    override fun getAlbumWithTracks(albumId: Int): Single<Pair<Album, List<Track>>> {
        return albumRepository.getAlbum(albumId)
            .flatMap { album ->
                albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO)
                    .map(AlbumTrackPairMapper(album))
            }
    }

    /**
     * Three lookups run in sequence: the track, then the album found by the track's releaseId,
     * then the audio tracks of that album's primary release. The Int is the position of trackId in
     * that list, for example ids [10, 42, 7] with trackId 42 give 1; if the track is absent from
     * the list the result is -1.
     */
    override fun getAlbumTracksPosition(trackId: Int)
            : Single<Triple<Album, List<Track>, Int>> {
        return trackRepository[trackId]
            .flatMap { track ->
                albumRepository.getAlbum(track.releaseId)
            }
            .flatMap { album ->
                albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO)
                    .map { tracks ->
                        Triple(album, tracks,
                            tracks.indexOfFirst { it.id == trackId })
                    }
            }
    }

    /**
     * Episode lookups go straight to the podcast service with no user or country attached.
     */
    override fun getEpisode(episodeId: Int): Single<Episode> {
        return podcastRepository.getEpisode(episodeId)
    }

    /**
     * Returns false when there is no token; otherwise the token's video play right alone decides
     * availability.
     */
    override fun isAvailable(): Boolean {
        return (authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false)
    }
}
