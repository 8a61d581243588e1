/*
 * Runs the search screen: it sends typed queries to the injected SearchPresenter and shows what it
 * returns in one RecyclerView. The presenter calls back through the view and router interfaces: to
 * show loading, results, suggestions or error states, to open detail screens, or to hand tracks,
 * albums and episodes to the music playback service. Typing is debounced by a Timer, so a query
 * reaches the presenter one second after the last keystroke, or at once on submit. Each result
 * list is flattened into category header enums, each followed by its items, and the adapter uses
 * that layout to draw headers and rows.
 */
package com.galraro.presentation.search.view

import android.content.ComponentName
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.clearKeyboardFocus
import com.galraro.common.util.dpToPx
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.putExtras
import com.galraro.common.util.requestKeyboardFocus
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.ArtistSearchResult
import com.galraro.data.search.model.AuthorSearchResult
import com.galraro.data.search.model.EpisodeSearchResult
import com.galraro.data.search.model.LiveChannelSearchResult
import com.galraro.data.search.model.LiveShowSearchResult
import com.galraro.data.search.model.PlaylistSearchResult
import com.galraro.data.search.model.PodcastSearchResult
import com.galraro.data.search.model.ProfileSearchResult
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchCategory
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.SongSearchResult
import com.galraro.data.search.model.StationSearchResult
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.search.model.VideoSearchResult
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.live.view.LiveChannelActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.AuthorActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService

import app.core.common.image.ImageManager
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import ad.dialog.LoadingDialogManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import search.presenter.SearchPresenter

import io.deedo.deedomusic.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk27.coroutines.onClick

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as both the display and the navigation target of one presenter, which is bound to it in
 * onCreate. It also registers PresenterLifecycle and PlayerLifecycle components, which the focus,
 * back-press and touch handling below read.
 */
class SearchActivity : LifecycleActivity(), SearchPresenter.SearchView2, SearchPresenter.SearchRouter {

    /**
     * These lateinit fields are filled by the inject call in onCreate; reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: SearchPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig
    @Inject lateinit var gson: Gson

    private var lastQuery: String? = null

    /**
     * Opens ProfileActivity and passes the given id under the "profile_id" extra.
     */
    override fun navigateToVideo(profileId: Int) {
        startActivity(ProfileActivity::class) {
            putExtras("profile_id" to profileId)
        }
    }

    /**
     * Opens StationActivity with the id under "station_id".
     */
    override fun navigateToEpisode(stationId: Int) {
        startActivity(StationActivity::class) {
            putExtras("station_id" to stationId)
        }
    }

    /**
     * The show id is added only when it is non-null, so LiveChannelActivity sees no "live_show_id"
     * extra at all for a channel-only open.
     */
    override fun navigateToLiveChannel(liveChannelId: String, liveShowId: String?) {
        startActivity(LiveChannelActivity::class) {
            putExtras("live_channel_id" to liveChannelId)
            liveShowId?.let { putExtras("live_show_id" to it) }
        }
    }

    /**
     * A config flag chooses between the two artist screens; both get the id under the same
     * "artist_id" key.
     */
    override fun navigateToPodcast(artistId: Int) {
        if (config.getIsHpArtistLayout()) {
            startActivity(HPArtistActivity::class) {
                putExtras("artist_id" to artistId)
            }
        } else {
            startActivity(ArtistActivity::class) {
                putExtras("artist_id" to artistId)
            }
        }
    }

    /**
     * Opens PlaylistActivity with the id under "playlist_id".
     */
    override fun navigateToArtist(playlistId: Int) {
        startActivity(PlaylistActivity::class) {
            putExtras("playlist_id" to playlistId)
        }
    }

    /**
     * Opens PodcastActivity with the id under "podcast_id".
     */
    override fun navigateToStation(podcastId: Int) {
        startActivity(PodcastActivity::class) {
            putExtras("podcast_id" to podcastId)
        }
    }

    /**
     * Opens AuthorActivity with the id under "author_id".
     */
    override fun navigateToTrack(authorId: Int) {
        startActivity(AuthorActivity::class) {
            putExtras("author_id" to authorId)
        }
    }

