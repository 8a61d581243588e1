/*
 * Shows the current playback queue in a drag-and-drop list and keeps it in step with the music
 * service and its media session. In onStart the activity binds to MusicPlayerServiceImpl, gives
 * the service's queue to the presenter and registers a MediaControllerCompat callback; onStop
 * undoes both in reverse. Taps, drags, swipes and option picks go either to the bound
 * PlaybackService or as intents to MusicPlayerServiceImpl, and are then passed to the presenter.
 * Repeat and shuffle icons are drawn from currentRepeatMode and currentShuffleMode, which come
 * from the launch intent and are later updated from controller callbacks. playbackService is
 * non-null only between a service connection and onStop.
 */
package com.galraro.presentation.player.view

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetAddToPlaylist
import app.bottomsheet.view.BottomSheetProductPicker
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.playback.presenter.TrackListPresenter
import com.galraro.presentation.track.DragDropTrackAdapter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.sourceId
import com.galraro.common.util.startService
import com.galraro.common.util.trackProductId
import com.galraro.common.util.viewShowWith
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_player_queue.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PlayerQueueActivity : LifecycleActivity(),
        TrackListPresenter.TrackListView,
        TrackListPresenter.TrackListRouter {

    @Inject
    lateinit var presenter: TrackListPresenter

    @Inject
    lateinit var mediaSession: MediaSessionCompat

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var imageManager: ImageManager

    /**
     * Set in onServiceConnected and cleared in onStop; the adapter and picker callbacks
     * dereference it with !!, so they need a live binding.
     */
    private var playbackService: PlaybackService? = null

    private var serviceConnection: ServiceConnection? = null

    private var controllerCallback: MediaControllerCompat.Callback? = null

    /**
     * Last playback state number passed to the presenter, so that repeated callbacks with the same
     * state are not forwarded again.
     */
    private var lastPlaybackState: Int? = null

    /**
     * Null until onCreateOptionsMenu runs, so icon updates made before that are skipped by the ?.
     * calls.
     */
    private var repeatItem: MenuItem? = null

    private var shuffleItem: MenuItem? = null

    /**
     * -1 matches none of the handled mode constants and would fall to the dimmed branch, but
     * onCreate replaces it with the intent value before the menu is built.
     */
    private var currentRepeatMode = -1

    private var currentShuffleMode = -1

    override fun showTracks(tracks: List<Track>) {
        // Replaces the adapter's whole list with the given tracks.
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        adapter.setTracks(tracks)
    }

    override fun hideContent() {
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        // Collects the ids of every track now in the list, in display order, and offers them to
        // the add-to-playlist sheet in playlist mode.
        val ids = adapter.tracks.map { it.id }.toMutableList()
        BottomSheetAddToPlaylist(this, ids, isPlaylistMode = true).show()

    }

    override fun showEmptyState() {
        // Only asks the service to toggle shuffle; the menu icon changes later, when the
        // controller reports the new shuffle mode.
        startService(MusicPlayerServiceImpl::class) {
            action = "action_toggle_shuffle"
        }
    }

    override fun showProgress(from: Int, to: Int) {
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        // Moves one entry by removing it and inserting it at the target. With [A,B,C,D], from 0 to
        // 2, the removal gives [B,C,D] and the insert gives [B,C,A,D].
        val track = adapter.tracks[from]
        (adapter.tracks as MutableList<Track>).removeAt(from)
        adapter.tracks.add(to, track)
    }

    override fun showPosition(position: Int) {
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        (adapter.tracks as MutableList<Track>).removeAt(position)
        adapter.notifyItemRemoved(position)
        if (adapter.itemCount == 0) {
            clearQueue()
        }
    }

    override fun showContent() {
        // Only asks the service to toggle repeat; the icon follows the controller's repeat mode.
        startService(MusicPlayerServiceImpl::class) {
            action = "action_toggle_repeat"
        }
    }

    override fun showOfflineState() {
        UpgradePremiumDialog(this).show()
    }

    override fun hideLoading() {
        // Asks for confirmation. Only the positive button clears the queue, and cancel just
        // dismisses.
        createAlertDialog {
            setMessage(R.string.clear_queue_confirmation_message)
            setPositiveButton(R.string.dialog_yes_delete, { _, _ ->
                clearQueue()
            })
            setNegativeButton(R.string.dialog_cancel, { dialog, _ ->
                dialog.dismiss()
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before presenter.bind, because presenter and the other @Inject
        // fields are lateinit and would throw if read earlier.
        setContentView(R.layout.activity_player_queue)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        presenter.bind(view = this, router = this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_cross_toolbar)

        val dividerItermDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        val separatorDrawable = ContextCompat.getDrawable(this, R.drawable.separator)
        // Throws if the separator drawable cannot be loaded.
        dividerItermDecoration.setDrawable(separatorDrawable!!)

        rvTracks.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // On a drag, a drop index past the end is clamped to the last index (size 5, drop at 5
        // becomes 4) and sent to the service before the presenter. Swipe removal and drag both use
        // playbackService!!, so gestures need a bound service.
        rvTracks.adapter = DragDropTrackAdapter(
                config,
                onItemClick = { position ->
                    startService(MusicPlayerServiceImpl::class) {
                        // The extra uses the action string as its key and carries the tapped
                        // adapter position.
                        action = "action_play"
                        putExtra("action_play", position)
                    }
                },
                onMoreClick = { track, position ->
                    showTrackOptions(track, position)
                },
                onVideoMoreClick = { track, position ->
                    showTrackOptions(track, position)
                },
                onItemMoved = { from: Int, to: Int ->
                    var target = to
                    if (target >= (rvTracks.adapter as DragDropTrackAdapter).tracks.size) {
                        // Clamp the drop position to the last track
                        target = (rvTracks.adapter as DragDropTrackAdapter).tracks.size - 1
                    }
                    playbackService!!.moveTrack(from, target)
                    presenter.showProgress(from, target)
                },
                onItemRemoved = { index ->
                    playbackService!!.seekToIndex(index)
                    presenter.showPosition(index)
                })
        rvTracks.addItemDecoration(dividerItermDecoration)

        val adapter = rvTracks.adapter as DragDropTrackAdapter
        // Attaching the adapter's touch helper is what enables the drag and swipe gestures that
        // trigger onItemMoved and onItemRemoved.
        adapter.itemTouchHelper.attachToRecyclerView(rvTracks)

        btnClear.onClick { presenter.finishLoading() }
        // The save button shows only when saving is enabled, saving is allowed and the presenter
        // reports a connection.
        val shouldSaveQueue = config.isQueueSaveEnabled() &&
                config.isQueueSaveAllowed() &&
                presenter.isConnected()
        btnSave.viewShowWith(shouldSaveQueue)
        btnSave.onClick { presenter.hideContent() }
        // Read from the launching intent, defaulting to NONE, so the menu can draw correct icons
        // before any controller callback arrives.
        currentRepeatMode = intent.getIntExtra("repeat_mode_key", PlaybackStateCompat.REPEAT_MODE_NONE)
        currentShuffleMode = intent.getIntExtra("shuffle_mode_key", PlaybackStateCompat.SHUFFLE_MODE_NONE)

        components.add(PresenterLifecycle(presenter))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_queue, menu)
        repeatItem = menu.findItem(R.id.action_repeat)
        shuffleItem = menu.findItem(R.id.action_shuffle)

        // NONE draws the plain loop, ALL the active loop and ONE the single-track loop, all fully
        // opaque. Any other value draws the plain loop at alpha 127, about half of 255.
        when (currentRepeatMode) {
            PlaybackStateCompat.REPEAT_MODE_NONE -> {
                repeatItem?.setIcon(R.drawable.ic_loop)
                repeatItem?.icon?.alpha = 255
            }
            PlaybackStateCompat.REPEAT_MODE_ALL -> {
                repeatItem?.setIcon(R.drawable.ic_loop_active)
                repeatItem?.icon?.alpha = 255
            }
            PlaybackStateCompat.REPEAT_MODE_ONE -> {
                repeatItem?.setIcon(R.drawable.ic_loop_single_active)
                repeatItem?.icon?.alpha = 255
            }
            else -> {
                repeatItem?.setIcon(R.drawable.ic_loop)
                repeatItem?.icon?.alpha = 127
            }
        }
        // NONE and ALL draw the inactive and active icons at full alpha. Any other value draws the
        // inactive icon dimmed to 127.
        when (currentShuffleMode) {
            PlaybackStateCompat.SHUFFLE_MODE_NONE -> {
                shuffleItem?.setIcon(R.drawable.ic_shuffle_inactive)
                shuffleItem?.icon?.alpha = 255
            }
            PlaybackStateCompat.SHUFFLE_MODE_ALL -> {
                shuffleItem?.setIcon(R.drawable.ic_shuffle_active)
                shuffleItem?.icon?.alpha = 255
            }
            else -> {
                shuffleItem?.setIcon(R.drawable.ic_shuffle_inactive)
                shuffleItem?.icon?.alpha = 127
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Every branch, including the one passed to super, ends in returning true, so each
            // menu selection counts as handled.
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_repeat -> presenter.showContent()
            R.id.action_shuffle -> presenter.updateState()
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // A new connection object is created on each start because onStop unbinds and clears the
        // previous one.
        serviceConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                // Throws ClassCastException if the service returns a binder of another type.
                val binder =  binder as PlaybackService.PlaybackBinder
                playbackService = binder.getService()
                // Sends the queue in display order, keeping only Track entries; if the service has
                // no queue info, the presenter gets an empty list.
                presenter.displayTracks(playbackService!!.getQueueInfo()?.
                        queueInDisplayOrder?.
                        filterIsInstance<Track>() ?: listOf())

                // If the session has no controller, neither the initial state push nor the
                // callback registration happens.
                val controller = mediaSession.controller
                if (controller != null) {
                    // Manually init with current values
                    presenter.onDimensionsChanged(controller.metadata?.sourceId,
                            controller.metadata?.trackProductId,
                            playbackService?.getQueueInfo()?.indexInDisplayOrder,
                            controller.playbackState?.state)
                    // Seeds the last state so that the first callback with an unchanged state is
                    // not forwarded twice.
                    lastPlaybackState = controller.playbackState?.state

                    controllerCallback = createControllerCallback()
                    controller.registerCallback(controllerCallback!!)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                super.onServiceDisconnected(name)
            }
        }
        // BIND_AUTO_CREATE starts the service if needed, and BIND_IMPORTANT raises its binding
        // importance.
        bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection!!,
                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun onStop() {
        // Teardown
        val callback = controllerCallback
        if (callback != null) {
            mediaSession.controller?.unregisterCallback(callback)
        }
        val connection = serviceConnection
        if (connection != null) {
            unbindService(connection)
        }
        playbackService = null
        serviceConnection = null
        super.onStop()
    }

    override fun setDimensions(sourceId: Int?, trackProductId: Int?) {
        // A missing sourceId or trackProductId becomes -1 before the pair is passed to
        // restoreSelection.
        rvTracks.adapter.let { adapterRaw ->
            val adapter = adapterRaw as DragDropTrackAdapter
            adapter.restoreSelection((sourceId ?: -1) to (trackProductId ?: -1))
        }
    }

    private fun createControllerCallback() = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            mediaSession.controller?.run {
                // Modes are read from the controller, not from the state argument. The playback
                // state is forwarded only when its number differs from lastPlaybackState.
                val shuffleMode = shuffleMode
                val repeatMode = repeatMode

                if (state?.state != lastPlaybackState) {
                    presenter.onDimensionsChanged(metadata?.sourceId,
                            metadata?.trackProductId,
                            playbackService?.getQueueInfo()?.indexInDisplayOrder,
                            playbackState?.state)
                    lastPlaybackState = state?.state
                }

                // Icons are redrawn only on a mode change. The current* fields are updated even
                // when the menu items are still null, so onCreateOptionsMenu later draws the
                // latest mode.
                if (shuffleMode != currentShuffleMode) {
                    when (shuffleMode) {
                        PlaybackStateCompat.SHUFFLE_MODE_ALL -> {
                            shuffleItem?.setIcon(R.drawable.ic_shuffle_active)
                            shuffleItem?.icon?.alpha = 255
                        }
                        PlaybackStateCompat.SHUFFLE_MODE_NONE -> {
                            shuffleItem?.setIcon(R.drawable.ic_shuffle_inactive)
                            shuffleItem?.icon?.alpha = 255
                        }
                        else -> {
                            shuffleItem?.setIcon(R.drawable.ic_shuffle_inactive)
                            shuffleItem?.icon?.alpha = 127
                        }
                    }
                    currentShuffleMode = shuffleMode
                }

                if (repeatMode != currentRepeatMode) {
                    when (repeatMode) {
                        PlaybackStateCompat.REPEAT_MODE_ALL -> {
                            repeatItem?.setIcon(R.drawable.ic_loop_active)
                            repeatItem?.icon?.alpha = 255
                        }
                        PlaybackStateCompat.REPEAT_MODE_NONE -> {
                            repeatItem?.setIcon(R.drawable.ic_loop)
                            repeatItem?.icon?.alpha = 255
                        }
                        PlaybackStateCompat.REPEAT_MODE_ONE -> {
                            repeatItem?.setIcon(R.drawable.ic_loop_single_active)
                            repeatItem?.icon?.alpha = 255
                        }
                        else -> {
                            repeatItem?.setIcon(R.drawable.ic_loop)
                            repeatItem?.icon?.alpha = 127
                        }
                    }
                    currentRepeatMode = repeatMode
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            mediaSession.controller?.run {
                // Ignores the metadata argument and re-reads metadata, queue index and state from
                // the controller, so the presenter always gets one consistent snapshot.
                presenter.onDimensionsChanged(this.metadata?.sourceId,
                        this.metadata?.trackProductId,
                        playbackService?.getQueueInfo()?.indexInDisplayOrder,
                        playbackState?.state)
            }
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            when (event) {
                "track_product_loaded" -> {
                    // Only non-episode loads are handled. A missing "extra_is_episode" reads as
                    // false.
                    if (extras != null && !extras.getBoolean("extra_is_episode")) {
                        val objectId = extras.getInt("extra_track_product_id")
                        val adapter = rvTracks.adapter as DragDropTrackAdapter

                        // Example: objectId 42 found at index 3 and not cached sets isCached and
                        // refreshes row 3. If no id matches, indexOfFirst gives -1 and nothing
                        // changes.
                        val index =
                                adapter.tracks.indexOfFirst { it.id == objectId }
                        if (index >= 0 && !adapter.tracks[index].isCached) {
                            adapter.tracks[index].isCached = true
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    private fun showTrackOptions(track: Track, position: Int) {
        // The ready callback seeks the service to this position and then hands the same position
        // to presenter.showPosition. Dismissing with a deletion closes the screen.
        BottomSheetProductPicker(this) {
            setPickerType(ContentType.SONG_QUEUE)
            setProduct(track)
            setReadyCallback {
                playbackService!!.seekToIndex(position)
                this@PlayerQueueActivity.presenter.showPosition(position)
            }
            setDismissCallback { isItemDeleted ->
                if (isItemDeleted) {
                    ActivityCompat.finishAfterTransition(this@PlayerQueueActivity)
                }
            }
        }.show()
    }

    fun clearQueue() {
        // Skips only if a service is bound. It then sets PlayerView.skipAutoShow and closes the
        // screen with its exit transition.
        playbackService?.skipToNext()
        PlayerView.skipAutoShow = true
        ActivityCompat.finishAfterTransition(this)
    }
}
