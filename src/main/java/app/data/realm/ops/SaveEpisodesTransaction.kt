/*
 * Converts each Episode to a roEpisode and upserts them all in one insertOrUpdate call, replacing
 * rows with matching primary keys.
 */
package app.data.realm.ops

import com.galraro.data.podcast.model.Episode
import com.galraro.data.realm.model.roEpisode
import io.realm.Realm

internal class SaveEpisodesTransaction(private val episodes: List<Episode>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = saveEpisodes(realm)

    private fun saveEpisodes(realm: Realm) {
        realm.insertOrUpdate(episodes.map { roEpisode().fromEpisode(it) })
    }
}
