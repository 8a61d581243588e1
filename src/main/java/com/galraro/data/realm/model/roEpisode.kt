/*
 * Realm-stored episode record keyed by episodeId that converts to and from Episode, keeping its
 * authors as a list of roAuthorInfo objects, each built through roAuthorInfo.fromAuthorInfo.
 */
package com.galraro.data.realm.model

import com.galraro.data.podcast.model.Episode
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class roEpisode : RealmObject() {

    var authors: RealmList<roAuthorInfo> = RealmList()

    var description: String = ""

    var duration: Long = -1

    var episideNumber: Int = -1

    /**
     * The unique identifier for the episode.
     */
    @PrimaryKey
    var episodeId: Int = -1

    var image: String = ""

    var isExplicit: Boolean = false

    var podcastId: Int = -1

    var releaseDate: Date? = null

    var series: Int = -1

    var title: String = ""

    fun fromEpisode(episode: Episode): roEpisode {
        episodeId = episode.id
        podcastId = episode.podcastId
        title = episode.name
        description = episode.description
        duration = episode.duration
        series = episode.series
        episideNumber = episode.episideNumber
        isExplicit = episode.isExplicit
        releaseDate = episode.releaseDate
        image = episode.image
        // Authors are appended to whatever the list already holds, and each is wrapped in a new
        // roAuthorInfo.
        authors.addAll(episode.authors.map { roAuthorInfo().fromAuthorInfo(it) })

        // Returning this lets a new object be filled and passed on in one expression.
        return this
    }

    fun toEpisode(): Episode {
        // The three trailing Episode arguments are always false, since this record has no fields
        // for them.
        return Episode(
                episodeId,
                podcastId,
                title,
                description,
                duration,
                series,
                episideNumber,
                isExplicit,
                releaseDate,
                image,
                authors.map { it.toAuthorInfo() },
                false,
                false,
                false)
    }
}
