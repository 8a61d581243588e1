/*
 * Holds the domain feed item, with its actor in Source and its object in Target, whose type is
 * limited to the TargetType values.
 */
package com.galraro.data.feed.model

import java.util.Date

data class FeedItem(
        var source: Source,
        var target: Target,
        var date: Date,
        var action: String,
        var message: String?
) {

    data class Source(
            var id: String,
            var type: String,
            var displayName: String,
            var image: String?
    )

    data class Target(
            var id: String,
            var displayName: String,
            var type: TargetType,
            var image: String?) {

        enum class TargetType(val value: String) {
            PROFILE("Profile"),
            ARTIST("Artist"),
            STATION("Station"),
            ALBUM("Album"),
            PLAYLIST("Playlist"),
            SONG("Song"),
            STAKKAR("Stakkar");

            companion object {
                /**
                 * Matching is exact and case-sensitive: "Album" gives ALBUM, while "album" throws
                 * NoSuchElementException, so callers filter out unknown strings first.
                 */
                fun fromString(input: String): TargetType = TargetType.values().first { it.value == input }
            }
        }
    }
}
