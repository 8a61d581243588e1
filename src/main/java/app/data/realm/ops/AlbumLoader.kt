/*
 * Looks up one album by its id in the given Realm and converts it to Album.
 */
package app.data.realm.ops

import com.galraro.common.util.queryAlbumById
import com.galraro.data.album.model.Album
import io.realm.Realm

class AlbumLoader(private val albumId: Int) : (Realm) -> Album {

    override fun invoke(it: Realm): Album = it.queryAlbumById(albumId).toAlbum()

}
