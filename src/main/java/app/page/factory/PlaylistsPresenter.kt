/*
 * Drives a paged playlist list filtered by COUNTRY tags. onCreate starts the tag request and marks
 * it as pending. onResume subscribes to that request and to any pending playlist request, and
 * onPause disposes both. When the tags arrive, or fail and count as empty, the first page is
 * requested. applyTagFilter, refresh and loadMore later request more, and their results are
 * appended to one playlists list shown by the view. attach must be called before onCreate.
 */
package app.page.factory

import android.os.Bundle
import app.base.BasePresenter
import app.tags.facade.PlaylistTagFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithCallbacks
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.data.tag.model.TagType.COUNTRY
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import java.net.HttpURLConnection

class PlaylistsPresenter(private val facade: PlaylistTagFacade) : BasePresenter {

    interface PlaylistsView {

        fun showTagFilter(activeTags: MutableList<Tag>, allTags: Map<TagType, List<Tag>?>)

        fun showPlaylists(playlists: List<Playlist>, hasMore: Boolean)

        fun showPlaylist(playlist: Playlist)

        fun showError()

        fun showEmpty()

        fun showLoading()
    }

    interface PlaylistsRouter {

        fun openPlaylist(playlist: Playlist)
    }

    companion object {
        /**
         * Types fetched at creation; the first playlist load waits for them.
         */
        private val tagTypes = listOf(COUNTRY)
        private val groupTagTypes = listOf(COUNTRY)
    }

    private lateinit var view: PlaylistsView
    private lateinit var router: PlaylistsRouter
    private var page = 1
    /**
     * Non-null while a playlist request is pending; loadMore relies on this to avoid stacking
     * requests.
     */
    private var playlistsRequest: Single<List<Playlist>>? = null
    private var playlistsSubscription: Disposable? = null
    /**
     * A null value means that type's tags have not arrived yet.
     */
    private var tagsByType = mutableMapOf<TagType, List<Tag>?>()
    private var tagRequests = mutableMapOf<TagType, Single<List<Tag>>?>()
    private var tagSubscriptions = mutableMapOf<TagType, Disposable?>()
    private var selectedTags = arrayListOf<Tag>()
    private val playlists = arrayListOf<Playlist>()

    override fun onCreate(savedState: Bundle?) {
        view.showLoading()
        // The null entry holds back loadPlaylistsIfReady until the COUNTRY result arrives.
        tagTypes.forEach { tagsByType[it] = null }
        tagTypes.forEach { tagRequests[it] = fetchTags(it) }
    }

    override fun onResume() {
        // After the tag request finishes its entry is null, so this subscribes to nothing on later
        // resumes.
        tagTypes.forEach { tagSubscriptions[it] = subscribeTags(it) }
        playlistsSubscription = subscribePlaylists()
    }

    override fun onPause() {
        tagTypes.forEach { tagSubscriptions[it]?.dispose() }
        playlistsSubscription?.dispose()
    }

    fun attach(view: PlaylistsView, router: PlaylistsRouter) {
        this.view = view
        this.router = router
    }

    fun showFilter() {
        // Passes the live selectedTags list, and a null value while COUNTRY tags are still
        // loading.
        view.showTagFilter(selectedTags, groupTagTypes.associateBy({it}, {tagsByType[it]}))
    }

    fun applyTagFilter(newTags: List<Tag>) {
        selectedTags.clear()
        playlists.clear()
        page = 1
        selectedTags.addAll(newTags)

        view.showLoading()
        playlistsSubscription?.dispose()

        // fetchPlaylists reads selectedTags and page at call time, so both must be updated before
        // this call.
        playlistsRequest = fetchPlaylists()
        playlistsSubscription = subscribePlaylists()
    }

    fun openPlaylist(playlist: Playlist) {
        router.openPlaylist(playlist)
    }

    fun showPlaylistDetails(playlist: Playlist) {
        // Shows the details through the view, while openPlaylist goes through the router.
        view.showPlaylist(playlist)
    }

    fun loadMore() {
        if (playlistsRequest == null) {
            // The page value grows by 10 on each call: 1, then 11, then 21.
            page += 10

            playlistsRequest = fetchPlaylists()
            playlistsSubscription = subscribePlaylists()
        }
    }

    fun refresh() {
        view.showLoading()
        playlists.clear()
        page = 1

        playlistsSubscription?.dispose()

        playlistsRequest = fetchPlaylists()
        playlistsSubscription = subscribePlaylists()
    }

    private fun fetchTags(type: TagType): Single<List<Tag>> {
        return facade.getTagsByType(type).cacheOnMainThread()
    }

    private fun subscribeTags(type: TagType): Disposable? {
        return tagRequests[type]?.subscribeWithCallbacks({
            tagRequests[type] = null
            tagsByType[type] = it
            loadPlaylistsIfReady()
        }, {
            tagRequests[type] = null
            // A failed tag fetch counts as an empty list, so playlists still load.
            tagsByType[type] = emptyList()
            loadPlaylistsIfReady()
        })
    }

    private fun fetchPlaylists(): Single<List<Playlist>> {
        return facade.getPlaylistsByTagGroup(
                buildTagFilter(), joinGroupTagTypes(), page, 10).cacheOnMainThread()
    }

    private fun subscribePlaylists(): Disposable? {
        return playlistsRequest?.subscribeWithCallbacks({
            playlistsRequest = null
            playlists.addAll(it)
            // hasMore is true only when the batch reaches the page size of 10.
            view.showPlaylists(playlists, hasMore = it.size >= 10)
        }, {
            playlistsRequest = null
            // A 404 is read as no further results: the empty state if nothing is loaded, otherwise
            // the current list without more pages.
            if (it is HttpException && it.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                if (playlists.isEmpty()) {
                    view.showEmpty()
                } else {
                    view.showPlaylists(playlists, hasMore = false)
                }
            } else {
                view.showError()
            }
        })
    }

    private fun loadPlaylistsIfReady() {
        // Passes only once every tag type holds a list, empty lists included.
        if (tagsByType.all { it.value != null }) {
            playlistsRequest = fetchPlaylists()
            playlistsSubscription = subscribePlaylists()
        }
    }

    private fun joinGroupTagTypes() =
            groupTagTypes.joinToString(",") { it.value }

    /**
     * Builds the filter from the selected tags only; for example, selected COUNTRY tags x and y
     * give "x,y", and no selection gives an empty string.
     */
    private fun buildTagFilter(): String {
        var filter = ""

        if (selectedTags.isNotEmpty()) {
            groupTagTypes.forEach {
                val tagContents = selectedTags.filter { tag -> tag.tagType == it }
                        .joinToString(",") { tag -> tag.name }

                if (tagContents.isNotEmpty()) {
                    // The colon goes only between sections, so the result never starts with one.
                    filter += (if (filter.isBlank()) "" else ":") + tagContents
                }
            }
        }

        return filter
    }
}
