package com.galraro.presentation.main.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.IBinder
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.di.playback.MyMusicPresenter
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.library.model.ContentType
import com.galraro.presentation.main.view.ContentType as UpdateCountType
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.PlaylistSettingSheet
import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.adjustHeight
import com.galraro.common.util.adjustMinHeight
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.hideView
import com.galraro.common.util.inflate3
import com.galraro.common.util.isVisible
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtras
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.showView
import com.galraro.common.util.startActivity
import com.galraro.common.util.startActivityForResult
import com.galraro.common.util.viewShowWith
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.HorizontalListSpacingDecoration
import com.galraro.presentation.common.HorizontalSpacingDecoration
import com.galraro.presentation.common.DividerItemDecoration as SeparatorItemDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.presentation.productlist.view.ProductListHorizontalAdapter
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_my_music.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class MyMusicView(context: Context, attributeSet: AttributeSet?) :
    LifecycleFrameLayout(context, attributeSet),
    MyMusicPresenter.MyMusicView,
    MyMusicPresenter.MyMusicRouter {
    /**
     * Filled by the application component inside init. Every use below, including
     * presenter.attach, depends on the inject call having already run.
     */
    @Inject
    lateinit var presenter: MyMusicPresenter
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: AppConfig

    /**
     * Registered for the token-updated action in dispatchArguments and removed in dispatchDestroy.
     * Any delivery hands off to the presenter's expireReload and ignores the intent's extras.
     */
    private val tokenUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.expireReload()
        }
    }

    /**
     * Adjusts one category's count label by one locally, with no call to the presenter. Example:
     * update_count_type "ALBUM" with is_add_count true turns an album label whose middle reads 12
     * into one reading 13. A missing or unknown type name leaves every label unchanged.
     */
    private val updateCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val contentTypeStr = intent.getStringExtra("update_count_type")
            // Matches the extra against the enum constant names exactly, so a name in a different
            // case also resolves to null.
            val contentType = if (contentTypeStr != null) UpdateCountType.values().firstOrNull { it.name == contentTypeStr } else null
            val isAddCount = intent.getBooleanExtra("is_add_count", false)

            if (contentType != null) {
                // Any constant not listed returns from onReceive without touching a label.
                val textView = when (contentType) {
                    UpdateCountType.ARTIST -> tvFollowedArtistCount
                    UpdateCountType.ALBUM -> tvFavouritedAlbumCount
                    UpdateCountType.TRACK -> tvFavouritedSongCount
                    UpdateCountType.PLAYLIST -> tvFavouritedPlaylistCount
                    UpdateCountType.STATION -> tvFavouritedStationCount
                    UpdateCountType.VIDEO -> tvFavouritedVideoCount
                    UpdateCountType.PODCAST -> tvFavouritedPodcastCount
                    else -> return
                }

                // An empty label means no count has been shown yet, so there is nothing to adjust.
                if (textView.text.isEmpty()) {
                    return
                }

                // The label wraps the number in one character on each side
                var count = textView.text.subSequence(1, textView.text.lastIndex).toString().toIntOrNull() ?: 0
                // Parsing drops the first and last characters. Text that doesn't parse counts as
                // 0, so a decrement then gives -1, which the next check discards.
                if (isAddCount) count++ else count--
                if (count < 0) return

                // Uses the same format resource as the update*Count methods, so the new text can
                // be parsed the same way on the next broadcast.
                textView.text = context.getString(R.string.item_count_label, count)
            }
        }
    }

    /**
     * Used when the view is created from code without layout attributes.
     */
    constructor(context: Context) : this(context, null)

    init {
        // Inflating first makes the synthetic view references used below resolve. Injection must
        // come before attach because presenter is lateinit.
        inflate3(R.layout.view_my_music)
        (context.applicationContext as TunedApplication).component.inject(this)
        // The same object is passed as both the view and the router.
        presenter.attach(this, this)

        refresh_layout.apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.icon_tint)
            setOnRefreshListener { presenter.reload() }
        }

        // The new layout hosts the downloads row and the starred playlists in their own containers
        hoerspielDownloadsContainer.viewShowWith(config.isNewLayout()) {
            (downloadContainer.parent as LinearLayout).removeView(downloadContainer)
            // The container is detached from its LinearLayout parent first because Android throws
            // when a view that still has a parent is added to another group.
            hoerspielDownloadsContainer.addView(downloadContainer)
        }
        hoerspielMyPlaylistContainer.viewShowWith(config.isNewLayout()) {
            (starredPlaylistsContainer.parent as LinearLayout).removeView(starredPlaylistsContainer)
            hoerspielMyPlaylistContainer.addView(starredPlaylistsContainer)
        }
        myPlaylistsContainer.adjustMinHeight(context)
        // The starred shelf scrolls horizontally. Item taps open the playlist through the
        // presenter, and the click listener opens the product menu outside history with the
        // indicator on.
        starredPlaylists.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        with(starredPlaylists) {
            setAdapter(ProductListShelfAdapter(imageManager, config) {
                hasLoadMore = true
                clearable = true
                productAction = { presenter.openPlaylist(it as Playlist) }
                onClickListener = { product -> showProductMenu(product, false, true) }
                // Reaching the end of the shelf asks the presenter for the next page of playlists.
                onLoadMoreListener = { presenter.loadPlaylists() }
                onCreatePlaylistListener = { presenter.goBack() }
            })
            val decoration = HorizontalListSpacingDecoration()
            addItemDecoration(decoration)
            isNestedScrollingEnabled = false
        }

        // After a playlist load error, retry resets the presenter's playlist state rather than
        // only asking for the next page.
        starredPlaylistsErrorRetryButton.onClick {
            presenter.resetPlaylists()
        }

        // Built once here but attached only to the vertical recent list further down.
        val dividerDecoration: DividerItemDecoration = SeparatorItemDecoration(context, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(context, R.drawable.separator)
        // getDrawable returns null for a missing resource, and the !! turns that into an exception
        // during construction.
        dividerDecoration.setDrawable(divider!!)

        // The title appears either as a normal header or as a vertical side container, never both.
        starredPlaylistsTitle.viewShowWith(!config.hasVerticalTitle())
        verticalMyPlaylistsTitleContainer.viewShowWith(config.hasVerticalTitle()) {
            verticalMyPlaylistsTitle.adjustHeight()
            // measure(0, 0) passes UNSPECIFIED specs, which gives the container's natural width
            // before layout. The shelf is then padded so that its items start beside the title.
            // Example: a 120px container with a 16px row spacing gives a left padding of 104px.
            verticalMyPlaylistsTitleContainer.measure(0, 0)
            starredPlaylists.leftPadding = verticalMyPlaylistsTitleContainer.measuredWidth - context.dimen(R.dimen.horizontal_row_spacing)
            starredPlaylists.setLeftFadingEdgeEnabled(true)
            // The fade length equals the row spacing, so items scrolled left fade out beside the
            // title.
            starredPlaylists.setFadingEdgeLength(context.dimen(R.dimen.horizontal_row_spacing))
        }

        // The recent list is built as either a vertical list with dividers or a horizontal shelf.
        // showRecentProducts casts the adapter by the same flag, so both places must agree.
        if (!config.isHorizontalList()) {
            rvRecent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            with(rvRecent) {
                // Each type opens only when its feature flag is on; otherwise the tap is ignored.
                // Tracks always go to video playback.
                adapter = ProductListHorizontalAdapter(imageManager, config) {
                    productAction = { product ->
                        when (product) {
                            is Station -> if (config.isStationEnabled()) presenter.openStation(product)
                            is Artist -> if (config.isArtistEnabled()) presenter.openArtist(product)
                            is Album -> if (config.isAlbumEnabled()) presenter.openAlbum(product)
                            is Playlist -> if (config.isPlaylistEnabled()) presenter.sharePlaylist(product)
                            is Podcast -> if (config.isPodcastEnabled()) presenter.openPodcast(product)
                            is Track -> presenter.playVideo(product)
                            else -> throw IllegalArgumentException("invalid type")
                        }
                    }
                    onClickListener = { product -> showProductMenu(product, true, false) }
                    onLongClickListener = { product -> showProductMenu(product, true, false) }
                    // The more button removes the item through the presenter instead of opening
                    // the menu.
                    onMoreClickListener = { presenter.removeProduct(it) }
                }
                addItemDecoration(dividerDecoration)
            }
        } else {
            // Horizontal recent list moves to the top of the page
            (llRecentContainer.parent as LinearLayout).removeView(llRecentContainer)
            if (config.isNewLayout()) native_ad_layout.addView(llRecentContainer, 0) else song_layout.addView(llRecentContainer, 0)
            recentContainer.adjustMinHeight(context)
            rvRecent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            with(rvRecent) {
                adapter = ProductListShelfAdapter(imageManager, config) {
                    productAction = { product ->
                        when (product) {
                            is Station -> if (config.isStationEnabled()) presenter.openStation(product)
                            is Artist -> if (config.isArtistEnabled()) presenter.openArtist(product)
                            is Album -> if (config.isAlbumEnabled()) presenter.openAlbum(product)
                            is Playlist -> if (config.isPlaylistEnabled()) presenter.sharePlaylist(product)
                            is Podcast -> if (config.isPodcastEnabled()) presenter.openPodcast(product)
                            is Track -> presenter.playVideo(product)
                            else -> throw IllegalArgumentException("invalid type")
                        }
                    }
                    onClickListener = { product -> showProductMenu(product, true, false) }
                    onLongClickListener = { product -> showProductMenu(product, true, false) }
                }

                // Half of the item spacing goes on each side of every item. The list padding
                // subtracts that half again, so the outer items line up with the row spacing.
                // Example: spacing 16 and row spacing 24 give 8 per side and a padding of 16.
                val halfSpacing = context.dimen(R.dimen.horizontal_list_spacing) / 2
                val decoration = HorizontalSpacingDecoration(halfSpacing)
                addItemDecoration(decoration)
                leftPadding = context.dimen(R.dimen.horizontal_row_spacing) - halfSpacing
                rightPadding = context.dimen(R.dimen.horizontal_row_spacing) - halfSpacing
            }
            recentTitle.viewShowWith(!config.hasVerticalTitle())
            verticalRecentTitleContainer.viewShowWith(config.hasVerticalTitle()) {
                verticalRecentTitle.adjustHeight()
                verticalRecentTitleContainer.measure(0, 0)
                // Adds to the padding already set above, rather than replacing it, so the
                // half-spacing correction is kept.
                rvRecent.leftPadding = rvRecent.paddingLeft + (verticalRecentTitleContainer.measuredWidth - context.dimen(R.dimen.horizontal_row_spacing))
                rvRecent.setLeftFadingEdgeEnabled(true)
                rvRecent.setFadingEdgeLength(context.dimen(R.dimen.horizontal_row_spacing))
                verticalRecentTitle.setText(R.string.recently_played_title)
            }
        }

        // Each row only forwards its tap to the presenter; no activity is started directly from
        // these handlers.
        recentRetryButton.onClick { presenter.loadRecentProducts() }
        albumItem.onClick { presenter.openFavorites() }
        artistItem.onClick { presenter.openAllPodcasts() }
        playlistItem.onClick { presenter.openRecentlyPlayed() }
        songItem.onClick { presenter.openAllAlbums() }
        videoItem.onClick { presenter.openAllStations() }
        podcastItem.onClick { presenter.openAllArtists() }
        myDownloadsItem.onClick { presenter.onEditClick() }
        // The starred row does nothing unless flSeeAll is showing. showPlaylists and openLogin
        // show it; showEmptyPlaylists, showPlaylistsError and clearPlaylists hide it.
        starredPlaylistsItem.onClick { if (flSeeAll.isVisible()) presenter.openRecentHistory() }
        stationItem.onClick { presenter.openAllPlaylists() }
        recentTitleContainer.onClick { presenter.openNewReleases() }

        // Config flags swap the image and titles of some category rows. The count labels and their
        // handlers stay the same.
        if (config.isMixesEnabled()) {
            playlistItemImage.setImageResource(R.drawable.placeholder_station)
            tvFavouritedPlaylistTitle.setText(R.string.mixes_title)
        }
        if (config.isLegacyMixesEnabled()) tvFavouritedMixTitle.setText(R.string.legacy_mixes_title)
        if (config.isStoriesEnabled()) tvFavouriteAlbumTitle.setText(R.string.starred_stories)
        if (config.isSeriesEnabled()) tvFollowArtistTitle.setText(
            R.string.starred_series
        )

        // Category rows need the general feature flag plus their own type flag. The video row is
        // also hidden in live-only mode.
        downloadContainer.viewShowWith(config.isDownloadsEnabled())
        starredPlaylistsContainer.viewShowWith(config.isPlaylistEnabled())
        playlistContainer.viewShowWith(config.isFeatureEnabled() && config.isPlaylistEnabled())
        artistContainer.viewShowWith(config.isFeatureEnabled() && config.isArtistEnabled())
        albumContainer.viewShowWith(config.isFeatureEnabled() && config.isAlbumEnabled())
        songContainer.viewShowWith(config.isFeatureEnabled() && config.isSongsEnabled())
        videoContainer.viewShowWith(config.isFeatureEnabled() && config.isVideoEnabled() && !config.isLiveOnly())
        stationContainer.viewShowWith(config.isFeatureEnabled() && config.isStationEnabled())
        podcastContainer.viewShowWith(config.isFeatureEnabled() && config.isPodcastEnabled())

        // The see-all text and the arrow are mutually exclusive for each section.
        tvSeeAllMyPlaylists.viewShowWith(config.isSeeAllEnabled()) {
            tvSeeAllMyPlaylists.setSeeAllText(config)
        }
        ivSeeAllMyPlaylistsArrow.viewShowWith(!config.isSeeAllEnabled())

        tvSeeAllRecent.viewShowWith(config.isSeeAllEnabled()) {
            tvSeeAllRecent.setSeeAllText(config)
        }
        ivSeeAllRecentArrow.viewShowWith(!config.isSeeAllEnabled())

        // Registers the presenter with this layout's lifecycle components.
        lifecycleComponents += PresenterLifecycle(presenter)
    }

    /**
     * Opens a bottom-sheet picker set up for the product's type. Release and Album share the album
     * picker, tracks choose video or song by isVideo, and stations use the mix picker. A product
     * of any other type shows nothing. In every picker, the product callback removes the product
     * from the recent list by id.
     */
    private fun showProductMenu(product: Product, inHistory: Boolean = false, indicatorEnabled: Boolean = false) {
        when (product) {
            is Artist -> BottomSheetProductPicker(context) {
                setPickerType(ContentType.ARTIST)
                setProduct(product)
                setInHistory(inHistory)
                setProductCallback { removeRecentProduct(it.id) }
            }.show()

            is Release, is Album -> BottomSheetProductPicker(context) {
                setPickerType(ContentType.ALBUM)
                setProduct(product)
                setInHistory(inHistory)
                setProductCallback { removeRecentProduct(it.id) }
            }.show()

            is Playlist -> BottomSheetProductPicker(context) {
                setPickerType(ContentType.PLAYLIST)
                setProduct(product)
                setInHistory(inHistory)
                setIndicatorEnabled(indicatorEnabled)

                // A playlist can sit in both lists, so both adapters are searched. A starred-shelf
                // removal is mirrored to the presenter by the same index, and emptying the recent
                // list switches that section to its empty state.
                setDeletedCallback {
                    listOf(starredPlaylists.adapter as ProductListBaseAdapter, rvRecent.adapter as ProductListBaseAdapter).forEach { recyclerView ->
                        val pos = recyclerView.products.indexOfFirst { it.id == product.id }
                        if (pos != -1) {
                            (recyclerView.products as MutableList<Product>).removeAt(pos)
                            recyclerView.notifyItemRemoved(pos)
                            if (recyclerView == starredPlaylists.adapter) this@MyMusicView.presenter.removePlaylistAt(pos)
                            if (recyclerView == rvRecent.adapter) {
                                if (recyclerView.itemCount == 0) showEmptyRecent()
                            }
                        }
                    }
                }

                // Replaces the entry with the picker's updated playlist. The starred shelf is
                // notified at index plus one. Example: list index 2 is refreshed as adapter
                // position 3. The recent list uses the index as it is.
                setRemovedCallback { pl ->
                    listOf(starredPlaylists.adapter as ProductListBaseAdapter, rvRecent.adapter as ProductListBaseAdapter).forEach { recyclerView ->
                        val pos = recyclerView.products.indexOfFirst { it.id == product.id }
                        if (pos != -1) {
                            (recyclerView.products as MutableList<Product>).set(pos, pl)
                            recyclerView.notifyItemChanged(pos + if (recyclerView == starredPlaylists.adapter) 1 else 0)
                            if (recyclerView == starredPlaylists.adapter) this@MyMusicView.presenter.replacePlaylist(pos, product)
                        }
                    }
                }

                setProductCallback { removeRecentProduct(it.id) }
            }.show()

            is Track -> BottomSheetProductPicker(context) {
                // A track's isVideo flag alone decides between the video and song pickers.
                setPickerType(if (product.isVideo) ContentType.VIDEO else ContentType.SONG)
                setProduct(product)
                setInHistory(inHistory)
                setProductCallback { removeRecentProduct(it.id) }
            }.show()

            is Station -> BottomSheetProductPicker(context) {
                setPickerType(ContentType.MIX)
                setProduct(product)
                setInHistory(inHistory)
                setProductCallback { removeRecentProduct(it.id) }
            }.show()

            is Podcast -> BottomSheetProductPicker(context) {
                setPickerType(ContentType.PODCAST)
                setProduct(product)
                setInHistory(inHistory)
                setProductCallback { removeRecentProduct(it.id) }
            }.show()
        }
    }

    /**
     * Recent-section state: showLoading, showRecentProducts, showRecentError and showEmptyRecent
     * each set all five views, so exactly one of progress, error, list or empty is visible
     * afterwards.
     */
    override fun showLoading() {
        recentTitleContainer.showView()
        recentProgressBar.showView()
        recentError.hideView()
        rvRecent.hideView()
        recentEmpty.hideView()
    }

    /**
     * Starts the product list screen with a list type passed as an enum name and a title in
     * activity_name. This one requests FAV_STATIONS, titled per the legacy-mixes flag.
     */
    override fun openAllPlaylistsScreen() {
        context.startActivity(ProductListActivity::class) {
            putExtras(
                "product_list_type" to ProductListType.FAV_STATIONS.name,
                "activity_name" to context.getString(if (config.isLegacyMixesEnabled()) R.string.legacy_my_mixes_title else R.string.my_mixes_title)
            )
        }
    }

    /**
     * Requests the FAV_VIDEOS list under the videos title.
     */
    override fun openAllStationsScreen() {
        context.startActivity(ProductListActivity::class) {
            putExtras(
                "product_list_type" to ProductListType.FAV_VIDEOS.name,
                "activity_name" to context.getString(R.string.my_videos_title)
            )
        }
    }

    /**
     * Passes the podcast object itself as an extra.
     */
    override fun openPodcastScreen(podcast: Podcast) = context.startActivity(PodcastActivity::class) {
        putExtras("podcast" to podcast)
    }

    /**
     * Requests the FAV_PODCAST list under the podcasts title.
     */
    override fun openAllArtistsScreen() {
        context.startActivity(ProductListActivity::class) {
            putExtras(
                "product_list_type" to ProductListType.FAV_PODCAST.name,
                "activity_name" to context.getString(R.string.my_podcasts_title)
            )
        }
    }

    /**
     * Requests the followed artists list. The title switches to series when series mode is on.
     */
    override fun openAllPodcastsScreen() {
        context.startActivity(ProductListActivity::class) {
            val title = context.getString(if (config.isSeriesEnabled()) R.string.my_series_title else R.string.my_artists_title)
            putExtras(
                "product_list_type" to ProductListType.FOLLOWED_ARTISTS.name,
                "activity_name" to title
            )
        }
    }

    /**
     * Requests the FAV_ALBUMS list. The title switches to stories when stories mode is on.
     */
    override fun openFavoritesScreen() {
        context.startActivity(ProductListActivity::class) {
            val title = context.getString(if (config.isStoriesEnabled()) R.string.my_stories_title else R.string.my_albums_title)
            putExtras(
                "product_list_type" to ProductListType.FAV_ALBUMS.name,
                "activity_name" to title
            )
        }
    }

    /**
     * Requests FAV_SONGS and also sets is_grid to false.
     */
    override fun openAllAlbumsScreen() {
        context.startActivity(ProductListActivity::class) {
            putExtras(
                "product_list_type" to ProductListType.FAV_SONGS.name,
                "activity_name" to context.getString(R.string.my_songs_title),
                "is_grid" to false
            )
        }
    }

    /**
     * Mixes take precedence over user playlists, and starred playlists is the fallback title. All
     * three request the FAV_PLAYLISTS list.
     */
    override fun openRecentlyPlayedScreen() {
        val title = when {
            config.isMixesEnabled() -> context.getString(R.string.my_mixes_title)
            config.isUserPlaylistsEnabled() -> context.getString(R.string.my_playlists_title)
            else -> context.getString(R.string.starred_playlists)
        }
        context.startActivity(ProductListActivity::class) {
            putExtras(
                "product_list_type" to ProductListType.FAV_PLAYLISTS.name,
                "activity_name" to title
            )
        }
    }

    /**
     * The player receives the single track as a JSON array string made with the injected Gson, not
     * as a parcelable object.
     */
    override fun showVideo(video: Track) {
        context.launchActivity(VideoPlayerActivity::class, false) {
            putExtras("tracks_string" to gson.toJson(listOf(video)))
        }
    }

    /**
     * Hiding the label keeps its last text, so updateCountReceiver can still adjust it while it is
     * hidden.
     */
    override fun showAlbumCountError() {
        tvFavouritedAlbumCount.hideView()
        refresh_layout.isRefreshing = false
    }

    override fun openArtistScreen(artist: Artist) {
        // The new layout opens a different artist activity with the same extra.
        val cls = if (config.isNewLayout()) HPArtistActivity::class else ArtistActivity::class
        context.startActivity(cls) {
            putExtras("artist" to artist)
        }
    }

    override fun openAlbumScreen(album: Album) {
        context.startActivity(AlbumActivity::class) {
            putExtras("album_key" to album)
        }
    }

    override fun openStationScreen(station: Station) {
        context.startActivity(StationActivity::class) {
            putExtras("station" to station)
        }
    }

    override fun showTrackCountError() {
        tvFavouritedSongCount.hideView()
        refresh_layout.isRefreshing = false
    }

    /**
     * Each update*Count method shows its label, writes the value with the shared format and stops
     * the refresh spinner. Each *CountError method hides the label and also stops the spinner.
     */
    override fun updatePodcastCount(i: Int) {
        tvFavouritedPodcastCount.showView()
        tvFavouritedPodcastCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    override fun updateStationCount(i: Int) {
        tvFavouritedStationCount.showView()
        tvFavouritedStationCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    override fun updatePlaylistCount(i: Int) {
        tvFavouritedPlaylistCount.showView()
        tvFavouritedPlaylistCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    override fun updateVideoCount(i: Int) {
        tvFavouritedVideoCount.showView()
        tvFavouritedVideoCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    override fun updateTrackCount(i: Int) {
        tvFavouritedSongCount.showView()
        tvFavouritedSongCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    override fun showPodcastCountError() {
        tvFavouritedPodcastCount.hideView()
        refresh_layout.isRefreshing = false
    }

    override fun updateArtistCount(i: Int) {
        tvFollowedArtistCount.showView()
        tvFollowedArtistCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    override fun showVideoCountError() {
        tvFavouritedVideoCount.hideView()
        refresh_layout.isRefreshing = false
    }

    override fun showArtistCountError() {
        tvFollowedArtistCount.hideView()
        refresh_layout.isRefreshing = false
    }

    /**
     * Requests the MY_PLAYLISTS list under the playlists title.
     */
    override fun openRecentHistoryScreen() {
        context.startActivity(ProductListActivity::class) {
            putExtras(
                "product_list_type" to ProductListType.MY_PLAYLISTS.name,
                "activity_name" to context.getString(R.string.my_playlists_title)
            )
        }
    }

    override fun openNewReleasesScreen() {
        // Starts the activity without any extras.
        context.startActivity(RecentActivity::class)
    }

    override fun showPlaylistCountError() {
        tvFavouritedPlaylistCount.hideView()
        refresh_layout.isRefreshing = false
    }

    /**
     * Opens the playlist screen without asking for a result, unlike openPlaylistScreen.
     */
    override fun sharePlaylistScreen(playlist: Playlist) = context.startActivity(PlaylistActivity::class) {
        putExtras("playlist" to playlist)
    }

    override fun showStationCountError() {
        tvFavouritedStationCount.hideView()
        refresh_layout.isRefreshing = false
    }

    /**
     * Stops the refresh spinner and hands the list to whichever adapter type init created for the
     * current list flag.
     */
    override fun showRecentProducts(recentProducts: List<Product>) {
        recentTitleContainer.showView()
        recentProgressBar.hideView()
        recentError.hideView()
        rvRecent.showView()
        recentEmpty.hideView()
        refresh_layout.isRefreshing = false
        if (!config.isHorizontalList()) (rvRecent.adapter as ProductListHorizontalAdapter).products = recentProducts
        else (rvRecent.adapter as ProductListShelfAdapter).products = recentProducts
    }

    override fun showRecentError() {
        recentTitleContainer.showView()
        recentProgressBar.hideView()
        recentError.showView()
        rvRecent.hideView()
        recentEmpty.hideView()
        refresh_layout.isRefreshing = false
    }

    /**
     * Starts the downloads screen with a flag saying whether there are any downloads.
     */
    override fun openEditMode(downloadsEmpty: Boolean) {
        context.startActivity(MyDownloadsActivity::class) {
            putExtras("downloads_empty" to downloadsEmpty)
        }
    }

    override fun updateAlbumCount(i: Int) {
        tvFavouritedAlbumCount.showView()
        tvFavouritedAlbumCount.text = context.getString(R.string.item_count_label, i)
        refresh_layout.isRefreshing = false
    }

    /**
     * The anonymous connection plays the album's tracks and then unbinds itself, so each call
     * makes a single one-shot binding to the player service.
     */
    override fun showAlbumTracks(album: Album, tracks: List<Track>) {
        val serviceConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                (iBinder as PlaybackService.PlaybackBinder).getService().playTracksFromAlbum(tracks, album)
                context.unbindService(this)
            }
        }
        context.bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection, 65)
    }

    /**
     * Removes the first recent entry with this id and shows the empty state once the list runs
     * out. The id is assumed to be present in the list.
     */
    override fun removeRecentProduct(productId: Int) {
        with(rvRecent.adapter as ProductListBaseAdapter) {
            val pos = products.indexOfFirst { it.id == productId }
            (products as MutableList<Product>).removeAt(pos)
            notifyItemRemoved(pos)
            if (itemCount == 0) showEmptyRecent()
        }
    }

    /**
     * The cast requires this view to live in an Activity context, because the result is delivered
     * to that activity.
     */
    override fun openPlaylistScreen(playlist: Playlist) {
        (context as Activity).startActivityForResult(PlaylistActivity::class, 150) {
            putExtras("playlist" to playlist)
        }
    }

    /**
     * After the sheet returns a playlist, the presenter is told about it, the playlist is put
     * first on the shelf, the see-all row is enabled and the playlist screen is opened.
     */
    override fun openLogin() {
        PlaylistSettingSheet(context, onPlaylistSelected = {
            presenter.addPlaylist(it)
            with(starredPlaylists.adapter as ProductListShelfAdapter) {
                (products as MutableList<Product>).add(0, it)
                // Inserting at index 0 shifts every position, so the whole shelf is refreshed.
                notifyDataSetChanged()
            }
            flSeeAll.showView()
            starredPlaylistsItem.isClickable = true
            openPlaylistScreen(it)
        }).show()
    }

    /**
     * Applies an edit to a playlist in both lists, matched by id. A null cover or name, and a
     * negative track count or duration, leave that field unchanged. isDeleted removes the entry
     * instead, mirroring starred-shelf changes to the presenter and showing the empty recent state
     * when needed.
     */
    fun updatePlaylist(playlistId: Int, isDeleted: Boolean, coverUrl: String?, name: String?, trackCount: Int, duration: Int) {
        listOf(starredPlaylists.adapter as ProductListBaseAdapter, rvRecent.adapter as ProductListBaseAdapter).forEach { recyclerView ->
            val pos = recyclerView.products.indexOfFirst { it.id == playlistId }
            if (pos != -1) {
                if (!isDeleted) {
                    val product = recyclerView.products[pos]
                    if (product is Playlist) {
                        if (coverUrl != null) {
                            // A blank url clears the cover images
                            if (coverUrl.isBlank()) {
                                product.coverImage.forEach { it.value = null }
                            } else {
                                // A non-blank url replaces every cover entry with a single one.
                                product.coverImage = listOf(LocalisedString("", coverUrl))
                            }
                        }
                        // The name is replaced only in an existing entry with an empty language.
                        // If there is no such entry, the name stays as it was.
                        if (name != null) {
                            val names = product.name.toMutableList()
                            val index = names.indexOfFirst { it.language == "" }
                            if (index != -1) {
                                names[index] = LocalisedString("", name)
                                product.name = names
                            }
                        }
                        // Example: passing -1 keeps the current track count, while passing 0 sets
                        // it to zero.
                        if (trackCount >= 0) {
                            product.trackCount = trackCount
                        }
                        if (duration >= 0) {
                            product.duration = duration
                        }
                        (recyclerView.products as MutableList<Product>).set(pos, product)
                        // Same offset rule as the picker's removed callback: the starred shelf is
                        // refreshed one position after the list index.
                        recyclerView.notifyItemChanged(pos + if (recyclerView == starredPlaylists.adapter) 1 else 0)
                        if (recyclerView == starredPlaylists.adapter) presenter.replacePlaylist(pos, product)
                    }
                } else {
                    (recyclerView.products as MutableList<Product>).removeAt(pos)
                    recyclerView.notifyItemRemoved(pos)
                    if (recyclerView == starredPlaylists.adapter) presenter.removePlaylistAt(pos)
                    if (recyclerView == rvRecent.adapter && recyclerView.itemCount == 0) showEmptyRecent()
                }
            }
        }
    }

    /**
     * The shelf stays visible but empty, with no load-more footer. The see-all row is hidden and
     * no longer clickable.
     */
    override fun showEmptyPlaylists() {
        starredPlaylists.showView()
        starredPlaylistsError.hideView()
        flSeeAll.hideView()
        starredPlaylistsItem.isClickable = false
        refresh_layout.isRefreshing = false
        val listAdapter: ProductListBaseAdapter = starredPlaylists.adapter as ProductListShelfAdapter
        listAdapter.showFooter = false
        listAdapter.products = emptyList()
    }

    /**
     * Opens an UpgradePremiumDialog; no other state changes.
     */
    override fun showNoConnection() {
        UpgradePremiumDialog(context).show()
    }

    /**
     * The footer, and with it the load-more trigger, shows only while the presenter reports more
     * pages.
     */
    override fun showPlaylists(playlists: List<Playlist>, hasMore: Boolean) {
        starredPlaylistsError.hideView()
        starredPlaylists.showView()
        flSeeAll.showView()
        starredPlaylistsItem.isClickable = true
        refresh_layout.isRefreshing = false
        val listAdapter: ProductListBaseAdapter = starredPlaylists.adapter as ProductListShelfAdapter
        listAdapter.showFooter = hasMore
        listAdapter.products = playlists
    }

    /**
     * The shelf and see-all row are replaced by the error view, whose retry button resets the
     * playlists.
     */
    override fun showPlaylistsError() {
        starredPlaylists.hideView()
        flSeeAll.hideView()
        starredPlaylistsError.showView()
        starredPlaylistsItem.isClickable = false
        refresh_layout.isRefreshing = false
    }

    /**
     * Unlike showEmptyPlaylists, this leaves the refresh spinner untouched and empties the adapter
     * through clearProducts.
     */
    override fun clearPlaylists() {
        starredPlaylistsContainer.showView()
        starredPlaylists.showView()
        flSeeAll.hideView()
        starredPlaylistsError.hideView()
        starredPlaylistsItem.isClickable = false
        (starredPlaylists.adapter as ProductListBaseAdapter).clearProducts()
    }

    override fun showEmptyRecent() {
        recentTitleContainer.showView()
        recentProgressBar.hideView()
        recentError.hideView()
        rvRecent.hideView()
        recentEmpty.showView()
        refresh_layout.isRefreshing = false
    }

    /**
     * Hides the whole starred section, including its title and error view.
     */
    override fun showNotLoggedIn() {
        starredPlaylistsContainer.hideView()
    }

    /**
     * Each receiver registered here is unregistered in dispatchDestroy. dispatchDestroy must
     * therefore only run after this method, because unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    override fun dispatchArguments(bundle: Bundle?) {
        super.dispatchArguments(bundle)
        context.registerReceiver(tokenUpdateReceiver, IntentFilter("com.galraro.android.TOKEN_UPDATED"))
        context.registerReceiver(updateCountReceiver, IntentFilter("android.intent.action.UPDATE_COUNT_ACTION"))
    }

    override fun dispatchDestroy() {
        super.dispatchDestroy()
        context.unregisterReceiver(tokenUpdateReceiver)
        context.unregisterReceiver(updateCountReceiver)
    }
}
