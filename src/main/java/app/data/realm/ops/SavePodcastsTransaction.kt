/*
 * Converts each Podcast to a roPodcast and upserts them all in one insertOrUpdate call, replacing
 * rows with matching primary keys.
 */
package app.data.realm.ops

import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.roPodcast
import io.realm.Realm

internal class SavePodcastsTransaction(private val podcasts: List<Podcast>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = savePodcasts(realm)

    private fun savePodcasts(realm: Realm) {
        realm.insertOrUpdate(podcasts.map { roPodcast().fromPodcast(it) })
    }
}
