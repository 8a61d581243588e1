/*
 * Shows the playback queue as a drag-and-drop list and lets the user reorder, remove, skip to,
 * clear and save tracks, and change repeat and shuffle modes. List, button and menu actions go to
 * the injected presenter, and the activity also implements the presenter's view and router
 * interfaces, whose methods act on the adapter and the QueueController. The controller reports
 * back through QueueCallback, registered in onCreate and removed in onDestroy, which updates menu
 * icons, restores selection or closes the screen. Each move or removal changes both the adapter's
 * list and the controller's queue, so the two stay in the same order.
 */
package com.galraro.presentation.videoplayer.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.IntentExtras
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.showToastResource
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.DividerItemDecoration
import com.galraro.presentation.subscription.view.UpgradePremiumDialog

import app.bottomsheet.view.BottomSheetAddToPlaylist
import app.bottomsheet.view.BottomSheetProductPicker
import app.feed.inject.AudioPresenter
import app.library.model.ContentType
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import playback.queue.QueueController
import app.core.common.image.ImageManager
import com.galraro.presentation.track.DragDropTrackAdapter

import io.deedo.deedomusic.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_player_queue.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class VideoPlayerQueueActivity : LifecycleActivity(), AudioPresenter.AudioView, AudioPresenter.AudioRouter, QueueController.QueueCallback {

    @Inject
    lateinit var presenter: AudioPresenter

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var analytics: ImageManager

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var playerController: QueueController

    private var repeatItem: MenuItem? = null
    private var shuffleItem: MenuItem? = null

    /**
     * Order matters: setContentView comes before any synthetic view access, and injection comes
     * before presenter.attach, since touching an uninitialised lateinit property throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_queue)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_cross_toolbar)
        supportActionBar?.title = getString(R.string.player_queue_title)
        val itemDecor = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        itemDecor.setDrawable(ContextCompat.getDrawable(this, R.drawable.separator)!!)
        rvTracks.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Each adapter event is passed to the presenter rather than handled here.
        rvTracks.adapter = DragDropTrackAdapter(config, onItemClick = { presenter.showDuration(it) }, onMoreClick = { track, index ->
            presenter.showTrack(track, index)
        }, onVideoMoreClick = { track, index ->
            presenter.showTrack(track, index)
        }, onItemMoved = { from, to ->
            val adapter = rvTracks.adapter as DragDropTrackAdapter
            presenter.showProgress(from, to.coerceAtMost(adapter.tracks.size - 1))
        }, onItemRemoved = {
            presenter.showVolume(it)
        })
        // The item touch helper must be attached to the RecyclerView for drag and swipe gestures
        // to work.
        rvTracks.addItemDecoration(itemDecor)
        (rvTracks.adapter as DragDropTrackAdapter).itemTouchHelper.attachToRecyclerView(rvTracks)
        btnClear.onClick {
            presenter.refresh()
        }
        // Save stays visible only when all four conditions hold; if any one is false, it is
        // removed from the layout.
        if (!(config.isPlaylistsEnabled() && config.isUserPlaylistsEnabled() && config.isSaveQueueEnabled() && presenter.isAvailable())) {
            btnSave.visibility = View.GONE
        }
        btnSave.onClick {
            presenter.hideLoadingState()
        }
        playerController.addCallback(this)
        components += PresenterLifecycle(presenter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_queue, menu)
        repeatItem = menu.findItem(R.id.action_repeat)
        shuffleItem = menu.findItem(R.id.action_shuffle)
        // Called only after both items are stored, so any mode callback that follows finds them
        // set; before the menu exists, the safe calls on the null items do nothing.
        playerController.notifyModeChanged()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addCallback in onCreate so the controller no longer calls into this destroyed
        // activity.
        playerController.removeCallback(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_repeat -> {
            presenter.openSettings()
            true
        }

        R.id.action_shuffle -> {
            presenter.playOrShowOptions()
            true
        }

        android.R.id.home -> {
            androidx.core.app.ActivityCompat.finishAfterTransition(this)
            true
        }

        else -> {
            // The result of super is ignored, so every item is reported as handled.
            super.onOptionsItemSelected(item)
            true
        }
    }

    /**
     * Runs on every way of closing, including finishAfterTransition, and hands the selected track
     * id back as an OK result. setResult has to come before super.finish or the caller never
     * receives it.
     */
    override fun finish() {
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        val selectionResult = Intent()
        IntentExtras.put(selectionResult, "new_track_id" to adapter.selection.trackId)
        setResult(Activity.RESULT_OK, selectionResult)
        super.finish()
    }

    override fun showSettings() {
        playerController.cycleRepeatMode()
    }

    /**
     * Asks for confirmation before clearing: Yes stops the controller, and Cancel only dismisses
     * the dialog.
     */
    override fun showLoading() {
        createAlertDialog {
            setMessage(R.string.clear_queue_confirmation_message)
            setPositiveButton(R.string.dialog_yes_delete) { dialog, which ->
                playerController.stop()
            }
            setNegativeButton(R.string.dialog_cancel, DismissClickListener)
        }
    }

    override fun showEmpty() {
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        // A null track list from the controller leaves the adapter unchanged.
        playerController.getTracks()?.let {
            adapter.setTracks(it)
        }
    }

    /**
     * Opens the options sheet for one queued track. Its ready callback removes the track at index
     * through the same presenter path as a swipe. When it is dismissed with true, the activity
     * closes.
     */
    override fun showTrack(video: Track, index: Int) {
        BottomSheetProductPicker(this) {
            setPickerType(ContentType.VIDEO_QUEUE)
            setProduct(video)
            setReadyCallback {
                this@VideoPlayerQueueActivity.presenter.showVolume(index)

            }
            setDismissCallback {
                if (it) {
                    androidx.core.app.ActivityCompat.finishAfterTransition(this@VideoPlayerQueueActivity)
                }
            }
        }.show()
    }

    override fun showDuration(index: Int) {
        playerController.skipToIndex(index)
    }

    override fun showPlayer() {
        playerController.toggleShuffle()
    }

    override fun hideLoadingState() {
        // Ids are taken in the current on-screen order, so the playlist gets the queue as the user
        // arranged it.
        val ids = (rvTracks.adapter as DragDropTrackAdapter).tracks.map { track -> track.id }
        BottomSheetAddToPlaylist(this, ids, true, true).show()
    }

    /**
     * Moves the track in the adapter list and then in the controller. For example, [A,B,C,D] with
     * from 0 and to 2 first becomes [B,C,D], then [B,C,A,D].
     */
    override fun setProgress(from: Int, to: Int) {
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        val product = adapter.tracks[from]
        (adapter.tracks as MutableList<Track>).removeAt(from)
        adapter.tracks.add(to, product)
        playerController.moveTrack(from, to)
    }

    override fun setVolume(index: Int) {
        // Removes the track from the controller first, then from the adapter list.
        // notifyItemRemoved updates only that row instead of redrawing the whole list.
        playerController.removeAt(index, true)
        val adapter = rvTracks.adapter as DragDropTrackAdapter
        (adapter.tracks as MutableList<Track>).removeAt(index)
        adapter.notifyItemRemoved(index)
    }

    override fun showPremiumPrompt() {
        showUpgradeAlert()
    }

    private fun showUpgradeAlert() = UpgradePremiumDialog(this).show()
    override fun onTrackChanged(video: Track) {
    }

    /**
     * Event 2 with a non-null bundle restores selection 400 ms later on the main looper. A null
     * bundle is ignored. Event 0 shows a generic error toast, event 3 closes the screen, and any
     * other value does nothing.
     */
    override fun onEvent(event: Int, state: Bundle?) {
        when (event) {
            2 -> {
                state?.let {
                    Handler(Looper.getMainLooper()).postDelayed(RestoreSelectionTask(state, this), 400)
                }
            }

            0 -> {
                showToastResource(this, R.string.generic_error_message)
            }

            3 -> androidx.core.app.ActivityCompat.finishAfterTransition(this)
        }
    }

    /**
     * States 1 and 0 show the active or inactive icon fully opaque. Any other state shows the
     * inactive icon at alpha 0x7F, about half of the 0 to 255 range.
     */
    override fun onShuffleModeChanged(state: Int) {
        when (state) {
            1 -> {
                shuffleItem?.setIcon(R.drawable.ic_shuffle_active)
                shuffleItem?.icon?.alpha = 0xFF
            }
            0 -> {
                shuffleItem?.setIcon(R.drawable.ic_shuffle_inactive)
                shuffleItem?.icon?.alpha = 0xFF
            }
            else -> {
                shuffleItem?.setIcon(R.drawable.ic_shuffle_inactive)
                shuffleItem?.icon?.alpha = 0x7F
            }
        }
    }

    /**
     * Same scheme as shuffle: states 1, 2 and 0 each get their own icon at full opacity, and any
     * other value shows the plain loop icon half transparent.
     */
    override fun onRepeatModeChanged(state: Int) {
        when (state) {
            1 -> {
                repeatItem?.setIcon(R.drawable.ic_loop_single_active)
                repeatItem?.icon?.alpha = 0xFF
            }
            2 -> {
                repeatItem?.setIcon(R.drawable.ic_loop_active)
                repeatItem?.icon?.alpha = 0xFF

            }
            0 -> {
                repeatItem?.setIcon(R.drawable.ic_loop)
                repeatItem?.icon?.alpha = 0xFF
            }
            else -> {
                repeatItem?.setIcon(R.drawable.ic_loop)
                repeatItem?.icon?.alpha = 0x7F
            }
        }
    }


}
