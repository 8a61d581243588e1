/*
 * Converts each Playlist to a roPlaylist and upserts them all in one insertOrUpdate call,
 * replacing rows with a matching primary key.
 */
package app.data.realm.ops

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.realm.model.roPlaylist
import io.realm.Realm

internal class SavePlaylistsTransaction(private val playlists: List<Playlist>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = savePlaylists(realm)

    private fun savePlaylists(realm: Realm) {
        realm.insertOrUpdate(playlists.map { roPlaylist().fromPlaylist(it) })
    }
}
