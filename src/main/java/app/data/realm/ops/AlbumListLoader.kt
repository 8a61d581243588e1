/*
 * Loads albums for the given ids from a Realm and converts them; an empty id list returns an empty
 * list without running a query.
 */
package app.data.realm.ops

import com.galraro.common.util.queryAlbumsByIds
import com.galraro.data.album.model.Album
import io.realm.Realm

class AlbumListLoader(private val albumIds: List<Int>) : (Realm) -> List<Album> {

    override fun invoke(it: Realm): List<Album> = when {
        albumIds.isEmpty() -> emptyList()
        else -> it.queryAlbumsByIds(albumIds).map { album -> album.toAlbum() }
    }

}
