/*
 * Hosts the expanded player screen: it shows the current track's title, artist and cover, a
 * swipeable carousel of queued albums, skip buttons, a queue-position bar that can be tapped to
 * jump, and save and download buttons. It acts as the AlbumPresenter's view and as a listener on
 * the sync service. Playback data comes from short-lived bindings to MusicPlayerServiceImpl, each
 * unbound as soon as it has answered. A longer binding to SyncServiceImpl is opened in onShown or
 * onPlayerResume and closed in onHidden or onPlayerPause. updateTrack prepares a pending task that
 * only runs after a queue lookup has refreshed currentSource.
 */
package com.galraro.presentation.player.view

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galraro.application.TunedApplication
import com.galraro.common.util.alert
import com.galraro.common.util.bindService
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.browse
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getArtUri
import com.galraro.common.util.getArtist
import com.galraro.common.util.getClickUri
import com.galraro.common.util.getMediaId
import com.galraro.common.util.getMediaType
import com.galraro.common.util.getScreenRect
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getTitle
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.isAd
import com.galraro.common.util.isStakkar
import com.galraro.common.util.launchActivity
import com.galraro.common.util.onLayoutFinish
import com.galraro.common.util.setVisibleState
import com.galraro.common.util.startService
import com.galraro.common.util.toast
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.Logger
import com.galraro.data.album.model.Album
import com.galraro.data.player.PlayerSource
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.HorizontalHalfSpacingDecoration
import com.galraro.presentation.common.ScaleAlphaTransformer
import com.galraro.presentation.common.SegmentedProgressBar
import com.galraro.presentation.common.ServiceConnectionListener
import app.playback.presenter.AlbumPresenter
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.playback.MusicPlayerController
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.model.SyncStatus
import com.yarolegovich.discretescrollview.DiscreteScrollView
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlin.math.min
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch

/**
 * Besides the inherited player content, routes presenter results to toasts, dialogs and the three
 * download buttons, and forwards user taps back to the presenter or the player service.
 */
class HPPlayerContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CollapsedPlayerContentView(context, attrs), AlbumPresenter.View, BaseSyncService.SyncListener {

    /**
     * Filled by the application component in init; it is not set in edit mode, so nothing that
     * touches it may run there.
     */
    @Inject lateinit var presenter: AlbumPresenter

    /**
     * Taken from the first queue item on every queue lookup; its sourceId is the product that sync
     * events, saving and carousel selection are matched against.
     */
    private var currentSource: PlayerSource? = null
    /**
     * Non-null only while a sync binding from showSaved, onShown or onPlayerResume is live;
     * onHidden and onPlayerPause clear it.
     */
    private var syncService: BaseSyncService? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Built in updateTrack and posted to the main looper after each queue lookup. It is kept after
     * running, so later lookups post the same task again.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Holds the media id of the last track drawn, not its title; updateTrack compares against it
     * to skip redrawing the same track.
     */
    private var currentSongTitle: String? = null
    /**
     * Side length in pixels of the square cover art, worked out once the art container has been
     * laid out; 0 until then.
     */
    private var artSize = 0

    /**
     * Only the Track entries of the play-order queue; passed along when the current product is
     * saved for download.
     */
    private var queueTracks: List<Track>? = null
    /**
     * Set on touch-down on the queue bar, so a lift is treated as a tap only after a matching
     * press.
     */
    private var seeking = false
    /**
     * Last skip-action bitmask applied to the buttons; -1 ensures the first playback state always
     * gets applied.
     */
    private var lastPlaybackState2 = -1L

    init {
        // The layout editor has no application component, so injection and presenter setup are
        // skipped there.
        if (!isInEditMode) {
            (context.applicationContext as TunedApplication).appComponent.inject(this)
            presenter.attachView(this)
            presenter.onCreate(null)
        }
    }

    /**
     * After the download-limit toast, the upgrade dialog is shown as well.
     */
    override fun showLimitReached() {
        context.toast(R.string.download_limit_reached_message)
        showLoginPrompt()
    }

