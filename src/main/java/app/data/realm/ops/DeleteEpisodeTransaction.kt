/*
 * Realm operation that deletes the episode object that queryEpisodeById returns for the given id.
 */
package app.data.realm.ops

import com.galraro.common.util.queryEpisodeById
import io.realm.Realm

internal class DeleteEpisodeTransaction(private val episodeId: Int) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = deleteEpisode(realm)

    private fun deleteEpisode(realm: Realm) {
        realm.queryEpisodeById(episodeId).deleteFromRealm()
    }
}
