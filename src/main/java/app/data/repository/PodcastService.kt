package app.data.repository

import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single as x

interface PodcastService {

    fun isPodcastSaved(channelId: Int): x<Boolean>

    fun getPodcastCount(): x<Int>

    fun getPodcasts(offset: Int, count: Int, userId: Int? = null): x<List<Podcast>>

    fun getPodcastsByGenre(genreId: Int): x<List<Podcast>>

    fun getChannel2(channelId: Int, refresh: Boolean = false): x<Podcast>

    fun downloadPodcast(podcastId: Int): x<Any>

    fun clearPodcast(podcastId: Int): x<Any>

    fun getEpisode(episodeId: Int): x<Episode>

    fun getEpisodesByAuthor(authorId: Int, page: Int, pageSize: Int): x<List<Episode>>

    fun getPodcastByAuthor(authorId: Int, page: Int, pageSize: Int): x<List<Podcast>>

    /**
     * The author of the podcasts and episodes.
     */
    fun getAuthor(authorId: Int): x<Author>

    /**
     * Starts at the first episode with 99 per page when not given. Without a loadedEpisodes
     * argument, each call gets a new empty list.
     */
    fun getEpisodeSuggestions(channelId: Int, offset: Int = 0, count: Int = 99, loadedEpisodes: MutableList<Episode> = mutableListOf()): x<List<Episode>>

    // Names the callers use for the members above.
    fun getPodcast(channelId: Int) = getChannel2(channelId)
    fun getPodcastEpisodes(channelId: Int) = getEpisodeSuggestions(channelId)
    fun getPodcastPage(id: Int, offset: Int, count: Int) = getPodcasts(offset, count, id)
}
