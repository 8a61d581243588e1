/*
 * Maps the podcasts for the given ids to Podcast models; an empty id list returns an empty list
 * without querying.
 */
package app.data.realm.ops

import com.galraro.common.util.queryPodcastsByIds
import com.galraro.data.podcast.model.Podcast
import io.realm.Realm

internal class LoadPodcastsQuery(private val podcastIds: List<Int>) : (Realm) -> List<Podcast> {
    override fun invoke(realm: Realm): List<Podcast> {
        return if (podcastIds.isEmpty()) emptyList()
        else realm.queryPodcastsByIds(podcastIds).map { it.toPodcast() }
    }
}
