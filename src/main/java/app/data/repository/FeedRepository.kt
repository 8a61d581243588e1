package app.data.repository

import i.a.b.b.x

interface FeedRepository {

    /**
     * Null count or language is passed on as is; no default is chosen here.
     */
    fun getFeedItems(
        count: Int?,
        language: String?
    ): x<List<com.galraro.data.feed.model.FeedItem>>

    fun getFeedItemsByName(
        key: String,
        language: String?
    ): x<List<com.galraro.data.feed.model.FeedItem>>

}
