/*
 * Drives an author screen by loading one author plus the first page of their podcasts and episodes
 * from AuthorFacade as Singles. onCreate builds the three calls from the saved "author_id",
 * onResume subscribes to whichever calls are still pending, and onPause disposes those
 * subscriptions. A call that was pending at pause time is still held and is subscribed again on
 * resume. Each callback clears its call field, and checkEmptyState reads these fields to tell when
 * both lists have finished. bind must run before onCreate, because onCreate may already call the
 * view.
 */
package app.author.presenter

import android.os.Bundle
import app.podcast.facade.AuthorFacade
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.productlist.model.ProductListType
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class AuthorPresenter(private val facade: AuthorFacade, val analytics: Analytics) : BasePresenter {

    /**
     * A non-null call field below means that request is still pending. Both the success and error
     * callbacks reset it to null, and loadPodcasts, loadEpisodes and checkEmptyState rely on that.
     */
    private var authorDisposable: Disposable? = null
    private var podcastsDisposable: Disposable? = null
    private var episodesDisposable: Disposable? = null
    private var authorCall: Single<Author>? = null
    private var podcastsCall: Single<List<Podcast>>? = null
    private var episodesCall: Single<List<Episode>>? = null
    private lateinit var view: AuthorView
    private lateinit var router: AuthorRouter
    /**
     * Stays null until subscribeAuthor succeeds. openAuthorPodcasts, openAuthorEpisodes,
     * loadPodcasts and loadEpisodes dereference it with !! and throw before then.
     */
    private var author: Author? = null
    private val podcasts = arrayListOf<Podcast>()
    private val episodes = arrayListOf<Episode>()
    /**
     * Item count for every list request, and each request asks for page 1, so only the first 12
     * podcasts and first 12 episodes are requested.
     */
    private var pageSize = 12

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no saved state no call is created, so onResume subscribes to nothing and the screen
        // stays unloaded.
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey("author_id"))
                savedInstanceState.getInt("author_id").let {
                    authorCall = fetchAuthor(it)
                    podcastsCall = fetchPodcasts(it, pageSize)
                    episodesCall = fetchEpisodes(it, pageSize)
                }
            else {
                // Reached when state exists but holds no author id; view must already be bound
                // here or lateinit access throws.
                view.showAuthorError()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun goBack() {
        router.goBack()
    }

    fun bind(view: AuthorView, router: AuthorRouter) {
        this.view = view
        this.router = router
    }

    override fun onPause() {
        authorDisposable?.dispose()
        podcastsDisposable?.dispose()
        episodesDisposable?.dispose()
    }

    override fun onResume() {
        // Tracks the author only if it was already loaded, for example on resume after a pause;
        // the first load is tracked in subscribeAuthor instead.
        author?.let {
            analytics.trackAuthor(it)
        }
        authorDisposable = subscribeAuthor()
        podcastsDisposable = subscribePodcasts()
        episodesDisposable = subscribeEpisodes()
    }

    fun openAuthorPodcasts() {
        val author = this.author!!
        router.openProductList(ProductListType.AUTHOR_PODCAST, author)
    }

    fun openAuthorEpisodes() {
        val author = this.author!!
        router.openProductList(ProductListType.AUTHOR_EPISODE, author)
    }

    fun openPodcast(podcast: Podcast) {
        router.openPodcast(podcast)
    }

    fun openEpisode(episode: Episode) {
        router.openEpisode(episode)
    }

    fun displayPodcast(podcast: Podcast) {
        view.showPodcast(podcast)
    }


    /**
     * Returns null when no podcast request is pending. Both callbacks clear the call field first,
     * so that checkEmptyState sees this request as finished.
     */
    private fun subscribePodcasts(): Disposable? {
        return podcastsCall?.let { call ->
            subscribeTuned(call, { list ->
                podcastsCall = null
                // Results are appended to the kept list, and the whole list is shown with append
                // false.
                podcasts.addAll(list)
                view.showPodcasts(podcasts, false)
                checkEmptyState()
            },{ error ->
                podcastsCall = null
                // A 404 is not shown as an error. Any podcasts already kept are shown again;
                // otherwise the podcasts empty state is shown.
                if(error is HttpException && error.code() == 404) {
                    if (!podcasts.isEmpty()) {
                        view.showPodcasts(podcasts, false)
                    } else {
                        view.showPodcastsEmpty()
                    }
                }
                else {
                    view.showPodcastsError()
                }
                // Runs on both paths but only acts once the episode request has also ended. For
                // example, if podcasts finish first this returns early, and the later episode
                // callback then shows the empty state.
                checkEmptyState()
            })
        }
    }

    private fun fetchPodcasts(authorId: Int, pageSize: Int): Single<List<Podcast>> {
        return facade.getPodcastByAuthor(authorId, 1, pageSize)
            .cacheOnMainThread()
    }

    /**
     * Same flow as subscribePodcasts, applied to the episode call and list.
     */
    private fun subscribeEpisodes(): Disposable? {
        return episodesCall?.let { call ->
            subscribeTuned(call, { list ->
                episodesCall = null
                episodes.addAll(list)
                view.showEpisodes(episodes, false)
                checkEmptyState()
            },{ error ->
                episodesCall = null
                if(error is HttpException && error.code() == 404) {
                    if(!episodes.isEmpty()) {
                        view.showEpisodes(episodes, false)
                    }
                    else {
                        view.showEpisodesEmpty()
                    }
                }
                else {
                    view.showEpisodesError()
                }
                checkEmptyState()
            })
        }
    }

    private fun fetchEpisodes(authorId: Int, pageSize: Int): Single<List<Episode>> {
        return facade.getEpisodesByAuthor(authorId, 1, pageSize)
            .cacheOnMainThread()
    }

    /**
     * On error the author stays null, so the open and load methods that use !! must not be called
     * afterwards.
     */
    private fun subscribeAuthor(): Disposable? {
        return authorCall?.let { call ->
            subscribeTuned(call, { author ->
                authorCall = null
                this.author = author
                view.showAuthor(author)
                analytics.trackAuthor(author)
            },{ error ->
                authorCall = null
                view.showAuthorError()
            })
        }
    }

    private fun fetchAuthor(authorId: Int): Single<Author> {
        return facade.fetchAuthor(authorId)
            .cacheOnMainThread()
    }

    fun loadPodcasts() {
        // let with an empty block yields Unit, not null, so run executes only when no podcast
        // request is pending; a repeated call while loading is ignored.
        podcastsCall?.let { }
        ?: run {
            view.showPodcastsLoading()
            // Cleared before the refetch so the new page replaces the old results instead of being
            // appended to them.
            podcasts.clear()
            val author = this.author!!
            val authorId = author.identity.id
            podcastsCall = fetchPodcasts(authorId, pageSize)
            podcastsDisposable = subscribePodcasts()
        }
    }

    fun loadEpisodes() {
        // Same guard as loadPodcasts: ignored while an episode request is pending.
        episodesCall?.let { }
        ?: run {
            view.showEpisodesLoading()
            episodes.clear()
            val author = this.author!!
            val authorId = author.identity.id
            episodesCall = fetchEpisodes(authorId, pageSize)
            episodesDisposable = subscribeEpisodes()
        }
    }

    /**
     * Returns while either request is pending; it does not check whether the lists are empty.
     */
    private fun checkEmptyState() {
        if(podcastsCall != null || episodesCall != null)
            return
        view.showEmptyState()
    }


    interface AuthorView {
        fun showAuthor(author: Author)
        fun showAuthorError()
        fun showPodcast(podcast: Podcast)
        fun showPodcastsError()
        fun showPodcasts(podcasts: List<Podcast>, append: Boolean)
        fun showEpisodes(episodes: List<Episode>, append: Boolean)
        fun showPodcastsEmpty()
        fun showEpisodesEmpty()
        fun showEpisodesLoading()
        fun showEpisodesError()
        fun showPodcastsLoading()
        fun showEmptyState()
    }

    interface AuthorRouter {
        fun openProductList(listType: ProductListType, author: Author)
        fun openPodcast(podcast: Podcast)
        fun openEpisode(episode: Episode)
        fun goBack()
    }
}
