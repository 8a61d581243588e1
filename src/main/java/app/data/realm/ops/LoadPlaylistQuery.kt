/*
 * Looks up one playlist by id and converts it to a Playlist model.
 */
package app.data.realm.ops

import com.galraro.common.util.queryPlaylistById
import com.galraro.data.playlist.model.Playlist
import io.realm.Realm

internal class LoadPlaylistQuery(private val playlistId: Int) : (Realm) -> Playlist {
    override fun invoke(realm: Realm) = realm.queryPlaylistById(playlistId).toPlaylist()
}
