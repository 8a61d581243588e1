/*
 * Converts each Artist to a roArtist and upserts them all in one insertOrUpdate call, replacing
 * rows with matching primary keys.
 */
package app.data.realm.ops

import com.galraro.data.artist.model.Artist
import com.galraro.data.realm.model.roArtist
import io.realm.Realm

internal class SaveArtistsTransaction(private val artists: List<Artist>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = saveArtists(realm)

    private fun saveArtists(realm: Realm) {
        realm.insertOrUpdate(artists.map { roArtist().fromArtist(it) })
    }
}
