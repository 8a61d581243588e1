package app.data.repository

import io.reactivex.rxjava3.core.Single

interface FeedRepository {

    /**
     * Null count or language is passed on as is; no default is chosen here.
     */
    fun getFeedItems(
        count: Int?,
        language: String?
    ): Single<List<com.galraro.data.feed.model.FeedItem>>

    fun getFeedItemsByName(
        key: String,
        language: String?
    ): Single<List<com.galraro.data.feed.model.FeedItem>>

    // Names the callers use for the members above.
    fun getFeedItems(name: String, language: String?) = getFeedItemsByName(name, language)

    fun getFeedItemsById(count: Int?, language: String?) = getFeedItems(count, language)
}
