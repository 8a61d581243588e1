/*
 * Contract for loading feed items as Rx Singles, either the caller's own feed or one chosen by
 * key.
 */
package app.data.repository

import io.reactivex.rxjava3.core.Single

interface FeedRepository {

    fun getFeedItems(
        count: Int?,
        language: String?
    ): Single<List<com.galraro.data.feed.model.FeedItem>>

    fun getFeedItemsByName(
        key: String,
        language: String?
    ): Single<List<com.galraro.data.feed.model.FeedItem>>
}
