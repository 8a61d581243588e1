package app.mydownloads.facade

import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single as x

/**
 * Podcasts are listed and counted through separate calls; the count is a Long.
 */
interface MyDownloadsPodcastsFacade {

    fun loadPodcasts(): x<List<Podcast>>

    fun countPodcasts(): x<Long>
}
