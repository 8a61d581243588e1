package app.data.repository

import com.galraro.data.feed.model.FeedItem
import i.a.b.b.x

interface FeedRepository {
    /**
     * page is nullable, so a call may pass null.
     */
    fun getFeedItems(page: Int?, name: String): x<List<FeedItem>>
    fun getFeedItemsByName(name: String, feedName: String): x<List<FeedItem>>
}
