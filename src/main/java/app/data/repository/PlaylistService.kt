package app.data.repository

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

interface PlaylistService {

    /**
     * userId may be null here, while getPlaylistsPage requires it.
     */
    fun getPlaylists(offset: Int, count: Int, userId: Int?): Single<List<Playlist>>

    fun getTracks(playlistId: Int, pageIndex: Int, pageSize: Int): Single<List<Track>>

    fun getPlaylist(playlistId: Int, refresh: Boolean = false): Single<Playlist>

    fun deletePlaylist(playlistId: Int): Single<Any>

    fun unfollowPlaylist(playlistId: Int): Single<Any>

    fun downloadToCloud(playlistId: Int): Single<Any>

    /**
     * Language defaults to "en", as in uploadPlaylistCover.
     */
    fun deletePlaylistCover(playlistId: Int, language: String = "en"): Single<Any>

    fun followPlaylist(playlistId: Int): Single<Any>

    fun getPlaylistsPage(userId: Int, offset: Int, count: Int): Single<List<Playlist>>

    fun getFavouritePlaylistsCount(): Single<Int>

    fun isPlaylistSaved(playlistId: Int): Single<Boolean>

    /**
     * Starts at the first track with 99 per page when not given. Without a loadedTracks argument,
     * each call gets a new empty list, because Kotlin evaluates default arguments on every call.
     */
    fun getTrackSuggestions(playlistId: Int, offset: Int = 1, count: Int = 99, loadedTracks: MutableList<Track> = mutableListOf()): Single<List<Track>>

    fun getPlaylistByName(name: String, language: String, isMine: Boolean): Single<Playlist>

    fun getPlaylistsByType(offset: Int, count: Int, type: TrackRequestType): Single<List<Playlist>>

    fun getTrendingPlaylists(offset: Int, count: Int, type: TrackRequestType): Single<List<Playlist>>

    fun getPublicPlaylist(playlistId: Int, isPublic: Boolean): Single<Playlist>

    fun addTracksToPlaylist(playlistId: Int, playlistTrackId: Int, fromIndex: Int, toIndex: Int): Single<Any>

    fun createPlaylist2(playlistId: Int, trackIds: List<Int>): Single<Playlist>

    fun removeTracks(playlistId: Int, playlistTrackIds: List<Int>, trackIds: List<Int>): Single<Any>

    fun updatePlaylist(playlistId: Int, title: String, description: String): Single<Playlist>

    fun uploadPlaylistCover(playlistId: Int, image: ByteArray, fileName: String, tempUrl: String, language: String = "en"): Single<Any>
}
