/*
 * Shows one podcast's detail screen: a header tinted from the artwork, the description, the
 * episode list, a shelf of similar podcasts and a download indicator. The presenter drives the
 * screen through the view and router callbacks, and the activity only renders what it is told and
 * forwards clicks back. In onResume the activity binds to the sync service and registers a
 * media-controller callback; onPause releases both, so they live only while the screen is in the
 * foreground. Episodes sit in one of two adapters, chosen by how many series the list spans, so
 * every method that touches episodes branches on the adapter type. Sync events about other
 * podcasts are filtered out with presenter.isCurrentPodcast before the four sync indicator views
 * are switched.
 */
package com.galraro.presentation.podcast.view

import androidx.core.app.ActivityCompat
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Logger
import com.galraro.common.util.adjustHeight
import com.galraro.common.util.adjustMinHeight
import com.galraro.common.util.bindService
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getActionBarHeight
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowHeight
import com.galraro.common.util.isPodcast
import com.galraro.common.util.isVisible
import com.galraro.common.util.launchActivity
import com.galraro.common.util.setNavigationIconColor
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.showShortDescription
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.common.util.trackProductId
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.ProductType
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.library.model.CollectionState
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import com.galraro.presentation.common.FollowItemAnimator
import com.galraro.presentation.common.HorizontalListSpacingDecoration
import com.galraro.presentation.common.DividerItemDecoration as SeparatorItemDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import app.author.presenter.PodcastDetailPresenter
import app.episode.list.EpisodeAdapter
import app.episode.list.ExpandableEpisodeAdapter
import ad.dialog.FullScreenImageDialog
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.model.SyncStatus
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_podcast.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource
import org.jetbrains.anko.toast
import org.jetbrains.anko.withAlpha

/**
 * The injected fields are only usable after the inject call in onCreate, so no view or router
 * callback may touch them before then. The presenter is attached straight after injection.
 */
