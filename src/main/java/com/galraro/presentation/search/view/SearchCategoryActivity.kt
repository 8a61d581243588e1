/*
 * Shows the results of one search category in a list that can be switched between a linear and a
 * grid layout. It also routes taps on those results to detail screens or to playback.
 * SearchCategoryPresenter is attached in onCreate with page sizes worked out from the screen
 * height, and it drives the screen through the SearchView2 and SearchRouter callbacks below. The
 * isGridLayout flag is shared state: setupResultsList reads it to build the matching adapter and
 * layout manager, and clearList flips it and rebuilds the list. Playback callbacks bind to
 * MusicPlayerServiceImpl only long enough to hand over what to play.
 */
package com.galraro.presentation.search.view

import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.IBinder
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import ad.dialog.LoadingDialogManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import search.presenter.SearchCategoryPresenter
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.openActivity
import com.galraro.common.util.putExtra
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.ArtistSearchResult
import com.galraro.data.search.model.PlaylistSearchResult
import com.galraro.data.search.model.PodcastSearchResult
import com.galraro.data.search.model.ProfileSearchResult
import com.galraro.data.search.model.SearchCategory
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SongSearchResult
import com.galraro.data.search.model.StationSearchResult
import com.galraro.data.search.model.VideoSearchResult
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.common.UniformSpacingDecoration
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
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.dimen
import org.jetbrains.anko.textResource

class SearchCategoryActivity : LifecycleActivity(), SearchCategoryPresenter.SearchView2, SearchCategoryPresenter.SearchRouter {
    /**
     * Reports the current layout to the presenter, where the grid counts as compact.
     */
    override fun isCompactLayout(): Boolean {
        return isGridLayout
    }

    /**
     * Flips between grid and list and rebuilds the RecyclerView. The rebuild installs a new, empty
     * adapter, so nothing is shown until showResults runs again.
     */
    override fun clearList() {
        isGridLayout = !isGridLayout
        setupResultsList()
    }

    @Inject lateinit var presenter: SearchCategoryPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig
    @Inject lateinit var gson: Gson

