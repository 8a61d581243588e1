package app.podcast.facade

import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import io.reactivex.rxjava3.core.Single as x

interface AuthorFacade {

    fun fetchAuthor(id: Int): x<Author>
    /**
     * AuthorPresenter only requests page 1 here, with a page size of 12.
     */
    fun getEpisodesByAuthor(id: Int, page: Int, pageSize: Int): x<List<Episode>>
    fun getPodcastByAuthor(id: Int, page: Int, pageSize: Int): x<List<Podcast>>



}
