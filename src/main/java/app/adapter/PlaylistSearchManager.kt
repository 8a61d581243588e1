/*
 * Serves the album-track screen by adding and removing playlist tracks, loading album audio tracks
 * and running searches. Removal is followed by a second read of the same playlist, whose result
 * becomes the emitted value. A search picks the search call by playlist type. Only after that
 * search succeeds is the current user loaded, so a failed search never triggers the user lookup.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.PlaylistService
import app.data.repository.SearchService
import app.data.repository.UserRepository
import app.library.api.AlbumTrackApi
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.playlist.model.PlaylistType
import com.galraro.data.search.model.SearchResult
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class PlaylistSearchManager(private val userRepository: UserRepository,
                            private val playlistRepository: PlaylistService,
                            private val albumRepository: AlbumRepository,
                            private val searchRepository: SearchService) : AlbumTrackApi {

    /**
     * Emits a plain Any once createPlaylist2 returns; the playlist content is dropped.
     */
    override fun addTracks(playlistId: Int, trackIds: List<Int>): Single<Any> {
        return playlistRepository.createPlaylist2(playlistId, trackIds)
                .map(TracksAddedMapper())
    }

    /**
     * The caller receives the playlist from getPlaylist, not the result of removeTracks; if
     * removal fails, getPlaylist is never called.
     */
    override fun removeTracks(playlistId: Int, playlistTrackIds: List<Int>, trackIds: List<Int>): Single<Any> {
        return playlistRepository.removeTracks(playlistId, playlistTrackIds, trackIds)
                .flatMap {
                    // The playlist is read again by the same playlistId once removeTracks
                    // has been given both id lists unchanged.
                    playlistRepository.getPlaylist(playlistId, true)
                }
    }

    override fun fetchAlbumTracks(albumId: Int): Single<List<Track>> {
        // Always requests AUDIO tracks, whatever the album contains.
        return albumRepository.getAlbumTracks(albumId, TrackRequestType.AUDIO)
    }

    override fun searchTracks(query: String, page: Int, pageSize: Int, playlistType: PlaylistType): Single<Pair<String, List<SearchResult>>> {
        // Example: VIDEO goes to searchVideos and ALBUM to searchAlbums. Every other PlaylistType
        // value falls to searchTracks with the same query, page and pageSize.
        val searchService: Single<List<SearchResult>> = when (playlistType) {
            PlaylistType.VIDEO -> searchRepository.searchVideos(query, page, pageSize)
            PlaylistType.ALBUM -> searchRepository.searchAlbums(query, page, pageSize)
            else -> searchRepository.searchTracks(query, page, pageSize)
        }
        // Pair the results with the current user's country
        return searchService.flatMap { result ->
            userRepository.getCurrentUser().map { user -> Pair(user.country, result) }
        }
    }

    /**
     * Drops the Playlist so addTracks reports only completion.
     */
    private class TracksAddedMapper : Function<Playlist, Any> {
        override fun apply(t: Playlist): Any {
            return Any()
        }
    }
}