    override fun showLoginPrompt() {
        UpgradePremiumDialog(context).show()
    }

    /**
     * Binds to the player service once, refreshes queue state and the album carousel from it, then
     * unbinds inside the callback.
     */
    private fun scrollQueueToCurrentTrack() {
        val serviceConnectionListener =  object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                val playbackService = (service as PlaybackService.PlaybackBinder).getService()
                playbackService.getQueueInfo()?.let { queueInfo ->
                    findViewById<SegmentedProgressBar>(R.id.albumProgress).apply {
                        // Bar length is the queue size and its fill is the 1-based position: index
                        // 2 in a 10-item queue shows 3 of 10.
                        max = queueInfo.queueInPlayOrder.size
                        progress = queueInfo.indexInPlayOrder + 1
                    }
                    val progress = queueInfo.queueInPlayOrder.firstOrNull()
                    // The source comes from the first queue entry, not the playing one; an empty
                    // queue makes it null.
                    currentSource = progress?.playerSource
                    queueTracks = queueInfo.queueInPlayOrder.filterIsInstance(Track::class.java)
                    // Posted only now, because the pending task reads currentSource, which has
                    // only just been set.
                    pendingRunnable?.run {
                        Handler(Looper.getMainLooper()).post(this)
                    }
                }
                // Scroll through the list.
                playbackService.getQueuedAlbums()?.let { queuedAlbums ->
                    val adapter = findViewById<DiscreteScrollView>(R.id.rvSongImages).adapter as PlayerImageAdapter
                    // -1 is used when there is no current source, so no product id is matched.
                    adapter.setSelectedId(currentSource?.sourceId ?: -1)
                    adapter.setProducts(queuedAlbums.filterNotNull())
                    adapter.setLooping(false)
                    findViewById<DiscreteScrollView>(R.id.rvSongImages).layoutManager?.apply {
                        // indexOfFirst gives -1 when the current source is not among the queued
                        // albums; that value still goes through getRealPosition.
                        val position = adapter.getProducts().indexOfFirst { it.id == currentSource?.sourceId }
                        scrollToPosition(adapter.getRealPosition(position))
                    }
                }

                // The binding is one-shot: it is released as soon as the data has been read.
                context.unbindService(this)
            }
        }
        context.bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnectionListener, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * Sync events for other products are ignored; only the product behind currentSource switches
     * to the in-progress button.
     */
    override fun onSyncProductStart(syncStatus: SyncStatus) {
        val syncProductId = syncStatus.currProductId
        val productId = currentSource?.sourceId
        if (productId != null && productId == syncProductId) {
            refreshSaved()
        }
    }

    override fun onSyncProgressUpdate(downloaded: Long, total: Long, syncStatus: SyncStatus) {
        val syncProductId = syncStatus.currProductId
        val productId = currentSource?.sourceId
        if (productId != null && productId == syncProductId) {
            refreshSaved()
        }
    }

    /**
     * When the current product finishes syncing, showProgress swaps in the completed-download
     * button.
     */
    override fun onSyncProductComplete(syncStatus: SyncStatus) {
        val syncProductId = syncStatus.currProductId
        val productId = currentSource?.sourceId
        if (productId != null && productId == syncProductId) {
            showProgress()
        }
    }

    override fun showSaved(product: Product) {
        // Anything that is not a Playlist is synced as an album.
        val productType = if (product is Playlist) ProductType.PLAYLIST else ProductType.ALBUM
        // An album is downloaded under its primary release's id, as it was saved.
        val productId = (product as? Album)?.primaryRelease?.id ?: product.id
        context.toast(R.string.bottom_sheet_downloading_label)
        // When the sync service is already bound the sync starts at once; otherwise any old
        // connection is released and a new binding registers this view and starts the sync once
        // connected.
        syncService?.startProductSync(productId, productType) ?: run {
            serviceConnection?.run { context.unbindService(this) }
            serviceConnection = object : ServiceConnectionListener {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    syncService = (service as BaseSyncService.LocalBinder).getService().apply {
                        Logger.log("><><><> add HPPlayerContentView listener")
                        addListener(this@HPPlayerContentView)
                        startProductSync(productId, productType)
                    }
                }
            }
            context.bindServiceSticky(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        }
    }

    /**
     * The first matching mode names the destination in the toast: turntable, then favourites, then
     * library or collection, otherwise the default music title.
     */
    override fun showFlagOn() {
        val sourceTitle = when {
            config.isTurntableMode() -> context.getString(R.string.my_turntable_title)
            config.isFavsMode() -> context.getString(R.string.my_favs_title)
            config.isLibraryMode() || config.isCollectionMode() ->  context.getString(R.string.library_title)
            else -> context.getString(R.string.my_music_title)
        }
        context.toast(context.getString(R.string.starred_product_added_message, sourceTitle))
    }

    /**
     * Uses the same mode order as showFlagOn, but with the removal message.
     */
    override fun showFlagOff() {
        val sourceTitle = when {
            config.isTurntableMode() -> context.getString(R.string.my_turntable_title)
            config.isFavsMode() -> context.getString(R.string.my_favs_title)
            config.isLibraryMode() || config.isCollectionMode() -> context.getString(R.string.library_title)
            else -> context.getString(R.string.my_music_title)
        }
        context.toast(context.getString(R.string.starred_product_removed_message, sourceTitle))
    }

    override fun showFlagError() {
        context.toast(R.string.collection_error_message)
    }

    /**
     * Hands the loaded album and its tracks to the player service through a one-shot binding that
     * is released after the call.
     */
    override fun showAlbum(album: Album, tracks: List<Track>) {
        val playingConnection =  object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as PlaybackService.PlaybackBinder).getService().playTracksFromAlbum(tracks, album)
                context.unbindService(this)
            }
        }
        context.bindServiceSticky(MusicPlayerServiceImpl::class, playingConnection, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun showSaveError() {
        context.toast(R.string.download_item_failed)
    }

    /**
     * Switches the favourite star between filled and empty to match the saved state.
     */
    override fun setSaved(value: Boolean) {
        if (value) findViewById<ImageButton>(R.id.playerFavourite).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star_ticked))
        else findViewById<ImageButton>(R.id.playerFavourite).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star_empty))
    }

    /**
     * Removes the listener before unbinding and clears both fields, so the next onShown or
     * onPlayerResume starts from a fresh connection.
     */
    override fun onHidden() {
        Logger.log("><><><> remove HPPlayerContentView listener")
        syncService?.removeListener(this)
        serviceConnection?.run { context.unbindService(this) }
        syncService = null
        serviceConnection = null
    }

    /**
     * Does the same teardown as onHidden, then passes the pause on to the presenter.
     */
    override fun onPlayerPause() {
        Logger.log("><><><> remove HPPlayerContentView listener")
        syncService?.removeListener(this)
        serviceConnection?.run { context.unbindService(this) }
        syncService = null
        serviceConnection = null
        presenter.onPause()
    }

    override fun hideLoader() {
        viewGone(findViewById<FrameLayout>(R.id.playerDownload))
    }

    /**
     * hideProgress, refreshSaved and showProgress each leave exactly one of the three download
     * buttons visible: idle, in progress or complete.
     */
    override fun hideProgress() {
        viewShow(findViewById<ImageButton>(R.id.btnDownload))
        viewGone(findViewById<ImageButton>(R.id.btnDownloadProgressing))
        viewGone(findViewById<ImageButton>(R.id.btnDownloadComplete))
    }

    /**
     * Registers this view on the sync service once it connects, then refreshes the queue and asks
     * the presenter to check access.
     */
    override fun onShown() {
        serviceConnection = object : ServiceConnectionListener {

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    (service as BaseSyncService.LocalBinder).getService().apply {
                        syncService = this
                        Logger.log("><><><> add HPPlayerContentView listener")
                        syncService?.addListener(this@HPPlayerContentView)
                    }
                }
        }

        // A plain bind is used when the sync service is already running; otherwise the sticky
        // variant is used.
        if (SyncServiceImpl.isServiceRunning()) {
            context.bindService(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } else {
            context.bindServiceSticky(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        }

        scrollQueueToCurrentTrack()
        presenter.checkAccess()
    }

    /**
     * Uses the same sync binding as onShown, but resumes the presenter instead of refreshing the
     * queue.
     */
    override fun onPlayerResume() {
        serviceConnection = object : ServiceConnectionListener {

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    (service as BaseSyncService.LocalBinder).getService().apply {
                        syncService = this
                        Logger.log("><><><> add HPPlayerContentView listener")
                        syncService?.addListener(this@HPPlayerContentView)
                    }
                }
        }

        if (SyncServiceImpl.isServiceRunning()) {
            context.bindService(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } else {
            context.bindServiceSticky(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        }

        presenter.onResume()
    }

    override fun onQueueChanged() {
        scrollQueueToCurrentTrack()
    }

    override fun onUpdate() {
        presenter.checkAccess()
    }

    override fun refreshSaved() {
        viewGone(findViewById<ImageButton>(R.id.btnDownload))
        viewShow(findViewById<ImageButton>(R.id.btnDownloadProgressing))
        viewGone(findViewById<ImageButton>(R.id.btnDownloadComplete))
    }

    override fun showProgress() {
        viewGone(findViewById<ImageButton>(R.id.btnDownload))
        viewGone(findViewById<ImageButton>(R.id.btnDownloadProgressing))
        viewShow(findViewById<ImageButton>(R.id.btnDownloadComplete))
    }

    override fun showRemoved() {
        context.toast(R.string.remove_item_success)
    }

    /**
     * A sync error only dims the download area to half opacity; the buttons stay as they were.
     */
    override fun showSyncError() {
        findViewById<FrameLayout>(R.id.playerDownload).alpha = 0.5f
    }

    /**
     * Shows the streaming-disabled dialog, whose positive button opens PlayerSettingActivity.
     */
    override fun showSaveSuccess() {
        context.alert {
            setMessage(R.string.playback_error_streaming_disabled)
            setPositiveButton(R.string.playback_error_streaming_disabled_dialog_ok) { _, _ ->
                context.launchActivity(PlayerSettingActivity::class)
            }
            setNegativeButton(R.string.playback_error_streaming_disabled_dialog_cancel) { dialog, _ -> dialog.dismiss() }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Edit mode has no injected presenter, so the wiring below is skipped there.
        if (isInEditMode) return
        val innerView = findViewById<FrameLayout>(R.id.play_pause).getChildAt(0)
        // Selected TextViews are what an Android marquee needs in order to scroll long song and
        // artist names.
        findViewById<TextView>(R.id.songName).isSelected = true
        findViewById<TextView>(R.id.songArtist).isSelected = true

        // The tint is applied only when the first child of the play/pause frame is a ProgressBar.
        if (innerView is ProgressBar) {
            innerView.indeterminateTintList =  ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary))
        }

        findViewById<LinearLayout>(R.id.expanded_player_toolbar).apply {
            // Top padding equal to the status bar height keeps the toolbar out from under it.
            setPadding(0, context.getStatusBarHeight(), 0, 0)
        }

        findViewById<DiscreteScrollView>(R.id.rvSongImages).apply {
            // Tapping a carousel item reaches the presenter only for albums; other products are
            // ignored.
            adapter = PlayerImageAdapter(imageManager) { product: Product ->
                if (product is Album) {
                    presenter.setAlbum(product)
                }
            }
        }

        val productImageAdapter = findViewById<DiscreteScrollView>(R.id.rvSongImages).adapter as PlayerImageAdapter

        // Sizes depend on measured heights, so this waits for the art container to finish layout.
        findViewById<RelativeLayout>(R.id.artContainer).onLayoutFinish {
            // Art is the smaller of container height minus one button size and window width minus
            // 72dp. For example, a 1000px container with 150px buttons gives 850, a 1080px window
            // at 3x density gives 864, so art is 850.
            artSize = min(
                findViewById<RelativeLayout>(R.id.artContainer).height - context.dimen(R.dimen.expanded_player_button_size),
                getWindowWidth(context) - dpToPx(resources, 72)
            )
            // The 0.7 factor matches the 0.7 given to the item transformer below. With art at 850
            // the offset is -127.5, plus 12dp (36px) gives -91.5, and -91 is passed as the
            // spacing.
            val offsetForProduct = -((artSize - (artSize * 0.7f)) / 2)
            val newOffset = (offsetForProduct + dpToPx(resources, 12))
            findViewById<DiscreteScrollView>(R.id.rvSongImages).addItemDecoration(HorizontalHalfSpacingDecoration(newOffset.toInt()))

            productImageAdapter.setItemSize(artSize)

            findViewById<FrameLayout>(R.id.flStaticImageContainer).layoutParams.height = artSize
            findViewById<FrameLayout>(R.id.flStaticImageContainer).layoutParams.width = artSize

            (findViewById<FrameLayout>(R.id.playerDownload).layoutParams as ViewGroup.MarginLayoutParams).also {
                // Puts the download button's centre at (windowWidth - artSize) / 2 from the start
                // edge; with 1080 and 850 that is 115, minus half the button's width.
                it.marginStart = (getWindowWidth(context) - artSize) / 2 - findViewById<FrameLayout>(R.id.playerDownload).width / 2
                // Vertically, the centre sits half the spare container height above the bottom;
                // for a 1000px container and 850px art that is 75, minus half the button's height.
                it.bottomMargin = (findViewById<RelativeLayout>(R.id.artContainer).height - artSize) / 2 - findViewById<FrameLayout>(R.id.playerDownload).height / 2
                findViewById<FrameLayout>(R.id.playerDownload).layoutParams = it
            }
            (findViewById<ImageButton>(R.id.playerFavourite).layoutParams as ViewGroup.MarginLayoutParams).also {
                // Mirrors the download button on the end side for the favourite star.
                it.marginEnd = (getWindowWidth(context) - artSize) / 2 - findViewById<ImageButton>(R.id.playerFavourite).width / 2
                it.bottomMargin = (findViewById<RelativeLayout>(R.id.artContainer).height - artSize) / 2 - findViewById<ImageButton>(R.id.playerFavourite).height / 2
                findViewById<ImageButton>(R.id.playerFavourite).layoutParams = it
            }
        }

        findViewById<DiscreteScrollView>(R.id.rvSongImages).apply {

            addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<PlayerImageAdapter.PlayerImageViewHolder> {

                private val handler = Handler(Looper.getMainLooper())

                override fun onScrollStart(currentItemHolder: PlayerImageAdapter.PlayerImageViewHolder, adapterPosition: Int) {
                    // Clears anything queued on this listener's handler when a new swipe begins.
                    handler.removeCallbacksAndMessages(null)
                }

                override fun onScrollEnd(currentItemHolder: PlayerImageAdapter.PlayerImageViewHolder, adapterPosition: Int) {
                    // After a swipe settles, the view jumps to the adapter's real position for the
                    // current item; -1 means there is no current item.
                    if (findViewById<DiscreteScrollView>(R.id.rvSongImages).currentItem != -1) {
                        findViewById<DiscreteScrollView>(R.id.rvSongImages).layoutManager?.apply {
                            scrollToPosition(productImageAdapter.getRealPosition(findViewById<DiscreteScrollView>(R.id.rvSongImages).currentItem))
                        }
                    }
                }

                override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: PlayerImageAdapter.PlayerImageViewHolder?, newCurrent: PlayerImageAdapter.PlayerImageViewHolder?) { }
            })

            // Sets the transformer's scale and alpha limits for carousel items.
            setItemTransformer(ScaleAlphaTransformer.Builder().apply {
                setMinScale(1f)
                setMaxScale(0.7f)
                setMaxAlpha(1f)
            }.build())
        }


        // Shows the favourite button only when favourites are enabled in the config.
        findViewById<ImageButton>(R.id.playerFavourite).setVisibleState(config.isFavouritesEnabled())

        // returnValue = true consumes every touch on the bar, so seeking is handled only here.
        findViewById<SegmentedProgressBar>(R.id.albumProgress).onTouch(returnValue = true) { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                seeking = true
            }
            MotionEvent.ACTION_UP -> {
                if (seeking) {
                    seeking = false
                    // The touch x as a fraction of the bar width, times the bar's max (the queue
                    // size), gives a queue index: x 750 on a 1000px bar with 8 items yields 6.
                    val pos = event.x / findViewById<SegmentedProgressBar>(R.id.albumProgress).width
                    val seekToTime = (pos * (view as SegmentedProgressBar).max).toInt()
                    // The index goes to the player service under the "action_play" action and
                    // extra.
                    context.startService(MusicPlayerServiceImpl::class) {
                        action = "action_play"
                        putExtra("action_play", seekToTime)
                    }
                }
            }
        }
        }
    }

    override fun updatePlaybackState(mediaController: MediaControllerCompat, force: Boolean) {
        // A controller without a playback state is ignored, and the parent is not updated either.
        val playbackState = mediaController.playbackState ?: return
        super.updatePlaybackState(mediaController, force)
        // Buttons are rebound and restyled only when the allowed-actions bitmask changes.
        if (playbackState.actions != lastPlaybackState2) {
            findViewById<ImageButton>(R.id.btSkipNext).onClick {
                context.startService(MusicPlayerServiceImpl::class) { action = "action_next" }
            }
            findViewById<ImageButton>(R.id.btSkipPrevious).onClick {
                context.startService(MusicPlayerServiceImpl::class) { action = "action_previous" }
            }
            // Each skip button is clickable with its normal icon only while its action bit is set;
            // otherwise it gets the disabled icon and stops taking clicks.
            if (playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT == PlaybackStateCompat.ACTION_SKIP_TO_NEXT) {
                findViewById<ImageButton>(R.id.btSkipNext).imageResource = R.drawable.ic_skip_next
                findViewById<ImageButton>(R.id.btSkipNext).isClickable = true
            } else {
                findViewById<ImageButton>(R.id.btSkipNext).imageResource = R.drawable.ic_skip_next_disabled
                findViewById<ImageButton>(R.id.btSkipNext).isClickable = false
            }
            if (playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS == PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) {
                findViewById<ImageButton>(R.id.btSkipPrevious).imageResource = R.drawable.ic_skip_previous
                findViewById<ImageButton>(R.id.btSkipPrevious).isClickable = true
            } else {
                findViewById<ImageButton>(R.id.btSkipPrevious).imageResource = R.drawable.ic_skip_previous_disabled
                findViewById<ImageButton>(R.id.btSkipPrevious).isClickable = false
            }
            lastPlaybackState2 = playbackState.actions
        }
    }

    override fun updateTrack(mediaController: MediaControllerCompat) {
        // With no metadata nothing changes, not even the queue.
        val metadata = mediaController.metadata ?: return
        // The queue is refreshed on every metadata update, even when the track has not changed.
        scrollQueueToCurrentTrack()
        val mediaId = metadata.getMediaId()
        val isPodcast = metadata.getMediaType() == MetadataSourceType.PODCAST || metadata.getMediaType() == MetadataSourceType.EPISODE
        // The screen is rebuilt only for a new media id, or whenever the id is null.
        if (mediaId == null || currentSongTitle != mediaId) {
            val artUri = metadata.getArtUri()
            // The placeholder goes in first, so a track without art never shows the previous
            // track's cover.
            findViewById<ImageView>(R.id.ivStaticCoverImage).imageResource = R.drawable.placeholder_song
            findViewById<ImageView>(R.id.ivStaticCoverImage).backgroundResource = R.drawable.bg_rect_product_item
            if (artUri != null) {
                val manager = imageManager
                manager.from(context)
                manager.load(artUri)
                manager.resize(artSize)
                manager.into(findViewById<ImageView>(R.id.ivStaticCoverImage))
            }

            val isPlaylist = metadata.getMediaType() == MetadataSourceType.PLAYLIST
            // Stored rather than run: the queue lookup above posts it once currentSource has been
            // refreshed.
            pendingRunnable = Runnable {
                // Ads and stakkar items skip product loading; a missing source id falls back to 0.
                if (!metadata.isAd() && !metadata.isStakkar()) {
                    presenter.loadIfOnline(currentSource?.sourceId ?: 0, isPlaylist)
                    presenter.loadProductIfNeeded(currentSource?.sourceId ?: 0, isPlaylist)
                }
                val adapter = findViewById<DiscreteScrollView>(R.id.rvSongImages).adapter as PlayerImageAdapter
                // Once queued albums exist, the static cover is hidden and the carousel is
                // scrolled to the current source.
                if (adapter.getProducts().isNotEmpty()) {
                    viewGone(findViewById<FrameLayout>(R.id.flStaticImageContainer))
                    val position = adapter.getProducts().indexOfFirst { it.id == currentSource?.sourceId }
                    if (adapter.getProducts().isNotEmpty()) {
                        findViewById<DiscreteScrollView>(R.id.rvSongImages).layoutManager?.scrollToPosition(adapter.getRealPosition(position))
                    }
                    // The adapter redraws only when the media type shown on its overlay actually
                    // changes.
                    if (adapter.getOverlayType() != metadata.getMediaType()) {
                        adapter.setOverlayType(metadata.getMediaType())
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            // Click handlers are rebound for every new track so they capture that track's
            // isPlaylist flag.
            findViewById<ImageButton>(R.id.playerFavourite).onClick {
                presenter.toggleSaved(currentSource?.sourceId ?: 0, isPlaylist)
            }
            findViewById<ImageButton>(R.id.btnDownload).onClick {
                presenter.saveProductToDatabase(currentSource as Product?, queueTracks)
            }
            findViewById<ImageButton>(R.id.btnDownloadComplete).onClick {
                presenter.removeSyncedProduct(currentSource?.sourceId ?: 0, isPlaylist)
            }

            findViewById<TextView>(R.id.playerTitle).text = mediaController.queueTitle
            findViewById<TextView>(R.id.songName).text = metadata.getTitle()
            val artist = metadata.getArtist()
            // A blank artist is shown as "various artists" (or "various authors" for podcasts).
            val artistText = if (artist != null && artist.isBlank()) {
                context.getString(if (isPodcast) R.string.various_authors_label else R.string.various_artists_title)
            } else {
                artist
            }
            findViewById<TextView>(R.id.songArtist).text = artistText
            // Podcasts and episodes never show the favourite button, even with favourites enabled.
            findViewById<ImageButton>(R.id.playerFavourite).setVisibleState(config.isFavouritesEnabled() && !isPodcast)

            val clickUri = metadata.getClickUri()
            // A null or empty click URI turns the carousel's click off; otherwise a click opens
            // the URI in a browser.
            if (clickUri.isNullOrEmpty()) {
                findViewById<DiscreteScrollView>(R.id.rvSongImages).isClickable = false
            } else {
                findViewById<DiscreteScrollView>(R.id.rvSongImages).isClickable = true
                findViewById<DiscreteScrollView>(R.id.rvSongImages).onClick {
                    context.browse(Uri.parse(clickUri))
                }
            }
            // Recorded last, after the whole rebuild, so the next call with the same id skips
            // straight through.
            currentSongTitle = mediaId
        }
    }
}
