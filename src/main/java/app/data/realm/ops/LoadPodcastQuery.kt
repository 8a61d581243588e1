/*
 * Looks up one podcast by id and converts it to a Podcast model.
 */
package app.data.realm.ops

import com.galraro.common.util.queryPodcastById
import com.galraro.data.podcast.model.Podcast
import io.realm.Realm

internal class LoadPodcastQuery(private val podcastId: Int) : (Realm) -> Podcast {
    override fun invoke(realm: Realm) = realm.queryPodcastById(podcastId).toPodcast()
}
