package app.data.repository

import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single

interface PodcastService {

    fun isPodcastSaved(channelId: Int): Single<Boolean>

    fun getPodcastCount(): Single<Int>

    fun getPodcasts(offset: Int, count: Int, userId: Int? = null): Single<List<Podcast>>

    fun getPodcastsByGenre(genreId: Int): Single<List<Podcast>>

    fun getPodcast(channelId: Int, refresh: Boolean = false): Single<Podcast>

    fun downloadPodcast(podcastId: Int): Single<Any>

    fun clearPodcast(podcastId: Int): Single<Any>

    fun getEpisode(episodeId: Int): Single<Episode>

    fun getEpisodesByAuthor(authorId: Int, page: Int, pageSize: Int): Single<List<Episode>>

    fun getPodcastByAuthor(authorId: Int, page: Int, pageSize: Int): Single<List<Podcast>>

    /**
     * The author of the podcasts and episodes.
     */
    fun getAuthor(authorId: Int): Single<Author>

    /**
     * Starts at the first episode with 99 per page when not given. Without a loadedEpisodes
     * argument, each call gets a new empty list.
     */
    fun getPodcastEpisodes(channelId: Int, offset: Int = 0, count: Int = 99, loadedEpisodes: MutableList<Episode> = mutableListOf()): Single<List<Episode>>

    // Names the callers use for the members above.
    fun getPodcastPage(id: Int, offset: Int, count: Int) = getPodcasts(offset, count, id)
}
