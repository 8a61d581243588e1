/*
 * Maps the episodes for the given ids to Episode models; an empty id list returns an empty list
 * without querying.
 */
package app.data.realm.ops

import com.galraro.common.util.queryEpisodesByIds
import com.galraro.data.podcast.model.Episode
import io.realm.Realm

internal class LoadEpisodesQuery(private val episodeIds: List<Int>) : (Realm) -> List<Episode> {
    override fun invoke(realm: Realm): List<Episode> {
        return if (episodeIds.isEmpty()) emptyList()
        else realm.queryEpisodesByIds(episodeIds).map { it.toEpisode() }
    }
}
