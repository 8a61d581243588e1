package app.library.api

import com.galraro.data.playlist.model.Playlist
import i.a.b.b.x

/**
 * Both lookups return a single playlist rather than a list.
 */
interface PlaylistLookupApi {
    fun findPlaylist(name: String, exact: Boolean): x<Playlist>
    fun getPlaylistBySlug(id: Int, slug: String): x<Playlist>
}
