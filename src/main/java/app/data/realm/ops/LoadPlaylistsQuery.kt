/*
 * Maps the playlists for the given ids to Playlist models; an empty id list returns an empty list
 * without querying.
 */
package app.data.realm.ops

import com.galraro.common.util.queryPlaylistsByIds
import com.galraro.data.playlist.model.Playlist
import io.realm.Realm

internal class LoadPlaylistsQuery(private val playlistIds: List<Int>) : (Realm) -> List<Playlist> {
    override fun invoke(realm: Realm): List<Playlist> {
        return if (playlistIds.isEmpty()) emptyList()
        else realm.queryPlaylistsByIds(playlistIds).map { it.toPlaylist() }
    }
}
