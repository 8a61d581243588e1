package app.data.repository

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import i.a.b.b.x

interface PlaylistService {

    /**
     * maxPage may be null here, while getPlaylists requires it.
     */
    fun getFavourited(page: Int, pageSize: Int, maxPage: Int?): x<List<Playlist>>

    fun getTracks(playlistId: Int, pageIndex: Int, pageSize: Int): x<List<Track>>

    fun get(playlistId: Int, forceLoad: Boolean = false): x<Playlist>

    fun deletePlaylist(playlistId: Int): x<Any?>

    fun downloadPlaylist(playlistId: Int): x<Any?>

    fun downloadToCloud(playlistId: Int): x<Any?>

    /**
     * Language defaults to "en", as in uploadCoverImage.
     */
    fun deletePlaylistCover(playlistId: Int, language: String = "en"): x<Any>

    fun clearPlaylist(playlistId: Int): x<Any>

    fun getPlaylists(genreId: Int, pageSize: Int, maxPage: Int): x<List<Playlist>>

    fun getMyPlaylistsCount(): x<Int>

    fun isPlaylistSaved(playlistId: Int): x<Boolean>

    /**
     * Starts at page 1 with 99 per page when not given. Without an exclude argument, each call
     * gets a new empty list, because Kotlin evaluates default arguments on every call.
     */
    fun getAllTracks(playlistId: Int, page: Int = 1, pageSize: Int = 99, exclude: MutableList<Track> = mutableListOf()): x<List<Track>>

    fun getPlaylistByName(name: String, language: String, isMine: Boolean): x<Playlist>

    fun getMyPlaylists(pageIndex: Int, pageSize: Int, requestType: TrackRequestType): x<List<Playlist>>

    fun getProfilePlaylists(pageIndex: Int, pageSize: Int, requestType: TrackRequestType): x<List<Playlist>>

    fun getProfilePlaylist(playlistId: Int, forceLoad: Boolean): x<Playlist>

    fun addTracksToPlaylist(playlistId: Int, position: Int, offset: Int, selectionType: Int): x<Any?>

    fun addTracks(playlistId: Int, trackIds: List<Int>): x<Playlist>

    fun updatePlaylistTracks(playlistId: Int, addTrackIds: List<Int>, deleteTrackIds: List<Int>): x<Any?>

    fun updatePlaylist(playlistId: Int, title: String, description: String): x<Playlist>

    fun uploadCoverImage(playlistId: Int, body: ByteArray, fileName: String, contentType: String, language: String = "en"): x<Any?>
}
