/*
 * Declares playlist calls for uploading a cover image as raw bytes with a filename and media type,
 * fetching tracks or playlists page by page, and appending tracks by id.
 */
package app.library.api

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

interface PlaylistTrackApi {

    fun uploadPlaylistImage(playlistId: Int, image: ByteArray, filename: String, mediaType: String): Single<Any>

    fun fetchTracksPage(playlistId: Int, page: Int, pageSize: Int): Single<List<Track>>

    fun fetchPlaylists(id: Int, page: Int, requestType: TrackRequestType): Single<List<Playlist>>

    fun addTracksToPlaylist(trackIds: List<Int>, playlistId: Int): Single<Any>
}
