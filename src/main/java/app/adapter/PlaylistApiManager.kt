package app.adapter

import app.data.repository.PlaylistService
import app.library.api.PlaylistTrackApi
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single as x
import io.reactivex.rxjava3.functions.Function as n_2

class PlaylistApiManager(private val playlistRepository: PlaylistService): PlaylistTrackApi {


    override fun uploadPlaylistImage(playlistId: Int, image: ByteArray, fileName: String, tempUrl: String): x<Any> {
        return playlistRepository.uploadPlaylistCover(playlistId, image, fileName, tempUrl)
    }

    override fun fetchTracksPage(id: Int, offset: Int, limit: Int): x<List<Track>> {
        return playlistRepository.getTracks(id, offset, limit)
    }

    override fun fetchPlaylists(userId: Int, offset: Int, type: TrackRequestType): x<List<Playlist>> {
        return playlistRepository.getPlaylistsByType(userId, offset, type)
    }

    /**
     * playlistId and trackIds go to createPlaylist2 in that order, which is the reverse of this
     * method's parameter order.
     */
    override fun addTracksToPlaylist(trackIds: List<Int>, playlistId: Int): x<Any> {
        return playlistRepository.createPlaylist2(playlistId, trackIds)
                .map(PlaylistAddMapper())
    }

    /**
     * Ignores the Playlist and always returns a new Any(), so deleteTracks yields no playlist
     * data.
     */
    private class PlaylistAddMapper : n_2<Playlist, Any> {
        override fun apply(t: Playlist): Any {
            return Any()
        }
    }
}
