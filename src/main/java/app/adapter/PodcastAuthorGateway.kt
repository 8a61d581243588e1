/*
 * Implements AuthorFacade by passing each author, episode and podcast lookup straight to
 * PodcastService and returning its Single unchanged, with no caching, mapping or paging logic of
 * its own.
 */
package app.adapter

import app.data.repository.PodcastService
import app.podcast.facade.AuthorFacade
import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single

class PodcastAuthorGateway(private val podcastRepository: PodcastService) : AuthorFacade {
    override fun fetchAuthor(authorId: Int): Single<Author> {
        return podcastRepository.getAuthor(authorId = authorId)
    }

    /**
     * page and pageSize are forwarded untouched, so their base and allowed range are whatever
     * PodcastService expects.
     */
    override fun getEpisodesByAuthor(authorId: Int, page: Int, pageSize: Int): Single<List<Episode>> {
        return podcastRepository.getEpisodesByAuthor(authorId, page, pageSize)
    }

    override fun getPodcastByAuthor(authorId: Int, page: Int, pageSize: Int): Single<List<Podcast>> {
        return podcastRepository.getPodcastByAuthor(authorId, page, pageSize)
    }
}
