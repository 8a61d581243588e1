/*
 * Runs a screen built from a Content description: each typed item becomes a shelf, identified by
 * its position, that is loaded page by page through ExploreService and pushed to ContentsView,
 * while taps are turned into ContentsRouter navigation or inline album and playlist playback.
 * Per-shelf state lives in maps keyed by that index (type, layout, option bundle, page pointer,
 * limit, accumulated products, pending request, subscription), and each request stays stored until
 * it succeeds or fails. attach must run before anything else because view and router are lateinit.
 * onPause disposes every subscription and onResume subscribes again to whatever requests are still
 * stored. Opening a track can switch a shelf into grid mode, which keeps fetching large pages
 * until the shelf ends and then starts playback at the chosen track.
 */
package app.contents.presenter

import android.os.Bundle
import app.explore.facade.ExploreService
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.putPairs
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.page.model.Content
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import com.galraro.presentation.contents.view.ContentCardStyle
import com.galraro.presentation.contents.view.ContentLayoutType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class ContentsPresenter(
    private val facade: ExploreService,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Set only by attach, so any view or router call made before attach throws.
     */
    private lateinit var router: ContentsRouter
    private lateinit var view: ContentsView

    /**
     * Tag content fetched by loadTagContent; on success it is handed to the router rather than
     * shown here.
     */
    private var contentRequest: Single<Content>? = null
    private var contentSubscription: Disposable? = null
    /**
     * Screen content fetched by key after a state restore or reloadContent; it is nulled on
     * success or error, so onResume only repeats a fetch that is still pending.
     */
    private var contentKeyRequest: Single<Content>? = null
    private var contentKeySubscription: Disposable? = null
    /**
     * At most one inline album load at a time, because loadAlbum and loadReleaseAlbum do nothing
     * while this is non-null.
     */
    private var albumRequest: Single<Pair<Album, List<Track>>>? = null
    private var albumSubscription: Disposable? = null

    /**
     * Holds only shelves whose request is in flight, because subscribeShelf removes the entry on
     * both success and error; onResume and loadShelf rely on that.
     */
    private val shelfRequests = mutableMapOf<Int, Single<List<Product>>>()
    private val shelfSubscriptions = mutableMapOf<Int, Disposable?>()
    private val shelfTypes = mutableMapOf<Int, Content.Item.Type>()
    private val shelfDisplayTypes = mutableMapOf<Int, ContentLayoutType?>()
    private val shelfBundles = mutableMapOf<Int, Bundle>()
    /**
     * True once a shelf returned a short page or a 404; openTrack uses it to decide whether the
     * shelf must be loaded further before playback.
     */
    private val shelfEnded = mutableMapOf<Int, Boolean>()
    /**
     * While true, shelf pages use a limit of 99 and a full page triggers the next one, until the
     * shelf ends and the selected track is played.
     */
    private var gridMode = false
    private var trackId: Int? = null
    private var trackShelfIndex: Int? = null
    private var playlist: Playlist? = null

    private var contentKey: String? = null
    private var userId: Int? = null

    private var shouldResubscribe = true

    /**
     * Offset of the next item to request per shelf, starting at 1 and advanced by the limit each
     * time a request is built.
     */
    private val shelfPages = mutableMapOf<Int, Int>()
    private val shelfProducts = mutableMapOf<Int, MutableList<Product>>()
    /**
     * Limit used by the last request built for each shelf, read back when its response arrives.
     */
    private val shelfLimits = mutableMapOf<Int, Int>()

    /**
     * Restores either ready content or a content key to refetch, plus the verified user id that
     * the USER_* shelf requests need.
     */
    override fun restoreState(state: Bundle?) {
        state?.let {
            when {
                state.containsKey("content") -> {
                    // Content is shown as it was saved, and the next onResume then skips
                    // subscribing to shelf requests once.
                    view.showContent(state.getParcelable("content")!!)
                    shouldResubscribe = false
                }
                state.containsKey("content_key") -> {
                    contentKey = state.getString("content_key")!!
                    // Only builds the request; onResume subscribes to it, which also shows the
                    // loading state.
                    contentKeyRequest = fetchContent(contentKey!!)
                }
                else -> shouldResubscribe = false
            }
            // Read independently of the branch above, so the id is restored whichever content form
            // was saved.
            if (state.containsKey("verified_user_id")) {
                userId = state.getInt("verified_user_id")
            }
        }
    }

    /**
     * Subscriptions are dropped but the stored requests are kept, so onResume can subscribe to
     * them again.
     */
    override fun onPause() {
        contentKeySubscription?.dispose()
        contentSubscription?.dispose()
        albumSubscription?.dispose()
        shelfSubscriptions.forEach { (_, shelfSubscription) -> shelfSubscription?.dispose() }
        shelfSubscriptions.clear()
    }

    /**
     * The content, content key and album subscriptions return null when no request is pending, so
     * calling them here is harmless.
     */
    override fun onResume() {
        contentKeySubscription = subscribeContentKey()
        contentSubscription = subscribeContent()
        albumSubscription = subscribeAlbum()
        if (shouldResubscribe) {
            // The !! holds because each entry in shelfRequests has a request, so subscribeShelf
            // returns a Disposable.
            shelfRequests.forEach { (index) ->
                shelfSubscriptions[index] = subscribeShelf(index)!!
            }
        } else {
            // The skip applies only once; later resumes subscribe to pending shelves again.
            shouldResubscribe = true
        }
    }

    fun attach(view: ContentsView, router: ContentsRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Resets all shelf state and builds one shelf per item that has a type. Limits and ended flags
     * are not cleared here and are overwritten as shelves load again.
     */
    fun loadContent(content: Content) {
        shelfRequests.clear()
        shelfSubscriptions.forEach { (_, shelfSubscription) -> shelfSubscription?.dispose() }
        shelfSubscriptions.clear()
        shelfTypes.clear()
        shelfDisplayTypes.clear()
        shelfBundles.clear()
        shelfProducts.clear()
        shelfPages.clear()

        // Indices count only items with a non-null type, so an item's shelf index is its position
        // after filtering, not its position in content.items.
        content.items.filter { it.type != null }.forEachIndexed { index, item ->
            when (item.type) {
                Content.Item.Type.TRENDING_ARTISTS,
                Content.Item.Type.TRENDING_STATIONS,
                Content.Item.Type.SUGGESTED_STATIONS,
                Content.Item.Type.TAGGED_PLAYLISTS,
                Content.Item.Type.TRENDING_PLAYLISTS,
                Content.Item.Type.DISCOVER_BYTAG,
                Content.Item.Type.RECOMMENDED_ARTISTS,
                Content.Item.Type.NEW_RELEASES_ALBUMS,
                Content.Item.Type.TRENDING_ALBUMS,
                Content.Item.Type.TAGGED_ALBUMS,
                Content.Item.Type.DAILY_MOTION_PLAYLIST,
                Content.Item.Type.USER_STATIONS,
                Content.Item.Type.USER_PODCASTS,
                Content.Item.Type.TAGGED_USERS,
                Content.Item.Type.TAGGED_PODCASTS,
                Content.Item.Type.USER_ARTISTS,
                Content.Item.Type.PLAYLIST_TRACKS,
                Content.Item.Type.TAGGED_STATIONS,
                Content.Item.Type.USER_ALBUMS,
                Content.Item.Type.TAGGED_ARTISTS -> {
                    // Each typed item consumes an index, but only the types listed here get a
                    // loading state and a request; other types are left without a shelf.
                    view.showShelfLoading(index)

                    shelfTypes[index] = item.type!!

                    // Additional display type parameter for container items (horizontal grid or regular grid)
                    val displayType = item.options?.get("DisplayType")
                    // fromValue is given null when the option is absent; the resulting layout
                    // picks the page size, GRID 12, HORIZONTAL_GRID 9, otherwise 10.
                    shelfDisplayTypes[index] = ContentLayoutType.fromValue(displayType)

                    val tag = item.options?.get("Tag")
                    val playlistId = item.options?.get("PlaylistId")
                    val targetTime = item.options?.get("TargetTime")
                    shelfBundles[index] = Bundle().apply {
                        if (tag != null) {
                            putPairs("tag" to tag)
                        }
                        if (playlistId != null) {
                            // toInt throws if the PlaylistId option is not numeric.
                            putPairs("playlistId" to playlistId.toInt())
                        }
                        if (targetTime != null) {
                            // String.toBoolean is true only for "true" in any letter case, so any
                            // other value picks the tag endpoint for TAGGED_ALBUMS.
                            putPairs("target_time" to targetTime.toBoolean())
                        }
                    }

                    // Requests are all built first and subscribed in a second pass.
                    shelfRequests[index] = createShelfRequest(index)
                }
                else -> {
                }
            }
        }

        shelfRequests.forEach { (index) ->
            shelfSubscriptions[index] = subscribeShelf(index)
        }
    }

    /**
     * Fetches content for a tag key; success navigates to it and failure shows the shelves load
     * error.
     */
    fun loadTagContent(key: String) {
        view.showTagContentLoading()
        contentRequest = fetchContent(key)
        contentSubscription = subscribeContent()
    }

    /**
     * Does nothing while a request for this shelf is in flight, which keeps grid-mode paging from
     * starting a second parallel fetch.
     */
    fun loadShelf(index: Int) {
        if (shelfRequests.containsKey(index)) {
            return
        }
        shelfRequests[index] = createShelfRequest(index)
        shelfSubscriptions[index] = subscribeShelf(index)!!
    }

    /**
     * Starts the shelf over from its first page, dropping the loaded products and any running
     * request.
     */
    fun refreshShelf(index: Int) {
        shelfPages[index] = 1
        // Emptying the list also makes createShelfRequest reset the page pointer and replace the
        // list.
        shelfProducts[index]?.clear()
        view.showShelfLoading(index)
        shelfSubscriptions[index]?.dispose()
        shelfRequests[index] = createShelfRequest(index)
        shelfSubscriptions[index] = subscribeShelf(index)!!
    }

    fun openTag(
        tag: Tag,
        isFilter: Boolean?,
        itemDisplayType: ContentCardStyle,
        needRedirect: Boolean?
    ) {
        if (isFilter == true) {
            // " & " is replaced before single spaces, so "Rock & Roll" becomes "Rock_Roll"; in the
            // reverse order it would give "Rock_&_Roll".
            loadTagContent(tag.name.replace(" & ", "_").replace(" ", "_"))
        } else {
            router.navigateToTag(
                tag = tag,
                itemDisplayType = itemDisplayType,
                needRedirect = needRedirect
            )
        }
    }

    fun openArtistPage(artist: Artist) {
        router.navigateToArtist(artist)
    }

    /**
     * When inline albums are enabled the album and its tracks are loaded and shown in place;
     * otherwise the router opens an album screen. Other product types do nothing here.
     */
    fun openAlbumOrRelease(product: Product) {
        if (config.isInlineAlbumEnabled()) {
            when (product) {
                is Album -> loadAlbum(product)
                is Release -> loadReleaseAlbum(product.albumId)
            }
        } else {
            when (product) {
                is Album -> router.navigateToAlbum(product)
                is Release -> router.navigateToAlbumById(product.albumId)
            }
        }
    }

    /**
     * Records the selected track and its shelf, fetches the playlist, then either plays at once or
     * fetches the rest of the shelf first.
     */
    fun openTrack(track: Track, playlistId: Int, shelfIndex: Int) {
        trackId = track.id
        trackShelfIndex = shelfIndex
        // The playlist fetch result is not stored in any field, so onPause does not dispose it.
        facade.getPlaylist(playlistId).observeOn(AndroidSchedulers.mainThread()).subscribeSuccess { playlist ->
            this@ContentsPresenter.playlist = playlist
            // If the shelf already ended, every track is loaded and playback can start directly.
            if (shelfEnded[shelfIndex] == true) {
                refreshTrackSelection()
            } else {
                // Otherwise grid mode pages through the shelf with limit 99. If a request is
                // already in flight, loadShelf returns and that request's success continues the
                // paging.
                gridMode = true
                loadShelf(shelfIndex)
            }
        }
    }

    fun openPlaylist(playlist: Playlist) {
        router.navigateToPlaylist(playlist)
    }

    fun openPodcast(podcast: Podcast) {
        router.navigateToPodcast(podcast)
    }

    fun openStation(station: Station) {
        router.navigateToStation(station)
    }

    fun openProfile(profile: Profile) {
        router.navigateToProfile(profile)
    }

    fun openDailymotionPlaylist(dmPlaylist: DmPlaylist) {
        router.navigateToDailymotionPlaylist(dmPlaylist)
    }

    /**
     * Only works when a content key was restored; otherwise contentKey is null and nothing
     * happens.
     */
    fun reloadContent() {
        contentKey?.let {
            contentKeyRequest = fetchContent(it)
            contentKeySubscription = subscribeContentKey()
        }
    }

    /**
     * Loading is shown on subscribe and the router opens sharing with the resolved link; errors
     * have no handler here.
     */
    fun shareContent(contentTitle: String, contentKey: String) {
        facade.getShareLink(contentKey).cacheOnMainThread()
            .doOnSubscribe { view.showShareLoading() }
            .subscribeSuccess { link ->
                router.navigateToShare(contentTitle, link)
            }
    }

    /**
     * Routes any product to its handler. The defaults let callers outside a shelf pass only the
     * product.
     */
    fun openProduct(
        product: Product,
        playlistId: Int? = null,
        shelfIndex: Int = -1,
        isFilter: Boolean? = null,
        itemDisplayType: ContentCardStyle = ContentCardStyle.LANDSCAPE,
        needRedirect: Boolean? = null
    ) {
        when (product) {
            is Station -> openStation(product)
            is Artist -> openArtistPage(product)
            is Album -> openAlbumOrRelease(product)
            is Release -> openAlbumOrRelease(product)
            is Playlist -> openPlaylist(product)
            is Track -> if (playlistId != null) {
                openTrack(
                    track = product,
                    playlistId = playlistId,
                    shelfIndex = shelfIndex
                )
            }
            is Profile -> openProfile(product)
            is Podcast -> openPodcast(product)
            is DmPlaylist -> openDailymotionPlaylist(product)
            is Tag -> openTag(
                tag = product,
                isFilter = isFilter,
                itemDisplayType = itemDisplayType,
                needRedirect = needRedirect
            )
        }
    }

    fun openContentItem(item: Content.Item, headerText: String) {
        when (item.type) {
            // PLAYLIST_TRACKS items must carry a numeric PlaylistId option, otherwise this
            // throws.
            Content.Item.Type.PLAYLIST_TRACKS -> router.navigateToPlaylistById(item.options!!["PlaylistId"]!!.toInt())
            else -> router.navigateToContentItem(item, headerText, userId)
        }
    }

    /**
     * The three fetch helpers wrap facade calls with cacheOnMainThread, and the result is stored
     * in a field so it can be subscribed again on resume.
     */
    private fun fetchContent(key: String): Single<Content> {
        return facade.getContent(key).cacheOnMainThread()
    }

    private fun fetchAlbum(album: Album): Single<Pair<Album, List<Track>>> {
        return facade.getAlbumTracks(album).cacheOnMainThread()
    }

    private fun fetchReleaseAlbum(albumId: Int): Single<Pair<Album, List<Track>>> {
        return facade.getAlbumTracks(albumId).cacheOnMainThread()
    }

    /**
     * Shows the loading state each time it subscribes, including on every resume while the fetch
     * is pending.
     */
    private fun subscribeContentKey(): Disposable? {
        return contentKeyRequest?.run {
            doOnSubscribe {
                view.showContentLoading()
            }.subscribeTuned(
                onSuccess = {
                    contentKeyRequest = null
                    view.showContent(it)
                },
                onError = {
                    contentKeyRequest = null
                    view.showContentError()
                }
            )
        }
    }

    /**
     * Unlike subscribeContentKey, a successful result is passed to the router, not to the view.
     */
    private fun subscribeContent(): Disposable? {
        return contentRequest?.subscribeTuned(
            onSuccess = {
                contentRequest = null
                router.navigateToContent(it)
            },
            onError = {
                contentRequest = null
                view.showShelvesLoadError()
            }
        )
    }

    /**
     * On error the request is only cleared, so a later tap can retry. No error is shown.
     */
    private fun subscribeAlbum(): Disposable? {
        return albumRequest?.subscribeTuned(
            onSuccess = {
                albumRequest = null
                view.showAlbum(it.first, it.second)
            },
            onError = {
                albumRequest = null
            }
        )
    }

    /**
     * Handles one page of a shelf: checks it for overlap with what is loaded, appends it, updates
     * the view, and drives grid-mode paging or playback.
     */
    private fun subscribeShelf(index: Int): Disposable? {
        return shelfRequests[index]?.subscribeTuned(
            onSuccess = {
                shelfRequests.remove(index)

                val defaultLimit = shelfLimits[index] ?: when {
                    gridMode -> 99
                    shelfDisplayTypes[index] == ContentLayoutType.GRID -> 12
                    shelfDisplayTypes[index] == ContentLayoutType.HORIZONTAL_GRID -> 9
                    else -> 10
                }

                // shelves whose pages are not checked against the products already loaded
                val isConstantDataAPI = shelfTypes[index] in listOf(
                    Content.Item.Type.DAILY_MOTION_PLAYLIST,
                    Content.Item.Type.TRENDING_STATIONS,
                    Content.Item.Type.DISCOVER_BYTAG,
                    Content.Item.Type.TAGGED_USERS
                )

                if (!isConstantDataAPI) {
                    val currentProducts = shelfProducts[index]!!
                    val currentProductsCount = currentProducts.size
                    val receivedProductsCount = it.size

                    if (it.toSet().size == receivedProductsCount) {
                        val totalUniqueSet = currentProducts
                            .map { product -> product.id } // map the products to ids
                            .toMutableList() // convert to a MutableList so we can add all products
                            .run { addAll(it.map { product -> product.id }); toSet() } // convert back to set
                        // Example: 10 loaded and 10 received with 3 shared ids gives 17 unique ids
                        // and 3 duplicates.
                        val numberOfDuplicates = currentProductsCount + receivedProductsCount - totalUniqueSet.size
                        if (numberOfDuplicates != 0) {
                            // the page overlaps the products already loaded: move the page pointer back and request it again
                            shelfPages[index] = shelfPages[index]!! - defaultLimit + numberOfDuplicates
                            shelfRequests[index] = createShelfRequest(index)
                            // The retried request is subscribed from inside this callback.
                            // Returning right away leaves the view, the products and the ended
                            // flag for the retry to set.
                            shelfSubscriptions[index] = subscribeShelf(index)!!
                            return@subscribeTuned
                        }
                    }
                }

                val downloadedAllPageProducts = it.size >= defaultLimit

                shelfProducts[index]!!.addAll(it)

                when (shelfTypes[index]) {
                    Content.Item.Type.SUGGESTED_STATIONS,
                    Content.Item.Type.TRENDING_ARTISTS,
                    Content.Item.Type.TAGGED_PLAYLISTS,
                    Content.Item.Type.TRENDING_PLAYLISTS,
                    Content.Item.Type.RECOMMENDED_ARTISTS,
                    Content.Item.Type.NEW_RELEASES_ALBUMS,
                    Content.Item.Type.TRENDING_ALBUMS,
                    Content.Item.Type.TAGGED_ALBUMS,
                    Content.Item.Type.DAILY_MOTION_PLAYLIST,
                    Content.Item.Type.USER_STATIONS,
                    Content.Item.Type.USER_PODCASTS,
                    Content.Item.Type.TAGGED_PODCASTS,
                    Content.Item.Type.USER_ARTISTS,
                    Content.Item.Type.PLAYLIST_TRACKS,
                    Content.Item.Type.TAGGED_STATIONS,
                    Content.Item.Type.USER_ALBUMS,
                    Content.Item.Type.TAGGED_ARTISTS ->
                        view.updateShelf(
                            index = index,
                            type = shelfTypes[index]!!,
                            products = shelfProducts[index]!!,
                            hasMore = downloadedAllPageProducts
                        )
                    // These shelves show only the latest response and never offer more.
                    Content.Item.Type.TRENDING_STATIONS,
                    Content.Item.Type.TAGGED_USERS,
                    Content.Item.Type.DISCOVER_BYTAG ->
                        view.updateShelf(
                            index = index,
                            type = shelfTypes[index]!!,
                            products = it,
                            hasMore = false
                        )
                    else -> throw IllegalStateException("invalid shelf type")
                }

                shelfEnded[index] = !downloadedAllPageProducts

                if (gridMode) {
                    // A short page completes the shelf: play at the selected track, then clear all
                    // selection state so normal paging resumes.
                    if (!downloadedAllPageProducts) {
                        refreshTrackSelection()
                        gridMode = false
                        shelfEnded[index] = true
                        trackId = null
                        trackShelfIndex = null
                        playlist = null
                    } else {
                        // A full page in grid mode immediately requests the next one; loadShelf
                        // passes its guard because this index was removed from shelfRequests
                        // above.
                        loadShelf(index)
                    }
                }
            },
            onError = {
                shelfRequests.remove(index)
                if (it is HttpException && it.code() == 404) {
                    if (shelfProducts[index].orEmpty().isEmpty()) {
                        view.showShelfEmpty(index)
                    } else {
                        view.updateShelf(
                            index = index,
                            type = shelfTypes[index]!!,
                            products = shelfProducts[index]!!,
                            hasMore = false
                        )
                        // If a selection is waiting on this shelf, the products already loaded are
                        // all there is, so playback starts from them.
                        if (gridMode && index == trackShelfIndex) {
                            refreshTrackSelection()
                        }
                        trackShelfIndex?.takeIf { it == index }?.let { index ->
                            shelfEnded[index] = true
                        }
                    }
                } else {
                    // Other errors show a shelf error and mark the selected shelf as not ended, so
                    // a later openTrack tries to load it again.
                    view.showShelfError(index)
                    trackShelfIndex?.takeIf { it == index }?.let { index ->
                        shelfEnded[index] = false
                    }
                }
                if (index == trackShelfIndex) {
                    gridMode = false
                    trackId = null
                    trackShelfIndex = null
                    playlist = null
                }
            }
        )
    }

    /**
     * Needs trackShelfIndex and playlist to be set, and treats the shelf's products as tracks. If
     * the track id is not among them, nothing is played.
     */
    private fun refreshTrackSelection() {
        val shelfPlaylist = shelfProducts[trackShelfIndex]!!
        val trackIndex = shelfPlaylist.indexOfFirst { product -> product.id == trackId }
        if (trackIndex != -1) {
            @Suppress("UNCHECKED_CAST")
            val products = shelfProducts[trackShelfIndex]!! as List<Track>
            // Video playlists play only when the facade reports video playback is possible;
            // otherwise the view shows that video is unavailable.
            if (playlist!!.isVideo) {
                if (facade.canPlayVideo()) {
                    view.playVideoPlaylist(playlist!!, products, trackIndex)
                } else {
                    view.showVideoUnavailable()
                }
            } else {
                view.playPlaylist(playlist!!, products, trackIndex)
            }
        }
    }

    /**
     * Builds the next page request for a shelf and moves its page pointer past that page.
     */
    private fun createShelfRequest(index: Int): Single<List<Product>> {
        // start again from the first page when the shelf has no products yet
        if (shelfProducts[index].orEmpty().isEmpty()) {
            shelfPages[index] = 1
            shelfProducts[index] = mutableListOf()
        }

        // Grid mode wins over the layout, so a grid-mode fetch of a GRID shelf uses 99, not 12.
        val limit: Int = when {
            gridMode -> 99
            shelfDisplayTypes[index] == ContentLayoutType.GRID -> 12
            shelfDisplayTypes[index] == ContentLayoutType.HORIZONTAL_GRID -> 9
            else -> 10
        }

        // Recorded so the response handler judges fullness and overlap against the limit this
        // request actually used.
        shelfLimits[index] = limit

        @Suppress("UNCHECKED_CAST")
        return when (shelfTypes[index]) {
            Content.Item.Type.SUGGESTED_STATIONS -> facade.getStations(
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.TRENDING_ALBUMS -> facade.getAlbumsPage(
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.NEW_RELEASES_ALBUMS -> facade.getAlbums(
                offset = shelfPages[index]!!,
                limit = limit
            )
            // TRENDING_STATIONS, DISCOVER_BYTAG and TAGGED_USERS take no offset or limit; their
            // pointer still advances below.
            Content.Item.Type.TRENDING_STATIONS -> facade.getAllStations()
            Content.Item.Type.TRENDING_ARTISTS -> facade.getTopArtists(offset = shelfPages[index]!!, limit = limit)
            Content.Item.Type.TRENDING_PLAYLISTS -> facade.getPlaylistsPage(offset = shelfPages[index]!!, limit = limit)
            Content.Item.Type.TAGGED_PLAYLISTS -> facade.getPlaylistsByTag(
                name = shelfBundles[index]!!.getString("tag")!!,
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.PLAYLIST_TRACKS -> facade.getPlaylistTracks(
                playlistId = shelfBundles[index]!!.getInt("playlistId"),
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.RECOMMENDED_ARTISTS -> facade.getNewArtists(offset = shelfPages[index]!!, limit = limit)
            // The USER_* shelves need a restored userId; without one the !! throws here.
            Content.Item.Type.USER_STATIONS -> facade.getStationsPage(
                offset = shelfPages[index]!!,
                limit = limit,
                id = userId!!
            )
            Content.Item.Type.USER_ALBUMS -> facade.getReleasePage(
                offset = shelfPages[index]!!,
                limit = limit,
                id = userId!!
            )
            // The Tag option is required for all tag-based types; if it is missing, the !! throws.
            Content.Item.Type.DISCOVER_BYTAG -> facade.getTagsByNames(
                tagNames = shelfBundles[index]!!.getString("tag")!!
            )
            Content.Item.Type.DAILY_MOTION_PLAYLIST -> facade.getDmPlaylists(
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.TAGGED_STATIONS -> facade.getStationsByTag(
                name = shelfBundles[index]!!.getString("tag")!!,
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.TAGGED_USERS -> facade.getProfilesByTag(
                name = shelfBundles[index]!!.getString("tag")!!
            )
            Content.Item.Type.TAGGED_ARTISTS -> facade.getArtistsByTag(
                name = shelfBundles[index]!!.getString("tag")!!,
                offset = shelfPages[index]!!,
                limit = limit
            )
            Content.Item.Type.TAGGED_PODCASTS -> facade.getPodcastsByTag(name = shelfBundles[index]!!.getString("tag")!!, offset = shelfPages[index]!!, limit = limit)
            // The TargetTime option selects the time-of-day endpoint over the plain tag one.
            Content.Item.Type.TAGGED_ALBUMS ->
                if (shelfBundles[index]!!.getBoolean("target_time"))
                    facade.getAlbumsByTimeOfDay(
                        name = shelfBundles[index]!!.getString("tag")!!,
                        offset = shelfPages[index]!!,
                        limit = limit
                    )
                else facade.getAlbumsByTag(
                    name = shelfBundles[index]!!.getString("tag")!!,
                    offset = shelfPages[index]!!,
                    limit = limit
                )
            Content.Item.Type.USER_PODCASTS -> facade.getPodcasts(
                offset = shelfPages[index]!!,
                limit = limit,
                id = userId!!
            )
            Content.Item.Type.USER_ARTISTS -> facade.getRelatedArtists(
                offset = shelfPages[index]!!,
                limit = limit,
                artistId = userId!!
            )
            else -> throw IllegalStateException("invalid shelf type")
        }.cacheOnMainThread().also {
            // Advancing at build time means the pointer already names the next page when this
            // response arrives. Example: GRID limit 12 sends offset 1 and leaves 13.
            shelfPages[index] = shelfPages[index]!! + limit
        } as Single<List<Product>>
    }

    /**
     * Release products carry only an album id, so the album and tracks are fetched by id; the
     * request is shown through subscribeAlbum like loadAlbum's.
     */
    private fun loadReleaseAlbum(albumId: Int) {
        if (albumRequest == null) {
            albumRequest = fetchReleaseAlbum(albumId)
            albumSubscription = subscribeAlbum()
        }
    }

    private fun loadAlbum(album: Album) {
        if (albumRequest == null) {
            albumRequest = fetchAlbum(album)
            albumSubscription = subscribeAlbum()
        }
    }

    /**
     * Navigation target for every open action; the presenter never navigates except through this.
     */
    interface ContentsRouter {
        fun navigateToContent(content: Content)
        fun navigateToTag(tag: Tag, itemDisplayType: ContentCardStyle, needRedirect: Boolean?)
        fun navigateToContentItem(item: Content.Item, headerText: String, userId: Int?)
        fun navigateToArtist(artist: Artist)
        fun navigateToShare(title: String, link: String)
        fun navigateToAlbum(album: Album)
        fun navigateToAlbumById(albumId: Int)
        fun navigateToPlaylist(playlist: Playlist)
        fun navigateToPodcast(podcast: Podcast)
        fun navigateToStation(station: Station)
        fun navigateToProfile(profile: Profile)
        fun navigateToDailymotionPlaylist(dmPlaylist: DmPlaylist)
        fun navigateToPlaylistById(playlistId: Int)
    }

    /**
     * Display target. Shelf methods take the shelf index assigned in loadContent, and
     * updateShelf's hasMore tells the view whether more pages can be requested.
     */
    interface ContentsView {
        fun showContentError()
        fun showShelfEmpty(requestIndex: Int)
        fun showShelfError(requestIndex: Int)
        fun showTagContentLoading()
        fun showShelvesLoadError()
        fun showShelfLoading(requestIndex: Int)
        fun playPlaylist(playlist: Playlist, validatedProducts: List<Track>, index: Int)
        fun playVideoPlaylist(playlist: Playlist, validatedProducts: List<Track>, index: Int)
        fun showVideoUnavailable()
        fun showContentLoading()
        fun showContent(content: Content)
        fun showAlbum(album: Album, tracks: List<Track>)
        fun showShareLoading()
        fun updateShelf(index: Int, type: Content.Item.Type, products: List<Product>, hasMore: Boolean)
    }
}