    /**
     * False at start, so the first build of the list is the linear one.
     */
    private var isGridLayout: Boolean = false
    /**
     * Column count shared by the GridLayoutManager, the full-row span size and the item count
     * passed to the presenter.
     */
    private var gridColumns: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_category)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // Screen height left for the list once the status bar and action bar are taken off.
        val remainingSpace = screenHeight - getStatusBarHeight() - getActionBarHeight()

        // Rows that fit, rounded up, times the column count. For example, 1600 px of space and a
        // 300 px minimum item height give ceil(5.33) = 6 rows, and 6 × 2 = 12 grid items. Int
        // divided by the Float dimension gives a Float, so the fraction survives until ceil.
        val gridItems = Math.ceil((remainingSpace / resources.getDimension(R.dimen.product_list_item_min_height)).toDouble()).toInt() * gridColumns
        // The same rounding for single-column rows. For example, 1600 px / 100 px gives 16.
        val verticalItems = Math.ceil((remainingSpace / resources.getDimension(R.dimen.my_music_item_min_height)).toDouble()).toInt()
        // The presenter gets both sizes because the layout can change later without a new attach.
        presenter.attach(this, this, verticalItems, gridItems)


        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The extra holds an enum constant name. A missing extra leaves the title as it is, but a
        // name that matches no SearchCategory makes valueOf throw.
        intent.getStringExtra("search_category_key")?.let { SearchCategory.valueOf(it) }?.let {
            supportActionBar?.title = getString(it.resLabel)
        }

        // The first build uses isGridLayout = false, so the linear adapter is installed.
        setupResultsList()


        // Hands the presenter and the player to the activity's lifecycle handling.
        components += PresenterLifecycle(presenter)
        components += PlayerLifecycle(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_changing_list, menu)
        val changeLayoutMenuItem = menu?.findItem(R.id.action_change_list)
        val closeButtonMenuItem = menu?.findItem(R.id.action_close)
        // Only the list state sets an icon here, so the grid state keeps whatever icon the menu
        // resource declares.
        if (!isGridLayout && changeLayoutMenuItem != null) {
            changeLayoutMenuItem.setIcon(R.drawable.ic_grid)
        }
        // The close item is forced visible with the cross icon, whatever its state in the menu
        // resource.
        if (closeButtonMenuItem != null) {
            closeButtonMenuItem.setIcon(R.drawable.ic_cross)
        }
        if (closeButtonMenuItem != null) {
            closeButtonMenuItem .setVisible(true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.action_change_list -> {
                // Reads the footer state from whichever adapter is installed, so the presenter can
                // restore results with the same footer.
                val searchResultAdapter = findViewById<RecyclerView>(R.id.searchResults)
                        .adapter as SearchBaseAdapter
                presenter.restoreResults(searchResultAdapter.isFooterVisible)
                // The icon is chosen from isGridLayout as it stands once restoreResults has
                // returned.
                if (isGridLayout) {
                    item.setIcon(R.drawable.ic_list)
                } else {
                    item.setIcon(R.drawable.ic_grid)
                }
            }
            R.id.action_close -> {
                // Finishes the activity, letting any shared-element exit transition run first.
                ActivityCompat.finishAfterTransition(this)
            }
        }

        // The result of super is returned whichever item was chosen.
        return super.onOptionsItemSelected(item)
    }

    private fun setupResultsList() {
        with(findViewById<RecyclerView>(R.id.searchResults)) {
            // Clears earlier decorations so that repeated rebuilds do not stack spacing on top of
            // each other.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }

            if (isGridLayout) {
                val manager = GridLayoutManager(this@SearchCategoryActivity, gridColumns)
                // Items whose adapter view type is 33 take the whole row, and every other item
                // takes one column.
                manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Looks the RecyclerView up again at lookup time, so the span follows
                        // whatever adapter is installed at that moment.
                        val grid = this@SearchCategoryActivity.findViewById<RecyclerView>(R.id.searchResults)
                        return when(grid.adapter) {
                            is SearchGridAdapter -> when{ (grid.adapter as SearchGridAdapter).getItemViewType(position) == 33 -> gridColumns else -> 1 }
                            else -> 1
                        }
                    }
                })
                layoutManager = manager

                val half = this@SearchCategoryActivity.dimen(R.dimen.product_list_grid_half_item_spacing)
                val bottom = this@SearchCategoryActivity.dimen(R.dimen.product_list_grid_bottom_padding)
                // Half-spacing padding on three sides, combined with the uniform decoration, evens
                // out the gaps at the edges. The bottom padding value is separate.
                setPadding(half, half, half, bottom)
                addItemDecoration(UniformSpacingDecoration(half))
                // The callbacks are item click, two long-press or menu actions that both open the
                // result sheet, and a request for the next page.
                adapter = SearchGridAdapter(imageManager, config, gridColumns,
                        { presenter.onItemClick(it) },
                        { showResultSheet(it as SearchResult) },
                        { showResultSheet(it as SearchResult) },
                        { presenter.loadNextPage() })

            } else {
                // The list mode keeps the RecyclerView's current padding, because only the grid
                // branch sets padding.
                layoutManager = LinearLayoutManager(this@SearchCategoryActivity)
                adapter = SearchResultAdapter(this@SearchCategoryActivity, imageManager, config,
                        { presenter.onItemClick(it) },
                        { showResultSheet(it as SearchResult) },
                        { showResultSheet(it as SearchResult) },
                        { presenter.loadNextPage() })
            }
        }
    }

    //region container

    private fun showResultSheet(result: SearchResult) {
        // Picks the picker content type from the result's subclass. A result of any other subclass
        // opens no sheet.
        when(result) {
            is StationSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.MIX)
                setProductId(result.id)
            }.show()
            is ArtistSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.ARTIST)
                setProductId(result.id)
            }.show()
            is AlbumSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.ALBUM)
                setProductId(result.id)
            }.show()
            is PlaylistSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.PLAYLIST)
                setProductId(result.id)
                // Only the playlist sheet reports changes back. A deletion or a playlist edit
                // resets the presenter so the results are loaded again.
                setDeletedCallback {
                    this@SearchCategoryActivity.presenter.reset()
                }
                setPlaylistCallback {
                    this@SearchCategoryActivity.presenter.reset()
                }
            }.show()
            is SongSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.SONG)
                setProductId(result.id)
            }.show()
            is VideoSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.VIDEO)
                setProductId(result.id)
            }.show()
            is ProfileSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.PROFILE)
                setProductId(result.id)
            }.show()
            is PodcastSearchResult -> BottomSheetProductPicker(this@SearchCategoryActivity) {
                setPickerType(ContentType.PODCAST)
                setProductId(result.id)
            }.show()
        }
    }
    //endregion

    //region SearchView2

    override fun showResults(results: List<SearchResult>, footerVisible: Boolean) {
        // Hides the spinner and the empty-state panel before showing the list.
        findViewById<AVLoadingIndicatorView>(R.id.searchProgress).viewHide()
        findViewById<LinearLayout>(R.id.noSearchResultsContainer).viewHide()
        findViewById<RecyclerView>(R.id.searchResults).viewShow()
        (findViewById<RecyclerView>(R.id.searchResults).adapter as SearchBaseAdapter).isFooterVisible = footerVisible
        (findViewById<RecyclerView>(R.id.searchResults).adapter as SearchBaseAdapter).setItems(results)
    }

    /**
     * Used for an empty result and for errors alike. Only showError changes the title text.
     */
    override fun showEmptyState() {
        findViewById<AVLoadingIndicatorView>(R.id.searchProgress).viewHide()
        findViewById<RecyclerView>(R.id.searchResults).viewHide()
        findViewById<LinearLayout>(R.id.noSearchResultsContainer).viewShow()
    }

    override fun showError() {
        findViewById<AVLoadingIndicatorView>(R.id.searchProgress).viewHide()
        findViewById<RecyclerView>(R.id.searchResults).viewHide()
        findViewById<LinearLayout>(R.id.noSearchResultsContainer).viewShow()
        // Replaces the empty-state title with the error text.
        findViewById<TextView>(R.id.noSearchResultsTitle).textResource = R.string.search_results_error_title
    }

    override fun showLoading() {
        // Shows the shared loading dialog. The play and error callbacks below hide it before doing
        // their own work.
        LoadingDialogManager.show(this)
    }

    override fun hideLoading() {
        // Shows the upgrade dialog.
        UpgradePremiumDialog(this).show()
    }

    override fun openTrack(song: Track) {
        LoadingDialogManager.hide()
        // A one-shot binding. BIND_AUTO_CREATE starts the service if needed, the track is handed
        // over once connected, and the listener then unbinds itself.
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as PlaybackService.PlaybackBinder).getService().playTracks(listOf(song))
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun playAudio() {
        LoadingDialogManager.hide()
        // Hides the loading dialog and shows a toast.
        toast(R.string.play_video_failed_message)
    }

    override fun showOpenError() {
        LoadingDialogManager.hide()
        toast(R.string.play_song_failed_message)
    }

    override fun showEpisodeError() {
        LoadingDialogManager.hide()
        toast(R.string.play_episode_failed_message)
    }

    override fun showAlbumError() {
        LoadingDialogManager.hide()
        toast(R.string.play_episode_failed_message)
    }

    /**
     * The same one-shot binding as openTrack. A null position is passed through to playAlbums
     * unchanged.
     */
    override fun playAlbum(album: Album, tracks: List<Track>, position: Int?) {
        LoadingDialogManager.hide()
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as PlaybackService.PlaybackBinder).getService().playAlbums(tracks, album, position)
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun playVideo(video: Track) {
        LoadingDialogManager.hide()
        // The video is sent to the player screen as a JSON list of one track under
        // "tracks_string".
        openActivity(VideoPlayerActivity::class, false){ putExtra("tracks_string" to gson.toJson(listOf(video))) }
    }

    //endregion

    //region SearchRouter

    override fun navigateToArtist(artistId: Int) {
        // AppConfig decides which artist screen opens. Both receive the same "artist_id" extra.
        startActivity(if (config.useHPArtistPage()) HPArtistActivity::class else ArtistActivity::class) { putExtra("artist_id" to artistId) }
    }

    override fun navigateToAlbum(albumId: Int) {
        startActivity(AlbumActivity::class) { putExtra("album_id" to albumId) }
    }

    override fun navigateToProfile(profileId: Int) {
        startActivity(ProfileActivity::class) { putExtra("profile_id" to profileId) }
    }

    override fun navigateToStation(stationId: Int) {
        startActivity(StationActivity::class) { putExtra("station_id" to stationId) }
    }

    override fun navigateToPodcast(podcastId: Int) {
        startActivity(PodcastActivity::class) { putExtra("podcast_id" to podcastId) }
    }

    override fun navigateToAuthor(authorId: Int) {
        startActivity(AuthorActivity::class) { putExtra("author_id" to authorId) }
    }

    override fun navigateToPlaylist(playlistId: Int)
    {
        startActivity(PlaylistActivity::class){putExtra("playlist_id" to playlistId)}
    }

    //endregion

    override fun navigateToLiveChannel(liveChannelId: String, liveShowId: String?) {
        // The channel id is always passed, while the show id extra is added only when it is not
        // null.
        startActivity(LiveChannelActivity::class) {
            putExtra("live_channel_id" to liveChannelId)

            if (liveShowId != null) {
                putExtra("live_show_id" to liveShowId)
            }
        }
    }

    override fun playEpisode(episode: Episode) {
        LoadingDialogManager.hide()
        // The same one-shot binding, handing a single episode to the playback service.
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as PlaybackService.PlaybackBinder).getService().playEpisodes(listOf(episode))
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }
}