    override fun navigateToAlbum(albumId: Int) {
        startActivity(AlbumActivity::class) {
            putExtras("album_id" to albumId)
        }
    }

    /**
     * The category is passed as its enum name, so SearchCategoryActivity must turn that string
     * back into the enum, for example with valueOf.
     */
    override fun navigateToCategory(searchQuery: String, searchCategory: SearchCategory) {
        startActivity(SearchCategoryActivity::class) {
            putExtras("search_query_key" to searchQuery,
                    "search_category_key" to searchCategory.name)
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the system creates the music service if it is not running.
     * As soon as the connection arrives, the binder is cast and a one-item list is handed over.
     * The cast throws if the service returns a different binder type.
     */
    override fun playTrack(song: Track) {
        LoadingDialogManager.hide()
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService()
                        .playTracks(listOf(song))
                // The connection is released right after the play call, so this binding exists
                // only to deliver the track.
                unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                super.onServiceDisconnected(name)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * The single video is wrapped in a list and serialized to JSON with Gson, because
     * VideoPlayerActivity reads a track list from the "tracks_string" extra.
     */
    override fun playVideo(video: Track) {
        LoadingDialogManager.hide()
        startActivity(VideoPlayerActivity::class, false) {
            putExtras("tracks_string" to gson.toJson(listOf(video)))
        }
    }

    /**
     * Follows the same bind, play and unbind pattern as playTrack. The nullable index is passed on
     * unchanged, so the service decides what a null start position means.
     */
    override fun playAlbum(album: Album, tracks: List<Track>, index: Int?) {
        LoadingDialogManager.hide()
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService()
                        .playAlbums(tracks, album, index)
                unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                super.onServiceDisconnected(name)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * Follows the same bind, play and unbind pattern as playTrack, with a one-episode list.
     */
    override fun playEpisode(episode: Episode) {
        LoadingDialogManager.hide()
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService()
                        .playEpisodes(listOf(episode))
                unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                super.onServiceDisconnected(name)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * Passing true as the submit flag makes SearchView report a text change (which starts the
     * debounce timer) and then a submit. The submit handler cancels that timer and searches at
     * once, so the text is searched immediately.
     */
    override fun setSearchText(searchText: String) {
        searchView?.setQuery(searchText, true)
    }

    /**
     * Walks the view tree depth first. EditTexts get the search text color, an empty hint and
     * horizontal padding. The close button is tinted gray, every other ImageView gets the search
     * text color, and ViewGroups are recursed into. A view that is none of these types is left
     * unchanged.
     */
    private fun tintViews(view: View?) {
        if (view != null) {
            if (view is EditText) {
                view.apply {
                    setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.search_text_color))
                    hint = ""
                    // Applies 8dp converted to pixels on the left and right and zero on the top
                    // and bottom, which replaces whatever padding the layout had set.
                    setPadding(this@SearchActivity.resources.dpToPx(8), 0,
                            this@SearchActivity.resources.dpToPx(8), 0)
                }
            } else if (view is ImageView) {
                // The close button is found again for each ImageView and compared by reference,
                // which is how it gets a different tint from the other icons.
                if (view == searchView?.findViewById<ImageView>(R.id.search_close_btn)) {
                    view.setColorFilter(Color.GRAY)
                } else {
                    view.setColorFilter(ContextCompat.getColor(this,
                            R.color.search_text_color))
                }
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    if (view.getChildAt(i) != null) {
                        tintViews(view.getChildAt(i))
                    }
                }
            }
        }
    }

    /**
     * The spinner fades in while both the list and the empty-state container are hidden, so only
     * one state shows at a time.
     */
    override fun showSearchLoading() {
        searchProgress.fadeIn()
        searchResults.viewHide()
        noSearchResultsContainer.viewHide()
    }

    /**
     * Builds one flat list in a fixed order: top hit first, then artists, songs, albums, videos,
     * playlists, stations, profiles, podcasts, episodes, authors, live channels and live shows.
     * Each group is preceded by its header enum, and its size goes into categoryCounts under that
     * header. Example: a non-null top hit, 2 artists, no songs and 3 albums give [TOP_HIT, hit,
     * ARTISTS, a1, a2, ALBUMS, b1, b2, b3], with counts TOP_HIT=1, ARTISTS=2, ALBUMS=3.
     */
    override fun showSearchResults(results: SearchResults, result: SearchResult?) {
        searchProgress.viewHide()

        val items: MutableList<Any> = mutableListOf()
        val searchResultsAdapter = searchResults.adapter as SearchResultAdapter
        result?.let {
            items.add(SearchCategory.TOP_HIT)
            searchResultsAdapter.categoryCounts.put(SearchCategory.TOP_HIT, 1)
            items.add(it)
        }
        // A null list counts as empty, so that group gets neither a header nor a count entry.
        val artists = results.artists ?: emptyList()
        if (artists.isNotEmpty()) {
            // Config flags can swap several headers for alternate category labels, while the items
            // under them stay the same.
            val category = if (config.getIsSeriesLayout()) SearchCategory.SERIES else SearchCategory.ARTISTS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, artists.size)
            items.addAll(artists)
        }
        val songs = results.songs ?: emptyList()
        if (songs.isNotEmpty()) {
            val category = if (config.getIsEpisodesLayout()) SearchCategory.EPISODES else SearchCategory.SONGS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, songs.size)
            items.addAll(songs)
        }
        val albums = results.albums ?: emptyList()
        if (albums.isNotEmpty()) {
            val category = if (config.getIsStoriesLayout()) SearchCategory.STORIES else SearchCategory.ALBUMS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, albums.size)
            items.addAll(albums)
        }
        val videos = results.videos ?: emptyList()
        if (videos.isNotEmpty()) {
            val category = SearchCategory.VIDEOS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, videos.size)
            items.addAll(videos)
        }
        val playlists = results.playlists ?: emptyList()
        if (playlists.isNotEmpty()) {
            // Playlists appear under MIXES when the mixes flag is on, and otherwise under
            // PLAYLISTS.
            val category = if (config.getIsPlaylistsAsMixes()) SearchCategory.MIXES else SearchCategory.PLAYLISTS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, playlists.size)
            items.addAll(playlists)
        }
        val stations = results.stations ?: emptyList()
        if (stations.isNotEmpty()) {
            // Stations fall back to the MIXES header when the stations layout flag is off.
            val category = if (config.getIsStationsLayout()) SearchCategory.STATIONS else SearchCategory.MIXES

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, stations.size)
            items.addAll(stations)
        }
        val profiles = results.profiles ?: emptyList()
        if (profiles.isNotEmpty()) {
            val category = if (config.getIsFightersLayout()) SearchCategory.FIGHTERS else SearchCategory.PROFILES

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, profiles.size)
            items.addAll(profiles)
        }
        val podcasts = results.podcasts ?: emptyList()
        if (podcasts.isNotEmpty()) {
            val category = SearchCategory.PODCASTS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, podcasts.size)
            items.addAll(podcasts)
        }
        val episodes = results.episodes ?: emptyList()
        if (episodes.isNotEmpty()) {
            val category = SearchCategory.PODCAST_EPISODES

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, episodes.size)
            items.addAll(episodes)
        }
        val authors = results.authors ?: emptyList()
        if (authors.isNotEmpty()) {
            val category = SearchCategory.PODCAST_AUTHORS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, authors.size)
            items.addAll(authors)
        }
        val liveChannels = results.liveChannels ?: emptyList()
        if (liveChannels.isNotEmpty()) {
            val category = SearchCategory.LIVE_CHANNELS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, liveChannels.size)
            items.addAll(liveChannels)
        }
        val liveShows = results.liveShows ?: emptyList()
        if (liveShows.isNotEmpty()) {
            val category = SearchCategory.LIVE_SHOWS

            items.add(category)
            searchResultsAdapter.categoryCounts.put(category, liveShows.size)
            items.addAll(liveShows)
        }

        // The empty state is hidden and the list and search view are shown, which undoes whatever
        // showSearchLoading, showEmptyResults or showSearchError left visible.
        noSearchResultsContainer.viewHide()
        searchResults.viewShow()
        searchView.viewShow()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // These flags are set before setItems so the new rows are bound in full-result mode
        // (isFiltering false, no footer), not in suggestion mode.
        searchResultsAdapter.isFooterVisible = false
        searchResultsAdapter.isFiltering = false

        searchResultsAdapter.setItems(items)

        // Jumps back to the first row so a new query does not open partway down the previous list.
        searchResults.scrollToPosition(0)
    }

    /**
     * Leaves the title text as it is and only switches which container is visible.
     */
    override fun showEmptyResults() {
        searchProgress.viewHide()
        searchResults.viewHide()
        noSearchResultsContainer.viewShow()
    }

    /**
     * Shows the same container as the empty state, with the title replaced by the error string.
     */
    override fun showSearchError() {
        searchProgress.viewHide()
        searchResults.viewHide()
        noSearchResultsContainer.viewShow()
        noSearchResultsTitle.setText(R.string.search_results_error_title)
    }

    /**
     * Shows the list in suggestion mode, with isFiltering true: a RECENT header and its entries,
     * then a TRENDING header and its entries. An empty group is left out. No categoryCounts are
     * written on this path.
     */
    override fun showSuggestions(recentSearches: List<RecentSearchResult>, trendingSearches: List<TrendingTermsSearchResult>) {
        searchProgress.viewHide()
        noSearchResultsContainer.viewHide()
        searchResults.viewShow()
        val searchResultAdapter = searchResults.adapter as SearchResultAdapter
        searchResultAdapter.isFooterVisible = false
        searchResultAdapter.isFiltering = true
        val items: MutableList<Any> = mutableListOf()
        if (recentSearches.isNotEmpty()) {
            items.add(SearchCategory.RECENT)
            items.addAll(recentSearches)
        }
        if (trendingSearches.isNotEmpty()) {
            items.add(SearchCategory.TRENDING)
            items.addAll(trendingSearches)
        }
        searchResultAdapter.setItems(items)
    }

    /**
     * Must run after setContentView, because it reaches the synthetic layout views. It also runs
     * before the lifecycle components are added in onCreate, so isOverlayOpen is false while the
     * intent query below is applied.
     */
    private fun setupSearchView() {
        searchView.background = ContextCompat.getDrawable(this, R.drawable.bg_search)

        // Tints the search field's internal children, which the layout cannot style directly.
        tintViews(searchView)

        searchProgress.viewHide()
        // Gives the field focus at start so the user can type at once. The intent branch below
        // takes focus away again when a query is preloaded.
        searchView.requestKeyboardFocus()
        // When focus changes while the player overlay is handling back presses, focus and the soft
        // keyboard are restored. The work is posted to the main looper so it runs after the
        // current focus change has finished, not inside it.
        searchView.setOnQueryTextFocusChangeListener { _, _ ->
            if (isOverlayOpen()) {
                Handler(Looper.getMainLooper()).post {
                    searchView.requestFocus()
                    inputMethodManager.toggleSoftInputFromWindow(searchView.windowToken, 0, 0)
                }
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A cancelled Timer cannot schedule again, so each accepted keystroke cancels the old
            // timer and creates a new one. At most one delayed search is pending per listener.
            private var searchTimer = Timer()
            override fun onQueryTextChange(query: String?): Boolean {
                searchTimer.cancel()
                // Counts only non-whitespace characters, and null counts as 0. Example: "a b" has
                // 2 and goes on to a search; " a " has 1 and only refreshes the recent-search
                // suggestions.
                if (query?.filter { !it.isWhitespace() }?.length ?: 0 < 2) {
                    presenter.refreshRecent()
                    return true
                }
                // The presenter gets the untrimmed text right away, before the one-second delay.
                presenter.setTypedQuery(query!!)
                searchTimer = Timer()
                // Search only once typing has paused for a second
                searchTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the Timer's own thread, so the presenter call is moved
                        // to the UI thread, where view callbacks are allowed.
                        runOnUiThread {
                            lastQuery = query
                            // The query is trimmed and lowercased with the default locale, so "
                            // Rock " and "rock" reach the presenter as the same string.
                            presenter.onQueryChanged(query!!.trim().toLowerCase(Locale.getDefault()))
                        }
                    }
                }, 1000L)
                return true
            }

            // Cancels any pending debounced search first, so a submit does not run the same query
            // a second time one second later.
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchTimer.cancel()
                if (query?.filter { !it.isWhitespace() }?.length ?: 0 < 2) {
                    presenter.refreshRecent()
                    return true
                }
                lastQuery = query
                presenter.onQueryChanged(query!!.trim().toLowerCase(Locale.getDefault()))
                return true
            }
        })

        // A query passed in the launching intent is submitted through setSearchText. Then the
        // keyboard is hidden and focus is cleared, undoing the focus requested above so the
        // results are not covered.
        if (intent.hasExtra("search_query")) {
            val query: String? = intent.getStringExtra("search_query")
            query?.let { setSearchText(query) }
            searchView?.let {
                inputMethodManager.hideSoftInputFromWindow(searchView?.windowToken, 0)
                it.clearKeyboardFocus()
            }
        }
    }

    /**
     * Asks the first registered PlayerLifecycle whether it is consuming back presses. It returns
     * false when no such component exists, for example before onCreate adds it.
     */
    private fun isOverlayOpen() = components.firstOrNull { it is PlayerLifecycle }?.handlesBackPress() ?: false

    /**
     * Opens a BottomSheetProductPicker for the result's type, with that result's id. Episode,
     * author, live, recent and trending results match no branch, so nothing opens for them.
     */
    private fun showResultOptions(result: SearchResult) {
        when (result) {
            is StationSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.MIX)
                    productId = result.id
                }.show()
            }
            is ArtistSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.ARTIST)
                    productId = result.id
                }.show()
            }
            is AlbumSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.ALBUM)
                    productId = result.id
                }.show()
            }
            is PlaylistSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.PLAYLIST)
                    productId = result.id
                    // After a playlist is deleted or changed from the sheet, the current query is
                    // submitted again so the list is refreshed.
                    setDeletedCallback {
                        setSearchText(searchView?.query.toString())
                    }
                    setPlaylistCallback { _ ->
                        setSearchText(searchView?.query.toString())
                    }
                }.show()
            }
            is SongSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.SONG)
                    productId = result.id
                }.show()
            }
            is VideoSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.VIDEO)
                    productId = result.id
                }.show()
            }
            is ProfileSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.PROFILE)
                    productId = result.id
                }.show()
            }
            is PodcastSearchResult -> {
                BottomSheetProductPicker(this).apply {
                    setPickerType(ContentType.PODCAST)
                    productId = result.id
                }.show()
            }
        }
    }

    /**
     * Returns the view's bounds in screen coordinates: its on-screen top-left corner plus its
     * width and height. Example: a view at (16, 80) that is 300 by 48 gives Rect(16, 80, 316,
     * 128).
     */
    private fun getViewScreenRect(view: View): Rect {
        val mainViewLocation = intArrayOf(0, 0)
        view.getLocationOnScreen(mainViewLocation)
        var screenRect = Rect()
        screenRect.left = mainViewLocation[0]
        screenRect.top = mainViewLocation[1]
        screenRect.right = screenRect.left + view.width
        screenRect.bottom = screenRect.top + view.height
        return screenRect
    }

    /**
     * While the player overlay is open, back returns focus and the keyboard to the search field
     * instead of leaving. Otherwise the toolbar fades out in the secondary layout before the
     * default back handling.
     */
    override fun onBackPressed() {
        if (isOverlayOpen()) {
            searchView.requestFocus()
            inputMethodManager.toggleSoftInputFromWindow(searchView.windowToken, 0, 0)
        } else {
            if (config.getLayoutConfig().usesSecondaryLayout()) {
                toolbar.fadeOut()
            }
            super.onBackPressed()
        }
    }

    /**
     * Order matters here. The layout must be set before synthetic views are touched, and injection
     * must come before presenter.bind and before the adapter reads config and imageManager.
     * PlayerLifecycle must be registered before the first touch, because dispatchTouchEvent looks
     * it up with first().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.bind(this, this)

        setSupportActionBar(toolbar)

        searchResults.layoutManager = LinearLayoutManager(this)

        // The first lambda routes a tapped row by its runtime type to a presenter call with that
        // row's id, guid or text value. A tapped RECENT header clears recent searches, and any
        // other header opens that category.
        searchResults.adapter = SearchResultAdapter(this, imageManager,
                config,
                { item ->
                    when (item) {
                        is StationSearchResult -> {
                            presenter.openChannel(item.id)
                        }
                        is ArtistSearchResult -> {
                            presenter.openPlaylist(item.id)
                        }
                        is ProfileSearchResult -> {
                            presenter.openVideo(item.id)
                        }
                        is AlbumSearchResult -> {
                            presenter.openAlbum(item.id)
                        }
                        is PlaylistSearchResult -> {
                            presenter.openPodcast(item.id)
                        }
                        is SongSearchResult -> {
                            presenter.loadTrackList(item.id)
                        }
                        is VideoSearchResult -> {
                            presenter.loadTrack(item.id)
                        }
                        is PodcastSearchResult -> {
                            presenter.openStation(item.id)
                        }
                        is EpisodeSearchResult -> {
                            presenter.loadEpisode(item.id)
                        }
                        is AuthorSearchResult -> {
                            presenter.openSong(item.id)
                        }
                        is LiveChannelSearchResult -> {
                            presenter.openLiveChannelByGuid(item.guid)
                        }
                        is LiveShowSearchResult -> {
                            presenter.openLiveChannel(item.guid, item.parentId)
                        }
                        is RecentSearchResult -> {
                            presenter.onRecentItemClicked(item.value)
                        }
                        is TrendingTermsSearchResult -> {
                            presenter.showSuggestion(item.value)
                        }
                        is SearchCategory -> {
                            when (item) {
                                SearchCategory.RECENT -> {
                                    presenter.clearRecentSearches()
                                }
                                else -> {
                                    presenter.onCategoryClicked(item)
                                }
                            }
                        }
                    }
                },
                { item -> showResultOptions(item as SearchResult) },
                {
                    item -> showResultOptions(item as SearchResult)
                }
        )

        // finishAfterTransition plays the exit transition where one is set up, and otherwise
        // simply finishes the activity.
        ivCloseSearch.onClick {
            if (config.getLayoutConfig().usesSecondaryLayout()) {
                toolbar.fadeOut()
            }
            ActivityCompat.finishAfterTransition(this@SearchActivity)
        }

        setupSearchView()

        if (config.getLayoutConfig().usesSecondaryLayout()) {
            toolbar.fadeIn()
        }

        // PresenterLifecycle is added before PlayerLifecycle, so on each lifecycle event the
        // components are visited in that order.
        components += PresenterLifecycle(presenter)
        components += PlayerLifecycle(this)
    }

    override fun showLoading() {
        UpgradePremiumDialog(this).show()
    }

    override fun hideLoading() {
        LoadingDialogManager.show(this)
    }

    /**
     * Watches every ACTION_DOWN while the player is not expanded. A touch inside the search
     * field's screen bounds clicks it, and a touch anywhere else clears its focus. The event is
     * always passed on to super, so normal touch handling still happens.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        searchView?.let { searchView ->
            val playerLifecycle = components.first { it is PlayerLifecycle } as PlayerLifecycle
            if (ev.action == MotionEvent.ACTION_DOWN && !playerLifecycle.isPlayerExpanded) {
                if (getViewScreenRect(searchView).contains(ev.x.toInt(), ev.y.toInt())) {
                    searchView.performClick()
                } else {
                    searchView.clearKeyboardFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each playback error handler hides the loading dialog and then shows a toast with a failure
     * message.
     */
    override fun showAlbumError() {
        LoadingDialogManager.hide()
        toast(R.string.play_episode_failed_message)
    }

    override fun showEpisodeError() {
        LoadingDialogManager.hide()
        toast(R.string.play_episode_failed_message)
    }

    override fun showTrackError() {
        LoadingDialogManager.hide()
        toast(R.string.play_video_failed_message)
    }

    override fun showPlaybackError() {
        LoadingDialogManager.hide()
        toast(R.string.play_song_failed_message)
    }

    /**
     * The toolbar's up button goes through onBackPressed, so the overlay and toolbar rules apply.
     * The result of the superclass handler is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
