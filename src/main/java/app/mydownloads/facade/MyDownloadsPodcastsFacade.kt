/*
 * Declares Single-returning queries for the podcast list and the podcast count.
 */
package app.mydownloads.facade

import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single

interface MyDownloadsPodcastsFacade {

    fun loadPodcasts(): Single<List<Podcast>>

    fun countPodcasts(): Single<Long>
}
