package app.mydownloads.facade

import com.galraro.data.podcast.model.Podcast
import i.a.b.b.x

/**
 * Podcasts are listed and counted through separate calls; the count is a Long.
 */
interface MyDownloadsPodcastsFacade {

    fun loadPodcasts(): x<List<Podcast>>

    fun countPodcasts(): x<Long>
}
