/*
 * Creates a playlist from a name and a video flag, or renames one by id.
 */
package app.library.api

import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single

interface PlaylistLookupApi {
    fun createPlaylist(name: String, isVideo: Boolean): Single<Playlist>
    fun editPlaylist(id: Int, name: String): Single<Playlist>
}
