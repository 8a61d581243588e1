/*
 * Shows a horizontal carousel of pages on the home screen and acts as both the view and the router
 * for an injected HomePresenter. The constructor sizes the banners from the configured carousel
 * type. The presenter pushes page lists and loading, error and empty states back through the
 * overridden methods, while tile actions become presenter calls or playback through a briefly
 * bound music service. Playback and follow state reach tiles through listener maps in PageAdapter,
 * fed by a media controller callback and a broadcast receiver that showStationCarousel registers
 * and dispatchDestroy releases. A single main-thread handler drives auto-scroll, and pausing,
 * scrolling and new page lists each cancel and re-post it.
 */
package com.galraro.presentation.main.view

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.*
import com.galraro.data.page.model.CarouselPageIndicatorAlignment
import com.galraro.data.page.model.CarouselPageIndicatorPosition
import com.galraro.data.page.model.CarouselType
import com.galraro.data.page.model.Page
import com.galraro.data.station.model.Station
import com.galraro.presentation.common.CarouselSpacingDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.station.view.StationActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import app.core.common.image.ImageManager
import app.di.playback.HomePresenter
import app.lifecycle.ContentLifecycle
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import ad.dialog.LoadingDialogManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_home.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null

) : LifecycleFrameLayout(context, attrs), HomePresenter.HomeView, HomePresenter.HomeRouter {

    /**
     * These are filled by appComponent.inject in init, so none of them may be read before that
     * call.
     */
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var presenter: HomePresenter
    @Inject lateinit var mediaSession: MediaSessionCompat
    @Inject lateinit var config: AppConfig
    @Inject lateinit var analytics: Analytics

    /**
     * Holds the callback currently registered on the session's controller. Null means none is
     * registered, and showStationCarousel and dispatchArguments check this before registering.
     */
    private var registeredMediaCallback: MediaControllerCompat.Callback? = null
    /**
     * Holds the last PlaybackStateCompat state code seen, so onPlaybackStateChanged can skip a
     * repeat of the same state.
     */
    private var lastPlaybackState: Int? = null
    /**
     * showEmptyState calls this when config.hideEmptyCarousel is set, so the host can hide the
     * carousel area.
     */
    var onHideCarouselListener: (() -> Unit)? = null
    /**
     * Only showStationCarousel sets this to true, and nothing in this class resets it. It gates
     * the auto-scroll step and the media resyncs in dispatchResume and loadPublicPages.
     */
    private var resumed = false
    /**
     * showLoading clears this and loadPublicPages sets it again. While it is false, the layout
     * manager refuses horizontal scrolling and dispatchResume schedules no auto-scroll.
     */
    private var autoScroll = true
    /**
     * Tracks whether favouriteReceiver is registered, so it is registered once and unregistered
     * only when it was registered.
     */
    private var favouriteReceiverRegistered = false

    /**
     * Passes the station id and the new follow value from a page-favourite broadcast to
     * presenter.updateFollowState.
     */
    private val favouriteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val updatedStationId = intent.getIntExtra("update_favourite_id", -1)
            val favourite = intent.getBooleanExtra("new_favourite_value", false)

            presenter.updateFollowState(updatedStationId, favourite)
        }
    }

    /**
     * Banner size in pixels, set per carousel type in init. enableAlternativeCarouselRatio can
     * later recompute imageHeight.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * This main-looper handler only ever carries autoScrollRunnable, so
     * removeCallbacksAndMessages(null) cancels any pending step.
     */
    private val handler: Handler
    private val autoScrollRunnable: Runnable
    /**
     * The wait before each auto-scroll step. It comes from the presenter, or is 5000 ms when the
     * presenter returns zero or less.
     */
    private var autoScrollDelay: Long = 0
    /**
     * Points at either the inner or the outer indicator, chosen in init from the configured
     * position; the other one is hidden.
     */
    var activePageIndicator: IndefinitePagerIndicator? = null

    init {

        // Inflating first makes the synthetic view references such as pagesList, srlHome and
        // pagesContainer usable for the rest of init.
        inflateLayout(R.layout.view_home)

        (context.applicationContext as TunedApplication).appComponent.inject(this)
        // The presenter receives this object as both its view and its router.
        presenter.attach(this, this)

        // These hold the gap between tiles and the corner size. They stay 0 for WIDE and
        // FULL_SCREEN, which set neither.
        var hiddenHalfWidth = 0
        var cornerSize = 0


        // Banner heights below are imageWidth / ratio. For example, a 1080 px window with ratio
        // 2.0 gives a WIDE banner of 1080 x 540.
        val ratio = context.getFloatDimen(R.dimen.carousel_ratio)
        val carouselType = config.carouselType



        when (carouselType) {
            CarouselType.SQUARE_PADDED -> {
                with(context) {
                    // Square tiles ignore the ratio and use the same dimension for width and
                    // height.
                    hiddenHalfWidth = dimen(R.dimen.horizontal_list_spacing)
                    cornerSize = dimen(R.dimen.page_rounded_corner_size)
                    imageWidth = dimen(R.dimen.home_banner_image_size)
                    imageHeight = dimen(R.dimen.home_banner_image_size)
                }
            }

            CarouselType.WIDE_PADDED -> {
                with(context) {
                    // One spacing is taken off each side. For example, a 1080 px window with 16 px
                    // spacing gives a width of 1048 px.
                    imageWidth = getWindowWidth() - dimen(R.dimen.horizontal_list_spacing) * 2
                    imageHeight = (imageWidth / ratio).toInt()
                    hiddenHalfWidth = dimen(R.dimen.horizontal_list_spacing)
                    cornerSize = dimen(R.dimen.page_rounded_corner_size)
                }
            }

            CarouselType.WIDE -> {
                with(context) {
                    imageWidth = getWindowWidth()
                    imageHeight = (imageWidth / ratio).toInt()
                }
            }

            CarouselType.FULL_SCREEN_PADDED -> {
                with(context) {
                    hiddenHalfWidth = dimen(R.dimen.horizontal_list_spacing)
                    cornerSize = dimen(R.dimen.page_rounded_corner_size)
                    imageWidth = getWindowWidth() - dimen(R.dimen.horizontal_list_spacing) * 2
                    imageHeight = (imageWidth / ratio).toInt()
                }
            }

            CarouselType.WIDE_PADDED_EDGE_PREVIEW, CarouselType.FULL_SCREEN_PADDED_EDGE_PREVIEW -> {
                with(context) {
                    // The spacing is halved and four halves come off the width. With 16 px
                    // spacing, hiddenHalfWidth is 8 and the width on a 1080 px window is 1080 - 32
                    // = 1048.
                    hiddenHalfWidth = dimen(R.dimen.horizontal_list_spacing) / 2
                    cornerSize = dimen(R.dimen.page_rounded_corner_size)
                    imageWidth = getWindowWidth() - hiddenHalfWidth * 4
                    imageHeight = (imageWidth / ratio).toInt()
                }
            }

            CarouselType.FULL_SCREEN -> {
                with(context) {
                    imageWidth = getWindowWidth()
                    imageHeight = (imageWidth / ratio).toInt()


                    (pagesContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0


                    // Full screen drops the container's top margin and moves the refresh spinner's
                    // end position down by the status bar, the action bar and 16 dp.
                    val adjustedPaddingTop = getActionBarHeight() + resources.dpToPx(16) + getStatusBarHeight()

                    srlHome.setProgressViewOffset(false, 0, adjustedPaddingTop)
                }
            }

        }

        // Reserves the banner height before any pages arrive.
        pagesContainer.setMinimumHeight(imageHeight)



        val mainLooper = Looper.getMainLooper()
        handler = Handler(mainLooper)
        // Moves the carousel on by one page and wraps back to the first page at the end
        autoScrollRunnable = Runnable {
            if (!resumed) {
                if ((pagesList.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == (pagesList.adapter?.itemCount ?: 0) - 1) {
                    pagesList.smoothScrollToPosition(0)
                } else {
                    // The step is one banner width plus hiddenHalfWidth. For example, WIDE_PADDED
                    // with a 1048 px width and 16 px spacing moves 1064 px.
                    pagesList.smoothScrollBy(imageWidth + hiddenHalfWidth, 0)
                }
            }
        }
        // takeIf turns 0 or a negative delay into null, so the elvis operator supplies 5000 ms.
        autoScrollDelay = presenter.getAutoPlayDelayMs().takeIf { it > 0 } ?: 5000L

        pagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change cancels the pending step, so it does not fire during a
                // drag. A new step is posted only on idle, which also follows each automatic
                // scroll and so keeps the cycle going.
                handler.removeCallbacksAndMessages(null)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.postDelayed(autoScrollRunnable, autoScrollDelay)
                }
            }
        })


        srlHome.setProgressBackgroundColorSchemeResource(R.color.primary)
        srlHome.setColorSchemeResources(R.color.icon_tint)
        srlHome.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull refreshes both the carousel pages and the content view below it.
                presenter.refreshPages()
                contentView.reloadContent()
            }
        })

        // Horizontal layout manager that refuses horizontal scrolling while autoScroll is false,
        // that is between showLoading and the next loadPublicPages.
        pagesList.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return super.canScrollHorizontally() && autoScroll
            }
        }

        // The second lambda takes an action code from PageAdapter. 1 toggles follow, using the
        // page title in the system language or an empty string. 2 opens the page. 3 plays the
        // page's Station or else starts loading its resolved id. 4 sends action_pause to the music
        // service. Any other code does nothing.
        pagesList.adapter = PageAdapter(context, imageManager, false, imageWidth, imageHeight, hiddenHalfWidth, cornerSize,
            { presenter.openPage(it) },
            { action, page ->
                when (action) {
                    1 -> resolveStationId(page)?.let { stationId ->
                        presenter.toggleFollow(stationId, page.title.valueForSystemLanguage(context) ?: "")
                    }
                    2 -> presenter.openPage(page)
                    3 -> {
                        if (page.product != null) {
                            showStation(page.product as Station)
                        } else {
                            resolveStationId(page)?.let {
                                presenter.startStationLoad(it)
                            }
                        }
                    }
                    4 -> context.startService(MusicPlayerServiceImpl::class) {
                        this.action = "action_pause"
                    }
                }
            }
        )
        // Edge-preview types snap with the offset helper below. All other types snap each tile to
        // the start edge through GravitySnapHelper.
        pagesList.addItemDecoration(CarouselSpacingDecoration(hiddenHalfWidth, config.carouselType))
        // Declares that adapter changes do not change the RecyclerView's own size.
        pagesList.setHasFixedSize(true)
        if (config.carouselType.enablesEdgePreview()) {
            EdgePreviewSnapHelper(hiddenHalfWidth).attachToRecyclerView(pagesList)
        } else {
            GravitySnapHelper(Gravity.START).attachToRecyclerView(pagesList)
        }

        // The inner indicator sits in a FrameLayout and is placed at the bottom by gravity. The
        // outer one sits in a RelativeLayout and is placed by layout rules.
        if (config.carouselIndicatorPosition == CarouselPageIndicatorPosition.INNER) {
            val indicatorParams = innerPagerIndicator.layoutParams as FrameLayout.LayoutParams
            when (config.carouselIndicatorAlignment) {
                CarouselPageIndicatorAlignment.LEFT -> indicatorParams.gravity = Gravity.START or Gravity.BOTTOM
                CarouselPageIndicatorAlignment.CENTERED -> indicatorParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                CarouselPageIndicatorAlignment.RIGHT -> indicatorParams.gravity = Gravity.END or Gravity.BOTTOM
            }

            viewHideAnimated(outterPagerIndicator)

            activePageIndicator = innerPagerIndicator

        } else {
            val indicatorParams = outterPagerIndicator.layoutParams as RelativeLayout.LayoutParams
            when (config.carouselIndicatorAlignment) {
                CarouselPageIndicatorAlignment.LEFT -> indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                CarouselPageIndicatorAlignment.CENTERED -> indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                CarouselPageIndicatorAlignment.RIGHT -> indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            }

            viewHideAnimated(innerPagerIndicator)

            activePageIndicator = outterPagerIndicator
        }


        // Only the chosen indicator is attached to follow the list.
        activePageIndicator?.attachToRecyclerView(pagesList)


        pagesErrorRetryButton.onClick { presenter.refreshPages() }


        // Adds contentView and the presenter to the lifecycleComponents list that
        // LifecycleFrameLayout holds.
        lifecycleComponents.add(ContentLifecycle(contentView))
        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    // Station id taken from a "/stations/<id>" tile url, or the item id when the page has no tile url
    private fun resolveStationId(page: Page?): Int? {
        if (page == null) return null

        val tileUrl = page.tileUrl ?: return page.itemId
        // For example, "/stations/42" gives 42 and "/stations/abc" gives null. Any other tile url
        // gives null even when itemId is set.
        return if (tileUrl.startsWith("/stations/")) {
            tileUrl.substring("/stations/".length).toIntOrNull()
        } else {
            null
        }
    }


    /**
     * Returns -1 when no page resolves to the id; null pages never match.
     */
    private fun indexOfStation(id: Int, pages: List<Page?>): Int = pages.indexOfFirst { resolveStationId(it) == id }

    /**
     * Applies the current state once before registering, because the callback reports only later
     * changes. With no controller nothing happens and registeredMediaCallback stays null, so a
     * later call can try again.
     */
    private fun registerMediaCallback() {
        mediaSession.controller?.also { controller ->
            updatePlaybackState(controller.metadata?.stationId(), controller.playbackState?.state)
            lastPlaybackState = controller.playbackState?.state
            val callback = mediaControllerCallback
            registeredMediaCallback = callback
            controller.registerCallback(callback)
        }
    }



    /**
     * This is a getter, so every read builds a new callback. The instance stored in
     * registeredMediaCallback is the one dispatchDestroy must unregister.
     */
    private val mediaControllerCallback
        get() = object : MediaControllerCompat.Callback() {
            // Reads the metadata and the state back from the controller instead of the argument,
            // so both values come from the same moment.
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                mediaSession.controller?.also { controller ->
                    updatePlaybackState(controller.metadata?.stationId(), controller.playbackState?.state)
                }
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                // Tiles are refreshed only when the state code changes, but the new code is always
                // recorded.
                if (state?.state != lastPlaybackState) {
                    mediaSession.controller?.also { controller ->
                        updatePlaybackState(controller.metadata?.stationId(), controller.playbackState?.state)
                    }
                }
                lastPlaybackState = state?.state
            }
        }

    /**
     * A null state leaves every tile untouched.
     */
    private fun updatePlaybackState(stationId: Int?, state: Int?) {
        if (state == null) {
            return
        }
        with(pagesList.adapter as PageAdapter) {

            when (state) {
                // Only the page of the active station shows its state, the other pages show stopped
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING -> {
                    // Without a station id, or when that station has no page in the list, no tile
                    // is updated.
                    if (stationId == null) return
                    val playingPosition = indexOfStation(stationId, pages)
                    if (playingPosition < 0) return@with
                    getProgressListeners().keys.forEachIndexed { position, _ ->

                        if (playingPosition == position) {
                            getProgressListeners()[playingPosition]?.invoke(state)
                        } else {
                            getProgressListeners()[position]?.invoke(PlaybackStateCompat.STATE_STOPPED)
                        }
                    }
                }
                else -> {
                    // Paused, stopped, error and every other state go to each tile that has a
                    // progress listener.
                    getProgressListeners().keys.forEach { key ->
                        getProgressListeners()[key]?.invoke(state)
                    }
                }
            }
        }
    }

    /**
     * The list is hidden and the error panel is shown. The indicator is hidden without animation,
     * and the refresh spinner stops.
     */
    override fun showError() {
        viewShowAnimated(rlPagesContainer)
        viewHideAnimated(pagesList)
        viewShowAnimated(pagesError)
        activePageIndicator?.also {
            viewHide(it)
        }
        srlHome.isRefreshing = false
    }

    /**
     * Marks the station's tile as buffering. A station with no page in the list is ignored.
     */
    override fun showStationLoading(stationId: Int) {
        (pagesList.adapter as PageAdapter).apply {
            val position = indexOfStation(stationId, pages)

            if (position >= 0) {
                getProgressListeners()[position]?.invoke(PlaybackStateCompat.STATE_BUFFERING)
            }
        }
    }

    /**
     * Sets the star state on the station's tile. A station with no page in the list is ignored.
     */
    override fun showStationFollowState(stationId: Int, followed: Boolean) {
        (pagesList.adapter as PageAdapter).apply {
            val position = indexOfStation(stationId, pages)

            if (position >= 0) {
                getStarListeners()[position]?.invoke(followed)
            }
        }
    }

    /**
     * Binds to the music service only long enough to hand it the station, unbinding inside the
     * connection callback. The analytics event is logged at once, without waiting for the bind.
     */
    override fun showStation(station: Station) {
        context.bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as PlaybackService.PlaybackBinder).getService().playStation(station)
                context.unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)

        analytics.logStationPlayedThroughCarousel(station.id)
    }

    /**
     * Pausing hides any loading dialog and cancels the pending auto-scroll step.
     */
    override fun dispatchPause() {
        super.dispatchPause()
        LoadingDialogManager.hide()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Auto-scroll restarts only while pages are shown. Once showStationCarousel has run, tile
     * playback state is also resynced from the controller.
     */
    override fun dispatchResume() {
        super.dispatchResume()
        if (autoScroll) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(autoScrollRunnable, autoScrollDelay)
        }

        if (resumed) {
            mediaSession.controller?.also { controller ->
                updatePlaybackState(controller.metadata?.stationId(), controller.playbackState?.state)
                lastPlaybackState = controller.playbackState?.state
            }
        }
    }

    /**
     * Registers the media callback when showStationCarousel has run but found no controller at
     * that time.
     */
    override fun dispatchArguments(args: Bundle?) {
        super.dispatchArguments(args)
        if (resumed && registeredMediaCallback == null) {
            registerMediaCallback()
        }
    }

    /**
     * Unregisters the same callback instance stored at registration, and unregisters the receiver
     * only if it was registered.
     */
    override fun dispatchDestroy() {
        super.dispatchDestroy()
        registeredMediaCallback?.also { callback ->
            mediaSession.controller?.unregisterCallback(callback)
        }
        registeredMediaCallback = null
        if (favouriteReceiverRegistered) {
            context.unregisterReceiver(favouriteReceiver)
            favouriteReceiverRegistered = false
        }
    }

    /**
     * Switches tiles to the station layout and starts listening for playback and follow changes.
     * Both registrations are guarded, so repeated calls register nothing twice.
     */
    override fun showStationCarousel() {
        resumed = true



        (pagesList.adapter as PageAdapter).also { adapter ->
            adapter.setStationLayout(true)
        }

        if (registeredMediaCallback == null) {
            registerMediaCallback()
        }

        // A missing id arrives as -1 and a missing value as false.
        if (!favouriteReceiverRegistered) {
            context.registerReceiver(
                favouriteReceiver,
                IntentFilter("android.intent.action.UPDATE_PAGE_FAVOURITE_ACTION")
            )
            favouriteReceiverRegistered = true
        }
    }



    override fun showFollowed() {
        // The message includes the name returned by getMyMusicTabName.
        context.toast(context.getString(R.string.starred_product_added_message, context.getMyMusicTabName()))
    }

    override fun showUnfollowed() {
        context.toast(context.getString(R.string.starred_product_removed_message, context.getMyMusicTabName()))
    }

    override fun showFollowError() {
        context.toast(R.string.collection_error_message)
    }

    /**
     * Opens StationActivity with the station passed as the "station" extra.
     */
    override fun openStation(station: Station) {
        context.startActivity(StationActivity::class) {
            addExtra("station" to station)
        }
    }

    override fun showStationError() {
        // config.useLegacyMessages chooses between the two error strings.
        context.toast(if (config.useLegacyMessages) R.string.legacy_load_station_error else R.string.load_station_error)
    }

    /**
     * Clears the pages, scrolls back to position 0 and blocks scrolling until loadPublicPages sets
     * autoScroll again.
     */
    override fun showLoading() {
        viewShowAnimated(rlPagesContainer)
        viewShowAnimated(pagesList)
        viewHideAnimated(pagesError)
        activePageIndicator?.also {
            viewHide(it)
        }
        srlHome.isRefreshing = false
        (pagesList.adapter as PageAdapter).apply {
            pages = emptyList()
            notifyDataSetChanged()
        }
        pagesList.scrollToPosition(0)

        autoScroll = false
    }

    override fun enableAlternativeCarouselRatio() {
        val ratio = context.getFloatDimen(R.dimen.carousel_ratio_secondary)
        // The width stays the same and only the height follows the secondary ratio. For example,
        // width 1048 with ratio 1.5 gives 698 after toInt.
        imageHeight = (imageWidth / ratio).toInt()
        pagesContainer.setMinimumHeight(imageHeight)
        (pagesList.adapter as PageAdapter).apply {
            setBannerHeight(imageHeight)
        }
    }

    override fun loadPublicPages(pages: List<Page>, diff: Boolean) {
        viewShowAnimated(rlPagesContainer)
        viewShowAnimated(pagesList)
        viewHideAnimated(pagesError)
        activePageIndicator?.also {
            viewShowAnimated(it)
        }
        srlHome.isRefreshing = false

        (pagesList.adapter as PageAdapter).apply {
            // The old pages are copied before being replaced, so the diff below can compare them.
            // With diff false the whole list is redrawn.
            val oldList = mutableListOf<Page?>().also { it.addAll(this@apply.pages) }
            this@apply.pages = pages

            // A new list turns scrolling back on and restarts the auto-scroll timer.
            autoScroll = true
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(autoScrollRunnable, autoScrollDelay)

            if (!diff) {
                notifyDataSetChanged()
                return@apply
            }

            when {
                // Pages are compared position by position with equals, and only the positions that
                // differ go to notifyItemChanged.
                oldList.size == pages.size -> pages.forEachIndexed { index, page ->
                    if (page != oldList[index]) {
                        notifyItemChanged(index)
                    }
                }
                oldList.size < pages.size -> {
                    oldList.forEachIndexed { index, page ->
                        if (page != pages[index]) {
                            notifyItemChanged(index)
                        }
                    }
                    // For example, going from 3 to 5 pages checks positions 0 to 2, then calls
                    // notifyItemRangeInserted(3, 2).
                    notifyItemRangeInserted(oldList.size, (pages.size - oldList.size))
                    activePageIndicator?.requestLayout()
                }
                oldList.size > pages.size -> {
                    pages.forEachIndexed { index, page ->
                        if (page != oldList[index]) {
                            notifyItemChanged(index)
                        }
                    }

                    // When the last completely visible position lies past the new end, the list goes back to 0
                    // before the tail is dropped.
                    if ((pagesList.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() >= pages.size) {
                        pagesList.smoothScrollToPosition(0)
                    }

                    // For example, going from 5 to 3 pages calls notifyItemRangeRemoved(3, 2).
                    notifyItemRangeRemoved(pages.size, (oldList.size - pages.size))
                    activePageIndicator?.requestLayout()
                }
            }
        }

        // After showStationCarousel, this subscribes to follow state for every page, where ids may
        // be null, and posts a playback resync to the main looper as a separate message.
        if (resumed) {
            val currentStationIds = pages.map { resolveStationId(it) }
            presenter.subscribeFollowStates(currentStationIds)

            Handler(Looper.getMainLooper()).post {
                mediaSession.controller?.also { controller ->
                    updatePlaybackState(controller.metadata?.stationId(), controller.playbackState?.state)
                    lastPlaybackState = controller.playbackState?.state
                }

                context.bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
                    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                        // When the service has no queue, the first page goes to the presenter, as
                        // its Station if it has one or else as its resolved id. The service is
                        // unbound afterwards either way.
                        if ((binder as PlaybackService.PlaybackBinder).getService().getQueueInfo() == null) {
                            if (pages[0].product != null) {
                                presenter.onStationSelected(pages[0].product as Station)
                            } else {
                                resolveStationId(pages[0])?.let {
                                    presenter.onStationVisible(it)
                                }
                            }
                        }
                        context.unbindService(this)
                    }
                }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
            }
        }
    }

    override fun showEmptyState() {
        // Carousel types that extend under the toolbar show the error layout instead. Other types
        // hide the container, and they call the host listener only when hideEmptyCarousel is set.
        if (config.carouselType.extendsUnderToolbar()) {
            showError()
        } else {
            if (config.hideEmptyCarousel) {
                onHideCarouselListener?.invoke()
                viewHideAnimated(rlPagesContainer)
                srlHome.isRefreshing = false
            } else {
                viewHideAnimated(rlPagesContainer)
                srlHome.isRefreshing = false
            }
        }
    }

    override fun openUri(url: Uri) {
        // Opens the url through context.browse.
        context.browse(url)
    }

    /**
     * Used only when the carousel type enables edge preview. Its spacing is hiddenHalfWidth from
     * init.
     */
    private class EdgePreviewSnapHelper(private val spacing: Int) : LinearSnapHelper() {
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView)?.apply {
                // Only the first entry from super.calculateDistanceToFinalSnap is shifted, by half the spacing. For example,
                // 16 px spacing shifts it by 8 px. A null result stays null.
                this[0] += spacing / 2
            }
        }
    }
}