class PodcastActivity :
        LifecycleActivity(), PodcastDetailPresenter.PodcastDetailView, PodcastDetailPresenter.PodcastDetailRouter,
        BaseSyncService.SyncListener {

    @Inject
    lateinit var presenter: PodcastDetailPresenter
    @Inject
    lateinit var imageManager: ImageManager
    /**
     * Its controller is read with a safe call everywhere, because it may be null. It is used both
     * to register the callback and to read the current metadata.
     */
    @Inject
    lateinit var mediaSession: MediaSessionCompat
    @Inject
    lateinit var config: AppConfig

    /**
     * Non-null only between onServiceConnected and onPause. While it is null, a sync request has
     * to bind first (see onPodcastSaved).
     */
    private var syncService: BaseSyncService? = null
    /**
     * The connection that onPause will unbind. Every rebind replaces it, so only the latest
     * connection is tracked.
     */
    private var syncConnection: ServiceConnection? = null

    /**
     * Collapse offset in pixels past which the toolbar colour starts fading in. It is never
     * reassigned here, so fading begins with the first pixel of collapse.
     */
    private var toolbarThreshold: Int = 0
    /**
     * Starts at 0 (transparent black) and is replaced by the artwork's dominant colour. The
     * current value is also the fallback passed to getDominantColor.
     */
    private var accentColor: Int = 0
    /**
     * Stays null until the presenter first calls showCollectionState, so a bottom sheet opened
     * earlier shows the pending state.
     */
    private var inCollection: Boolean? = null
    private var podcastDialog: BottomSheetProductPicker? = null
    private var mediaCallback: MediaControllerCompat.Callback? = null
    private var favMenuItem: MenuItem? = null
    private var closeMenuItem: MenuItem? = null
    /**
     * The options menu can be created before or after showOnlineContent runs. This flag lets
     * onCreateOptionsMenu hold back the close item until online content is known.
     */
    private var menuReady = false

    private val collectionState: CollectionState
        get() = when (inCollection) {
            true -> CollectionState.IN_COLLECTION
            false -> CollectionState.NOT_IN_COLLECTION
            null -> CollectionState.PENDING_UPDATE
        }

    /**
     * The getter builds a new callback object on every read. onResume therefore stores it in
     * mediaCallback, so that onPause can unregister that same instance.
     */
    private val createMediaCallback
        get() = object : MediaControllerCompat.Callback()
        {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                // Only podcast metadata moves the playing marker; music tracks leave the list
                // untouched.
                if (metadata != null && metadata.isPodcast) {
                    updatePlayingState(metadata.trackProductId)
                }
            }

            override fun onSessionEvent(event: String?, extras: Bundle?) {
                // Events arrive as plain strings. The ids come from the extras via getInt, which
                // yields 0 when the key is absent.
                when (event) {
                    "track_product_loaded" -> {
                        // The == true comparison also covers null extras, which skip the event.
                        if (extras?.getBoolean("extra_is_episode") == true) {
                            val trackProductId = extras.getInt("extra_track_product_id")
                            val adapter = rvEpisodes.adapter
                            // The grouped adapter locates the episode itself, while the flat
                            // adapter is searched here by id.
                            if (adapter is ExpandableEpisodeAdapter) {
                                adapter.markCached(trackProductId)
                            } else if (adapter is EpisodeAdapter) {
                                val index = adapter.getEpisodes.indexOfFirst { it.id == trackProductId }
                                // An episode that is not in the list ends the callback; nothing
                                // follows the when block.
                                if (index == -1) {
                                    return
                                }
                                val episode = adapter.getEpisodes[index]
                                // The row is notified only on a real change, so repeated load
                                // events do not rebind it.
                                if (!episode.isCached) {
                                    episode.isCached = true
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                    "track_product_ended" -> {
                        // Handled like the load event, but it sets the played flag instead of the
                        // cached one.
                        if (extras?.getBoolean("extra_is_episode") == true) {
                            val trackProductId = extras.getInt("extra_track_product_id")
                            val adapter = rvEpisodes.adapter
                            if (adapter is ExpandableEpisodeAdapter) {
                                adapter.markPlayed(trackProductId)
                            } else if (adapter is EpisodeAdapter) {
                                val index = adapter.getEpisodes.indexOfFirst { it.id == trackProductId }
                                if (index == -1) {
                                    return
                                }
                                val episode = adapter.getEpisodes[index]
                                if (!episode.isPlayed) {
                                    episode.isPlayed = true
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }

        }

    // Adapter position of the episode; in the grouped list every group header takes one row
    // and only expanded groups add their episodes.
    private fun findEpisodePosition(episodeId: Int, seriesGroups: List<ExpandableGroup<Episode>>): Int {
        val adapter = rvEpisodes.adapter
        if (adapter is ExpandableEpisodeAdapter) {
            var position = 0
            for (seriesGroup in seriesGroups) {
                val episodeIndex = seriesGroup.items.indexOfFirst { it.id == episodeId }
                if (episodeIndex >= 0) {
                    // Example: group A is expanded with 3 items and the episode is index 1 of
                    // group B. After A the position is 0 + 3 + 1 = 4, so the result is 4 + 1 + 1 =
                    // 6 (A header 0, A items 1-3, B header 4, B items 5-6).
                    return position + (episodeIndex + 1)
                } else {
                    position += if (adapter.isGroupExpanded(seriesGroup)) seriesGroup.itemCount + 1 else 1
                }
            }
        } else if (adapter is EpisodeAdapter) {
            var position = 0
            for (episode in adapter.getEpisodes) {
                if (episode.id == episodeId) {
                    return position
                }
                position++
            }
        }
        // Returned when no adapter is set or the id is absent. getChildAt(-1) gives null, so the
        // delayed scroll in showEpisodes then does nothing.
        return -1
    }

    /**
     * A null id is passed on as -1 to either adapter.
     */
    private fun updatePlayingState(trackProductId: Int?) {
        val adapter = rvEpisodes.adapter
        if (adapter is ExpandableEpisodeAdapter) {
            adapter.setCurrentEpisodeId(trackProductId ?: -1)
        } else if (adapter is EpisodeAdapter) {
            adapter.setSelectedEpisode(trackProductId ?: -1)
        }
    }

    private fun showEpisodeOptions(episode: Episode) {
        // This sheet only sets the product. Unlike the podcast sheet, it has no action handler or
        // collection state.
        BottomSheetProductPicker(this) { setProduct(episode) }
                .show()
    }

    override fun onSyncProductStart(syncStatus: SyncStatus) {
        // A sync of any other podcast must not switch this screen's indicator.
        if (presenter.isCurrentPodcast(syncStatus.currProductId)) {
            showDownloadProgress()
        }
    }

    /**
     * Like the other three indicator methods, it leaves exactly one of the four sync views
     * visible.
     */
    fun showSyncPending() {
        syncDownload.viewGone()
        syncProgress.viewGone()
        syncCompleted.viewGone()
        syncPending.viewShow()
    }

    /**
     * Called as the fallback from showShortDescription: the short form is dropped and the full
     * text is shown.
     */
    override fun showPlaceholder() {
        llShortDescription.viewGone()
        tvFullDescription.viewShow()
    }

    /**
     * If the service is already bound, the sync starts at once. Otherwise a new connection
     * registers the listener and starts the sync only after the bind completes.
     */
    override fun onPodcastSaved(podcastId: Int) {
        toast(R.string.bottom_sheet_downloading_label)
        val service = syncService
        if (service == null) {
            // The connection made in onResume is released first, so only one connection stays
            // bound and onPause unbinds the right one.
            syncConnection?.let { unbindService(it) }
            syncConnection = object : ServiceConnectionListener {
                override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                    syncService = (binder as BaseSyncService.LocalBinder).getService()
                    Logger.log("><><><> add PodcastActivity listener")
                    syncService?.addListener(this@PodcastActivity)
                    syncService?.startProductSync(podcastId, ProductType.PODCAST)
                }
            }
            // The !! holds because syncConnection was assigned just above.
            bindServiceSticky(SyncServiceImpl::class, syncConnection!!,
                    Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } else {
            service.startProductSync(podcastId, ProductType.PODCAST)
        }
    }

    /**
     * If neither adapter exists yet, because showEpisodes has not run, the saved state is dropped.
     */
    override fun showSavedEpisodes(episodes: List<Episode>) {
        val adapter = rvEpisodes.adapter
        if (adapter is ExpandableEpisodeAdapter) {
            adapter.refreshEpisodes(episodes)
        } else if (adapter is EpisodeAdapter) {
            adapter.setEpisodes(episodes)
        }
    }

    override fun showPodcastDetails(podcast: Podcast) {
        // The sheet is kept in podcastDialog so that showCollectionState can update it while it is
        // open.
        podcastDialog = BottomSheetProductPicker(this) {
            setContentType(ContentType.PODCAST)
            setProduct(podcast)
            setCollectionState(this@PodcastActivity.collectionState)
            setActionHandler { this@PodcastActivity.presenter.handleSelection(it) }
            // A download tap in the sheet puts the indicator back to its download icon.
            setOnDownloadClick { this@PodcastActivity.hideProgress() }
        }
        podcastDialog?.show()
    }

    override fun onSyncProductCancelled(syncStatus: SyncStatus) {
        if (presenter.isCurrentPodcast(syncStatus.currProductId)) {
            showSyncPending()
        }
    }

    /**
     * The cast below relies on onCreate having set a ProductListShelfAdapter on rvSimilar, which
     * always happens before any presenter callback.
     */
    override fun showPodcasts(podcasts: List<Podcast>) {
        layoutSimilar.viewShow()
        similarContainer.viewShow()
        progressBarSimilar.viewGone()
        layoutSimilarError.viewGone()
        (rvSimilar.adapter as ProductListShelfAdapter).products = podcasts
    }

    override fun showOnlineContent() {
        ivShare.viewShowWith(config.isSignedIn && config.canShareProduct)
        ivStar.viewShowWith(config.isSignedIn && config.isFavoritesEnabled)
        menuReady = true
        // The menu items are null if the menu has not been inflated yet. In that case
        // onCreateOptionsMenu applies the same rules later.
        favMenuItem?.isVisible = !config.isSignedIn && config.isFavoritesEnabled
        closeMenuItem?.isVisible = shouldShowClose()
    }

    override fun navigateToAuthor(authorId: Int) {
        startActivity(AuthorActivity::class) {
            putExtra("author_id", authorId)
        }
    }

    override fun showPodcastsError() {
        layoutSimilar.viewGone()
        similarContainer.viewGone()
    }

    override fun navigateBack() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing home activity and finishes the activities
        // above it.
        launchActivity(getHomeActivity()) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    override fun showNoConnection() {
        UpgradePremiumDialog(this).show()
    }

    /**
     * Rebuilds the episode list from scratch. Several distinct series give a grouped, expandable
     * list; otherwise a flat list with its own title row is used.
     */
    override fun showEpisodes(episodes: List<Episode>, highlightId: Int?) {
        progressBarEpisodes.viewGone()
        progressBarPodcast.viewGone()

        buttonPlayPodcast.textResource = R.string.podcast_play_button
        buttonPlayPodcast.onClick {
            // Taps are ignored while the podcast progress bar is still visible.
            if (!progressBarPodcast.isVisible) {
                presenter.playPodcast()
            }
        }

        val grouping = mutableListOf<ExpandableGroup<Episode>>()
        // series holds the distinct series values in order of first appearance. Each becomes one
        // group with a titled header.
        val series = episodes.map { it.series }.distinct()
        if (series.size > 1) {
            llEpisodeTitleContainer.viewGone()
            series.forEach { item ->
                grouping.add(ExpandableGroup(getString(R.string.series_title, item), episodes.filter { it.series == item }))
            }
            rvEpisodes.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvEpisodes.itemAnimator = FollowItemAnimator(rvEpisodes, true)
            // The group's click and long-click callbacks both open the same options sheet.
            rvEpisodes.adapter = ExpandableEpisodeAdapter(grouping, highlightId ?: -1,
                    { presenter.playFromEpisode(it.id) },
                    { showEpisodeOptions(it) },
                    { showEpisodeOptions(it) })
            val adapter = rvEpisodes.adapter as ExpandableEpisodeAdapter
            // Expands the group that holds the highlighted episode, or the first group if none
            // does. first() cannot fail here, because this branch needs at least two series.
            adapter.toggleGroup(
                    adapter.groups.firstOrNull { group ->
                        group.items.any { (it as Episode).id == highlightId }
                    } ?: adapter.groups.first())
        } else {
            llEpisodeTitleContainer.viewShow()
            rvEpisodes.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvEpisodes.adapter = EpisodeAdapter(
                    { presenter.playFromEpisode(it.id) },
                    { showEpisodeOptions(it) },
                    { showEpisodeOptions(it) })
            (rvEpisodes.adapter as EpisodeAdapter).apply {
                highlightId?.also {
                    setHighlightId(it)
                }
            }.setEpisodes(episodes)
        }

        // The 200 ms delay lets the new adapter lay out its rows before a child view is looked up
        // and measured.
        highlightId?.also {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(Runnable {
                // The adapter position from findEpisodePosition is used directly as a child index.
                val view: View? = rvEpisodes.getChildAt(findEpisodePosition(it, grouping))
                if (view != null) {
                    val viewPostion = IntArray(2)
                    view.getLocationOnScreen(viewPostion)
                    // Only scroll when the episode would end up behind the collapsed player
                    if (viewPostion[1] >= getWindowHeight() - view.height - dimen(R.dimen.collapsed_player_height)) {
                        podcastAppBar.setExpanded(false, true)
                        // Example: window 2000, action bar 150, status bar 50, row height 100 and
                        // scrollTo 1500. Then height is 250, and since 1750 >= 1000 the scroller
                        // goes to 1500 - 1000 + 150 + 50 + 50 = 750.
                        val height = getActionBarHeight() + getStatusBarHeight() + view.height / 2
                        val scrollTo = view.top + layoutEpisodes.top
                        if (scrollTo + height >= getWindowHeight() / 2) {
                            scroller.smoothScrollTo(0, (scrollTo - getWindowHeight() / 2 + getActionBarHeight() + getStatusBarHeight() + view.height / 2), 500)
                        }
                    }
                }
            }, 200)

        }

        // The list sits inside the scroller, so the outer view does the scrolling.
        rvEpisodes.isNestedScrollingEnabled = false
        val decoration: DividerItemDecoration = SeparatorItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The separator drawable resource is required to exist; the !! fails otherwise.
        decoration.setDrawable(ContextCompat.getDrawable(this@PodcastActivity, R.drawable.separator)!!)
        rvEpisodes.addItemDecoration(decoration)
        val session = mediaSession

        // The media callback fires only on changes. The episode already playing is therefore
        // marked again on the freshly built adapter.
        session.controller?.apply {
            metadata?.apply {
                if (isPodcast) {
                    updatePlayingState(trackProductId)
                }
            }
        }
    }

    override fun showPodcast(podcast: Podcast) {
        supportActionBar?.title = podcast.title
        // The title text starts transparent; the app bar offset listener fades it in as the header
        // collapses.
        toolbar.setTitleTextColor(Color.TRANSPARENT)
        tvPodcastName.text = podcast.title
        // The description block shows only for non-empty text. If no short form can be shown, the
        // callback falls back to the full text.
        flDescriptionContainer.viewShowWith(podcast.description.isNotEmpty()) {
            podcast.description.showShortDescription(this,
                    tvShortDescriptionStart, tvShortDescriptionEnd,
                    tvFullDescription) {
                showPlaceholder()
            }
        }
        // The author line is clickable only when the podcast has authors. Otherwise
        // getAuthorString gets a context and no click handler is set.
        if (podcast.authors.isNotEmpty()) {
            tvAuthor.text = getString(R.string.podcast_by_label, podcast.getAuthorString())
            tvAuthor.onClick { presenter.openAuthor() }
        } else {
            tvAuthor.text = getString(R.string.podcast_by_label, podcast.getAuthorString(this))
        }
        // Both loads reuse the one injected manager, configured step by step. The background chain
        // ends in intoBitmap before the art chain begins with with().
        podcast.image?.also { image ->
            val size = dimen(R.dimen.header_background_image_size)
            val backgroundManager = imageManager
            backgroundManager.with(this)
            backgroundManager.load(image)
            backgroundManager.resize(size, filters = arrayOf("blur(50, 10)", "saturation(1.2)"))
            backgroundManager.intoBitmap {
                // The dominant colour of the blurred bitmap becomes the tint for the collapsing
                // toolbar. If none is found, the previous accentColor is kept.
                accentColor = Palette.Builder(it)
                        .generate().getDominantColor(accentColor)
                podcastAppBar.background = BitmapDrawable(resources, it)
            }
            val imageSize = dimen(R.dimen.header_art_size)
            val artManager = imageManager
            artManager.with(this)
            artManager.load(image)
            artManager.size(imageSize)
            artManager.into(podcastArt)
        }
    }

    override fun showCollectionAdded() {
        if (config.isFavoritesEnabled) {
            val text = getString(R.string.starred_product_added_message, getMyMusicTabName())
            showToast(text)
        }
    }

    override fun showCollectionRemoved() {
        if (config.isFavoritesEnabled) {
            val text = getString(R.string.starred_product_removed_message, getMyMusicTabName())
            showToast(text)
        }
    }

    override fun showCollectionError() {
        toast(R.string.collection_error_message)
    }

    override fun showDownloadError() {
        toast(R.string.download_item_failed)
    }

    /**
     * Updates every view of the state at once: the open bottom sheet, the header star and the menu
     * icon.
     */
    override fun showCollectionState(collected: Boolean) {
        inCollection = collected
        podcastDialog?.setCollectionState(collectionState)
        ivStar.setImageResource(if (collected) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
        favMenuItem?.setIcon(if (!collected) R.drawable.ic_star_empty else R.drawable.ic_star_ticked)
    }

    override fun showOfflineMessage() {
        buttonSync.viewHide()
    }

    /**
     * Puts the indicator back into its idle download state.
     */
    override fun hideProgress() {
        syncDownload.viewShow()
        syncProgress.viewGone()
        syncCompleted.viewGone()
        syncPending.viewGone()
    }

    override fun showLimitReached() {
        // Shows the toast, then the same dialog as showNoConnection.
        toast(R.string.download_limit_reached_message)
        showNoConnection()
    }

    override fun showPodcastError() {
        createAlertDialog {
            setMessage(R.string.error_load_podcast)
            setPositiveButton(R.string.dialog_ok) { _, _ -> ActivityCompat.finishAfterTransition(this@PodcastActivity) }
            // The dialog cannot be dismissed; only OK closes it, and OK finishes the activity.
            setCancelable(false)
        }
    }

    override fun showDownloadStarted() {
        createAlertDialog {
            setMessage(R.string.video_download_started)
            setPositiveButton(R.string.dialog_ok, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        with(podcastArtContainer.layoutParams as FrameLayout.LayoutParams) {
            // Places the artwork below the toolbar and status bar. The negative bottom margin of 8
            // dp lets it overlap the content below.
            topMargin = getActionBarHeight() + getStatusBarHeight()
            bottomMargin = resources.dpToPx(-8)
        }

        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationIcon?.setNavigationIconColor(Color.WHITE)
        // Captured by the listener so that repeated callbacks with an unchanged offset skip all
        // the redraw work.
        var previousOffset = 0
        podcastAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            if (verticalOffset != previousOffset) {
                // Fade the header out and the toolbar colour in while the app bar collapses
                val positiveOffset = Math.abs(verticalOffset) - toolbarThreshold
                val positiveCollapseRange = layout.totalScrollRange - toolbarThreshold
                // Example: threshold 0, totalScrollRange 400 and verticalOffset -100. Then
                // fractionVisible is 0.25, the toolbar colour gets alpha 63, and each faded view
                // drops to alpha 0.75.
                val fractionVisible = Math.max(Math.min(positiveOffset.toFloat() / positiveCollapseRange, 1f), 0f)
                // Until the offset passes the threshold, the toolbar stays fully transparent.
                val color = if (Math.abs(verticalOffset) > toolbarThreshold) Color.argb((fractionVisible * 255).toInt(), Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)) else Color.TRANSPARENT
                podcastCollapsingToolbar.background = ColorDrawable(color)
                // The artwork is tinted with the same colour, so it blends into the toolbar as it
                // collapses.
                podcastArt.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                viewOverlay.alpha = 1 - fractionVisible
                podcastArtOverlay.alpha = 1 - fractionVisible
                // The share and star icons are only faded when signed in, matching when
                // showOnlineContent can show them.
                if (config.isSignedIn) {
                    ivShare.alpha = 1 - fractionVisible
                    ivStar.alpha = 1 - fractionVisible
                }
                layoutInfo.alpha = 1 - fractionVisible
                toolbar.setTitleTextColor(Color.WHITE.withAlpha((fractionVisible * 255).toInt()))
            }
            previousOffset = verticalOffset
        })

        similarContainer.adjustMinHeight(this)
        rvSimilar.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Both shelf actions do nothing unless config.canUseProductActions is set. productAction
        // casts the product to Podcast before opening it.
        rvSimilar.adapter = ProductListShelfAdapter(imageManager, config) {
            productAction = { product ->
                if (this@PodcastActivity.config.canUseProductActions) presenter.openPodcast(product as Podcast)
            }
            onClickListener = { product ->
                if (this@PodcastActivity.config.canUseProductActions) BottomSheetProductPicker(this@PodcastActivity) { setProduct(product) }
                        .show()
            }
        }
        rvSimilar.addItemDecoration(HorizontalListSpacingDecoration())
        rvSimilar.isNestedScrollingEnabled = false

        // The tap's meaning depends on which indicator is visible: download, or remove once
        // downloaded. While progress or pending shows, the tap does nothing.
        buttonSync.onClick {
            when {
                syncDownload.isVisible -> presenter.download()
                syncCompleted.isVisible -> presenter.removeDownload()
            }
        }
        buttonMore.onClick { presenter.showDetails() }
        ivShare.onClick { presenter.openShare() }
        ivStar.onClick { presenter.toggleCollection() }
        podcastArt.onClick { presenter.showImage() }

        btnErrorSimilarRetry.onClick { presenter.ensurePodcasts() }

        // Tapping the short description asks the presenter to retry.
        llShortDescription.onClick { presenter.onRetry() }

        tvSeeAll.viewShowWith(config.isSeeAllEnabled) {
            tvSeeAll.setSeeAllText(config)
        }
        ivSeeAllArrow.viewShowWith(!config.isSeeAllEnabled)
        textSimilarHeader.viewShowWith(!config.isSimilarEnabled)
        // Which similar-header style shows depends on config.isSimilarEnabled; the two are never
        // shown together.
        verticalSimilarTitleContainer.viewShowWith(config.isSimilarEnabled) {
            verticalSimilarTitle.adjustHeight()
            // measure(0, 0) measures without constraints, so the list's left padding can clear the
            // vertical title minus one row spacing.
            verticalSimilarTitleContainer.measure(0, 0)
            rvSimilar.leftPadding = verticalSimilarTitleContainer.measuredWidth - dimen(R.dimen.horizontal_row_spacing)
            rvSimilar.setLeftFadingEdgeEnabled(true)
            rvSimilar.setFadingEdgeLength(dimen(R.dimen.horizontal_row_spacing))
        }

        // These lifecycle components are added last, once the views and the presenter are set up.
        components.add(PresenterLifecycle(presenter))
        components.add(PlayerLifecycle(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_fav_home, menu)
        favMenuItem = menu.findItem(R.id.action_fav)
        closeMenuItem = menu.findItem(R.id.action_close)
        // Same visibility rules as showOnlineContent. The close item waits for menuReady, so it
        // cannot appear before online content has been shown.
        favMenuItem?.isVisible = !config.isSignedIn && config.isFavoritesEnabled
        closeMenuItem?.isVisible = menuReady && shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes with the shared-element transition, if one is running.
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_close -> presenter.goBack()
            R.id.action_fav -> {
                presenter.toggleCollection()
            }
            else -> super.onOptionsItemSelected(item)
        }
        // Every item counts as handled, including those passed to super in the else branch.
        return true
    }

    /**
     * The listener is removed before the unbind, and both fields are cleared. onPodcastSaved then
     * sees no service and binds afresh if it is called before onResume.
     */
    override fun onPause() {
        Logger.log("><><><> remove PodcastActivity listener")
        syncService?.removeListener(this)
        syncConnection?.let { unbindService(it) }
        syncService = null
        syncConnection = null

        val callback = mediaCallback
        if (callback != null) {
            // Unregisters the exact instance that onResume registered. Another read of
            // createMediaCallback would build a new object that was never registered.
            mediaSession.controller?.unregisterCallback(callback)
        }
        mediaCallback = null

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        mediaSession.controller?.also {
            // Stored in mediaCallback so that onPause can unregister this same instance.
            mediaCallback = createMediaCallback
            it.registerCallback(mediaCallback!!)
        }

        // A new connection on each resume, which only registers the listener; starting a sync is
        // left to onPodcastSaved.
        syncConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                syncService = (binder as BaseSyncService.LocalBinder).getService()
                Logger.log("><><><> add PodcastActivity listener")
                syncService?.addListener(this@PodcastActivity)
            }
        }

        // Which bind helper is used depends on whether the sync service is already running.
        if (SyncServiceImpl.isServiceRunning()) {
            bindService(SyncServiceImpl::class, syncConnection!!,
                    Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } else {
            bindServiceSticky(SyncServiceImpl::class, syncConnection!!,
                    Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        }
        // Reloads saved episodes, since downloads may have changed while the screen was paused.
        presenter.ensureSavedEpisodes()

        // Marks the episode playing right now, because changes made while paused reached no
        // callback.
        mediaSession.controller?.apply {
            metadata?.apply {
                if (isPodcast) {
                    updatePlayingState(trackProductId)
                }
            }
        }
    }

    /**
     * Shows only the in-progress view.
     */
    override fun showDownloadProgress() {
        syncDownload.viewGone()
        syncProgress.viewShow()
        syncCompleted.viewGone()
        syncPending.viewGone()
    }

    /**
     * Shows only the completed view. buttonSync then offers to remove the download.
     */
    override fun showSynced() {
        syncDownload.viewGone()
        syncProgress.viewGone()
        syncCompleted.viewShow()
        syncPending.viewGone()
    }

    override fun playEpisodes(podcast: Podcast, episodes: List<Episode>, episodeIndex: Int?, isOffline: Boolean) {
        // This is a one-shot binding: it unbinds as soon as the episodes are handed to the
        // service. The offline flag goes to the podcast as the player source; episodes play in
        // order.
        val onServiceConnected = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                podcast.resetPlayerSource(isOffline)
                (binder as PlaybackService.PlaybackBinder)
                        .getService().playEpisodes(episodes, podcast, episodeIndex, false)
                unbindService(this)
            }
        }
        bindServiceSticky(MusicPlayerServiceImpl::class, onServiceConnected, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun navigateToPodcast(product: Podcast) {
        // Opens a new instance of this activity with the chosen podcast under EXTRA_PODCAST.
        startActivity(PodcastActivity::class) {
            putExtra(EXTRA_PODCAST, product)
        }
    }

    override fun showOffline() {
        ivShare.viewGone()
        ivStar.viewGone()
        favMenuItem?.isVisible = false
        closeMenuItem?.isVisible = false
        layoutSimilar.viewGone()
        progressBarSimilar.viewGone()
        rvSimilar.viewGone()
        layoutSimilarError.viewGone()
        // Replaces the author click handler with an empty one, so the author cannot be opened
        // offline.
        tvAuthor.onClick { }
    }

    override fun showLoading() {
        progressBarSimilar.viewShow()
        layoutSimilarError.viewGone()
    }

    override fun onSyncProgressUpdate(downloaded: Long, total: Long, syncStatus: SyncStatus) {
        // The podcast-level indicator is switched only for this podcast. Per-episode progress
        // still goes to whichever adapter holds the episode.
        if (presenter.isCurrentPodcast(syncStatus.currProductId)) {
            showDownloadProgress()
        }

        // Progress that arrives before showEpisodes has set an adapter is dropped.
        if (rvEpisodes.adapter == null) return

        val adapter = rvEpisodes.adapter
        when (adapter) {
            is EpisodeAdapter -> {
                // The flat adapter reports -1 for an episode it does not hold; such progress is
                // ignored.
                val index: Int = adapter.indexOfEpisode(syncStatus.currTrackProductId)
                if (index != -1) {
                    adapter.onDownloadProgress(index, downloaded, total)
                }
            }
            is ExpandableEpisodeAdapter ->
                adapter.markDownloaded(syncStatus.currTrackProductId, downloaded, total)
        }
    }

    override fun showDownloadRemoved() {
        toast(R.string.remove_item_success)
    }

    override fun navigateToShare(product: Podcast) {
        BottomSheetSharePicker(this, product).show()
    }

    override fun showNoStorage() {
        // Only dims the sync button. Its click handler is left in place.
        buttonSync.alpha = 0.5f
    }

    override fun onSyncProductComplete(syncStatus: SyncStatus) {
        if (presenter.isCurrentPodcast(syncStatus.currProductId)) {
            showSynced()
        }
    }

    override fun showPodcastImage(image: String?) {
        // A null image opens no dialog.
        image?.let { FullScreenImageDialog(this@PodcastActivity, it).show() }
    }

    companion object {
        /**
         * Key under which navigateToPodcast passes the Podcast to the new activity.
         */
        const val EXTRA_PODCAST = "podcast"
    }
}
