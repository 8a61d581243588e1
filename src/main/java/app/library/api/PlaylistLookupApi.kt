package app.library.api

import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single as x

/**
 * Both lookups return a single playlist rather than a list.
 */
interface PlaylistLookupApi {
    fun createPlaylist(name: String, isVideo: Boolean): x<Playlist>
    fun editPlaylist(id: Int, name: String): x<Playlist>
}
