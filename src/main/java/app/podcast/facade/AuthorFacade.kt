/*
 * Declares the author lookups AuthorPresenter uses: one author by id, and paged lists of that
 * author's episodes and podcasts.
 */
package app.podcast.facade

import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single

interface AuthorFacade {

    fun fetchAuthor(id: Int): Single<Author>
    fun getEpisodesByAuthor(id: Int, page: Int, pageSize: Int): Single<List<Episode>>
    fun getPodcastByAuthor(id: Int, page: Int, pageSize: Int): Single<List<Podcast>>



}
