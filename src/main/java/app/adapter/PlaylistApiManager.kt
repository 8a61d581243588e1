/*
 * Adapts PlaylistService to the PlaylistTrackApi interface, passing upload, page and list calls
 * straight through. Adding tracks calls createPlaylist2 with the playlist id first and the track
 * ids second. The returned Playlist is then replaced by a plain Any, so callers see only success
 * or failure.
 */
package app.adapter

import app.data.repository.PlaylistService
import app.library.api.PlaylistTrackApi
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class PlaylistApiManager(private val playlistRepository: PlaylistService): PlaylistTrackApi {


    override fun uploadPlaylistImage(playlistId: Int, image: ByteArray, fileName: String, tempUrl: String): Single<Any> {
        return playlistRepository.uploadPlaylistCover(playlistId, image, fileName, tempUrl)
    }

    /**
     * offset and limit are forwarded unchanged, so page boundaries are set entirely by the
     * repository.
     */
    override fun fetchTracksPage(id: Int, offset: Int, limit: Int): Single<List<Track>> {
        return playlistRepository.getTracks(id, offset, limit)
    }

    override fun fetchPlaylists(userId: Int, offset: Int, type: TrackRequestType): Single<List<Playlist>> {
        return playlistRepository.getPlaylistsByType(userId, offset, type)
    }

    override fun addTracksToPlaylist(trackIds: List<Int>, playlistId: Int): Single<Any> {
        return playlistRepository.createPlaylist2(playlistId, trackIds)
                .map(PlaylistAddMapper())
    }

    /**
     * Discards the Playlist emitted by createPlaylist2.
     */
    private class PlaylistAddMapper : Function<Playlist, Any> {
        override fun apply(t: Playlist): Any {
            return Any()
        }
    }
}
