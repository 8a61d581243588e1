/*
 * Maps response feed items to domain FeedItem objects the same way FeedItemListMapper does:
 * unknown target types are filtered out, source and target fields are grouped, and date, action
 * and message are copied across.
 */
package com.galraro.data.feed

import com.galraro.data.feed.model.FeedItem
import io.reactivex.rxjava3.functions.Function

internal object FeedItemMapper : Function<List<com.galraro.data.feed.model.response.FeedItem>, List<com.galraro.data.feed.model.FeedItem>> {

    override fun apply(it: List<com.galraro.data.feed.model.response.FeedItem>): List<com.galraro.data.feed.model.FeedItem> {
        // Order matters: fromString would throw on an unmatched targetType, so an item with an
        // unknown type is skipped here instead of making the Single fail.
        return it
                // Keep only items whose target type is known.
                .filter { feedItem -> FeedItem.Target.TargetType.values().any { it.value == feedItem.targetType } }
                .map { feedItem ->
                    com.galraro.data.feed.model.FeedItem(
                        FeedItem.Source(feedItem.sourceId, feedItem.sourceType, feedItem.userDisplayName, feedItem.userImage),
                        FeedItem.Target(feedItem.targetId, feedItem.targetDisplayName, FeedItem.Target.TargetType.fromString(feedItem.targetType), feedItem.targetImage),
                            feedItem.date,
                            feedItem.action,
                            feedItem.message
                    )
                }
    }
}
