/*
 * Drives a paged artist list filtered by tags, for an attached view and router. onCreate starts
 * one tag request for each primary type and marks each type as pending with a null entry. onResume
 * subscribes to those requests and to any pending artist request, and onPause disposes them. The
 * first artist page is requested once every tag type has a result. After that, applyTagFilter,
 * refresh and loadMore issue further requests, and each response is appended to one shared artists
 * list that is handed to the view. attach must run before onCreate, because view and router are
 * lateinit.
 */
package app.page.factory

import android.os.Bundle
import app.base.BasePresenter
import app.tags.facade.ArtistTagFacade
import com.google.gson.Gson
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeWithCallbacks
import com.galraro.data.artist.model.Artist
import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.page.model.Content
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.data.tag.model.TagType.COUNTRY
import com.galraro.data.tag.model.TagType.DECEASED
import com.galraro.data.tag.model.TagType.GENRE
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import java.net.HttpURLConnection

class ArtistTagsPresenter(private val facade: ArtistTagFacade,
                          private val gson: Gson) : BasePresenter {

    interface ArtistTagsView {

        fun showTagFilter(activeTags: MutableList<Tag>, allTags: Map<TagType, List<Tag>?>)

        fun showArtists(artists: List<ArtistProfile>, hasMore: Boolean)

        fun showError()

        fun showEmpty()

        fun showLoading()
    }

    interface ArtistTagsRouter {

        fun openArtist(artist: Artist)
    }

    companion object {
        /**
         * Tag types fetched at creation; the first artist load waits until all three have a
         * result.
         */
        private val primaryTagTypes = listOf(DECEASED, COUNTRY, GENRE)
        /**
         * Only these types reach the filter dialog, the groupTypes argument and the selectable
         * sections of the filter string.
         */
        private val groupTagTypes = listOf(COUNTRY, GENRE)
    }

    private lateinit var view: ArtistTagsView
    private lateinit var router: ArtistTagsRouter
    private var page = 1
    /**
     * Non-null while an artist request is pending; loadMore uses it as a guard, and both callbacks
     * reset it to null.
     */
    private var artistsRequest: Single<List<ArtistProfile>>? = null
    private var artistsSubscription: Disposable? = null
    /**
     * A null value marks a type whose tags have not arrived yet.
     */
    private var tagsByType = mutableMapOf<TagType, List<Tag>?>()
    private var tagRequests = mutableMapOf<TagType, Single<List<Tag>>?>()
    private var tagSubscriptions = mutableMapOf<TagType, Disposable?>()
    private var selectedTags = arrayListOf<Tag>()
    /**
     * Results gathered across pages; the whole list goes to the view on each success.
     */
    private var artists = arrayListOf<ArtistProfile>()


    override fun onCreate(savedState: Bundle?) {
        view.showLoading()
        // Pre-filling null entries makes loadArtistsIfReady wait for all three types instead of
        // firing when the first one arrives.
        primaryTagTypes.forEach { tagsByType[it] = null }
        primaryTagTypes.forEach { tagRequests[it] = fetchTags(it) }
    }

    override fun onResume() {
        // A finished tag request leaves a null entry, so later resumes subscribe to nothing and do
        // not trigger another artist load.
        primaryTagTypes.forEach { tagSubscriptions[it] = subscribeTags(it) }
        artistsSubscription = subscribeArtists()
    }

    override fun onPause() {
        primaryTagTypes.forEach { tagSubscriptions[it]?.dispose() }
        artistsSubscription?.dispose()
    }

    fun attach(view: ArtistTagsView, router: ArtistTagsRouter) {
        this.view = view
        this.router = router
    }

    fun showFilter() {
        // The view receives the live selectedTags list itself, and a null value for any type still
        // loading.
        view.showTagFilter(selectedTags, groupTagTypes.associateBy({it}, {tagsByType[it]}))
    }

    fun applyTagFilter(newTags: List<Tag>) {
        selectedTags.clear()
        artists.clear()
        page = 1
        selectedTags.addAll(newTags)

        view.showLoading()
        // Disposing the running subscription keeps a late response from being appended to the
        // cleared list.
        artistsSubscription?.dispose()

        artistsRequest = fetchArtists(buildTagFilter(), joinGroupTagTypes(), page, 10)
        artistsSubscription = subscribeArtists()
    }

    fun openArtistProfile(artistProfile: ArtistProfile) {
        val id = artistProfile.identity.id
        val name = artistProfile.identity.name
        val image = artistProfile.image
        val translations = artistProfile.translations
        // Content is parsed with Gson only when present; a null content stays null.
        val content = artistProfile.content?.let { gson.fromJson(it, Content::class.java) }
        val artist = Artist(id, name, image, translations, content)
        router.openArtist(artist)
    }

    fun loadMore() {
        // Skipped while a request is pending, so repeated calls do not stack requests.
        if (artistsRequest == null) {
            // The page value grows by 10 on each call: 1, then 11, then 21.
            page += 10
            artistsRequest = fetchArtists(buildTagFilter(), joinGroupTagTypes(), page, 10)
            artistsSubscription = subscribeArtists()
        }
    }

    fun refresh() {
        artists.clear()
        page = 1

        view.showLoading()
        artistsSubscription?.dispose()

        artistsRequest = fetchArtists(buildTagFilter(), joinGroupTagTypes(), page, 10)
        artistsSubscription = subscribeArtists()
    }

    private fun fetchTags(type: TagType): Single<List<Tag>> {
        return facade.getTagsByType(type).cacheOnMainThread()
    }

    private fun subscribeTags(type: TagType): Disposable? {
        return tagRequests[type]?.subscribeWithCallbacks({
            tagRequests[type] = null
            tagsByType[type] = it
            loadArtistsIfReady()
        }, {
            tagRequests[type] = null
            // A failed fetch counts as an empty tag list, so the artist load still proceeds.
            tagsByType[type] = emptyList()
            loadArtistsIfReady()
        })
    }

    private fun fetchArtists(
            tagFilter: String, groupTypes: String, page: Int, pageSize: Int): Single<List<ArtistProfile>> {
        return facade.getArtistsByTagGroup(
                tagFilter, groupTypes, page, pageSize).cacheOnMainThread()
    }

    private fun subscribeArtists(): Disposable? {
        return artistsRequest?.subscribeWithCallbacks({
            artistsRequest = null
            artists.addAll(it)
            // hasMore is true when this batch fills the page size of 10; a batch of 7 ends paging.
            view.showArtists(artists, hasMore = it.size >= 10)
        }, {
            artistsRequest = null
            // A 404 is treated as the end of the results: the empty state if nothing is loaded
            // yet, otherwise the current list with paging stopped.
            if (it is HttpException && it.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                if (artists.isEmpty()) {
                    view.showEmpty()
                } else {
                    view.showArtists(artists, hasMore = false)
                }
            } else {
                view.showError()
            }
        })
    }

    private fun loadArtistsIfReady() {
        // Runs after each tag result, but passes only once every primary type holds a list, empty
        // lists included.
        if (tagsByType.all { it.value != null }) {
            artistsRequest = fetchArtists(buildTagFilter(), joinGroupTagTypes(), page, 10)
            artistsSubscription = subscribeArtists()
        }
    }

    private fun joinGroupTagTypes() = groupTagTypes.joinToString(",") { it.value }

    private fun buildTagFilter(): String {
        // Starts with the names of all loaded DECEASED tags, not only the selected ones; a missing
        // list becomes an empty string.
        var filter = tagsByType[DECEASED]?.joinToString(",") { it.name }
                .orEmpty()

        // Each group type with selected tags adds a colon-prefixed section: DECEASED tags a,b plus
        // selected COUNTRY x,y and no GENRE give "a,b:x,y".
        groupTagTypes.forEach {
            val contents = selectedTags.filter { tag -> tag.tagType == it }
                    .joinToString(",") { tag -> tag.name }

            if (contents.isNotEmpty()) {
                filter += ":$contents"
            }
        }

        return filter
    }
}
