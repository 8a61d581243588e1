package app.data.repository

import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import i.a.b.b.x

interface PodcastService {

    fun isPodcastSaved(channelId: Int): x<Boolean>

    fun getMyPodcastsCount(): x<Int>

    fun getFavourited(page: Int, pageSize: Int, maxPage: Int? = null): x<List<Podcast>>

    fun getPodcastsByGenre(genreId: Int): x<List<Podcast>>

    fun getChannel(channelId: Int, forceLoad: Boolean = false): x<Podcast>

    fun downloadPodcast(podcastId: Int): x<Any?>

    fun clearPodcast(podcastId: Int): x<Any?>

    fun getEpisode(episodeId: Int): x<Episode>

    fun getEpisodesByAuthor(authorId: Int, pageIndex: Int, pageSize: Int): x<List<Episode>>

    fun getPodcastByAuthor(authorId: Int, pageIndex: Int, pageSize: Int): x<List<Podcast>>

    /**
     * The author may come back null.
     */
    fun getAuthor(authorId: Int): x<Author?>

    /**
     * Starts at page 1 with 99 per page when not given. Without an exclude argument, each call
     * gets a new empty list.
     */
    fun getAllEpisodes(channelId: Int, page: Int = 1, pageSize: Int = 99, exclude: MutableList<Episode> = mutableListOf()): x<List<Episode>>
}
