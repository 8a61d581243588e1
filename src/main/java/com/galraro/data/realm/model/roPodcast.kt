/*
 * Persists a Podcast in Realm and converts it back. fromPodcast copies the scalar fields and
 * converts the authors and episodes into roAuthorInfo and roEpisode entries. toPodcast maps those
 * entries back into a new Podcast. Episodes stay nullable, so a podcast saved without an episode
 * list reads back with null rather than an empty list.
 */
package com.galraro.data.realm.model

import com.galraro.data.podcast.model.Podcast
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roPodcast : RealmObject() {

    @PrimaryKey
    var podcastId: Int = -1
    var title: String = ""
    var description: String = ""
    var language: String = ""
    var seriesCount: Int = -1
    var episodeCount: Int = -1
    var duration: Long = -1
    var authors: RealmList<roAuthorInfo> = RealmList()
    var image: String? = null
    var isExplicit: Boolean = false
    var priority: Boolean = false
    /**
     * Null means no episode list was supplied, which is different from an empty list.
     */
    var episodes: RealmList<roEpisode>? = null


    /**
     * Authors are appended to the existing list, so filling the same object twice duplicates them.
     */
    fun fromPodcast(podcast: Podcast): roPodcast {
        podcastId = podcast.id
        title = podcast.title
        description = podcast.description
        language = podcast.language
        image = podcast.image
        isExplicit = podcast.isExplicit
        priority = podcast.priority
        seriesCount = podcast.seriesCount
        episodeCount = podcast.episodeCount
        duration = podcast.duration
        authors.addAll(podcast.authors.map { roAuthorInfo().fromAuthorInfo(it) })
        // The episodes list is replaced rather than appended to, and only when the source has one;
        // a null source leaves the field as it was.
        podcast.episodes?.let { podcastEpisodes ->
            episodes = RealmList()
            episodes!!.addAll(podcastEpisodes.map { roEpisode().fromEpisode(it) })
        }

        return this
    }

    /**
     * The constructor takes image, isExplicit and priority before the counts, which is not the
     * order the fields are declared in.
     */
    fun toPodcast(): Podcast {
        val authors = authors.map { it.toAuthorInfo() }
        val episodes = episodes?.map { it.toEpisode() }
        return Podcast(
            podcastId,
            title,
            description,
            language,
            image,
            isExplicit,
            priority,
            seriesCount,
            episodeCount,
            duration,
            authors,
            episodes)
    }
}
