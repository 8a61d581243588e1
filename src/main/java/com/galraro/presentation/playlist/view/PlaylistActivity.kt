/*
 * Shows one playlist and passes every user action to PlaylistPresenter, which answers through the
 * PlaylistView and PlaylistRouter methods to change the header, the track list and the dialogs.
 * The track rows are a TrackAdapter whose mutable item list is edited in place by the drag, swipe,
 * insert and remove callbacks. The flags changed and deleted collect what finish() sends back as
 * the activity result. While resumed, the screen follows the media session to mark the playing
 * track and stays bound to the sync service to show download progress; onPause undoes both.
 */
package com.galraro.presentation.playlist.view

import com.google.android.material.appbar.AppBarLayout
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.dialog.FullScreenImageDialog
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import app.bottomsheet.view.ItemBinding
import app.bottomsheet.view.PlaylistSettingSheet
import app.core.common.image.ImageManager
import app.library.model.CollectionState
import app.library.model.ContentType
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.playlist.mapping.PlaylistPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.alert
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.formatDuration
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.homeActivity
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.trackProductId
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.playlist.model.PlaylistTrack
import com.galraro.data.playlist.model.PlaylistType
import com.galraro.data.realm.model.ProductType
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.model.SyncStatus
import com.google.gson.Gson
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_playlist.*
import ui.track.adapter.TrackAdapter

/**
 * The playlist page: tracks (paged), play and shuffle, follow, rename, reorder, remove a track,
 * public/private, delete, download, the cover collage and adding songs. Started (usually for a
 * result) with "playlist" (a Playlist) or "playlist_id", plus "auto_play"; the result tells the
 * caller what changed.
 */
class PlaylistActivity : LifecycleActivity(), PlaylistPresenter.PlaylistView, PlaylistPresenter.PlaylistRouter,
        BaseSyncService.SyncListener {

    /**
     * Image loader used both for the cover and for the rebuilt collage; showPlaylist and
     * showCollage attach it to this activity before each use.
     */
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var mediaSession: MediaSessionCompat
    /**
     * Attached in onCreate right after injection and driven through PresenterLifecycle; every
     * click handler below calls into it, so none of them may run before onCreate.
     */
    @Inject
    lateinit var presenter: PlaylistPresenter
    @Inject
    lateinit var configuration: AppConfig
    @Inject
    lateinit var gson: Gson

    /**
     * Null until showPlaylist runs. showStats, showVisibility and showEmptyCover write into it, so
     * finish() reports the latest count, duration and cover. shuffleAll and finish do nothing
     * while it is null.
     */
    private var playlist: Playlist? = null
    /**
     * Null until the presenter calls updateCollectionState; collectionState maps null to
     * PENDING_UPDATE.
     */
    private var inCollection: Boolean? = null
    /**
     * Either flag makes finish() return RESULT_OK with the update extras; neither is ever reset to
     * false.
     */
    private var changed = false
    private var deleted = false
    /**
     * Toggled by buttonEdit; reorderHelper reads it on every gesture, so drag and swipe switch on
     * or off at once.
     */
    private var editMode = false
    /**
     * -1 means no drag is in progress. dragFrom keeps the row's first position and dragTo its
     * latest target. Dragging row 2 down to 5 calls onMove 2→3, 3→4, 4→5; dragFrom stays 2 and
     * dragTo ends at 5, so clearView calls moveTrack(2, 5) once.
     */
    private var dragFrom = -1
    private var dragTo = -1
    /**
     * Both are set only while bound to the sync service; bindSyncService fills them and onPause
     * clears them.
     */
    private var syncService: BaseSyncService? = null
    private var syncConnection: ServiceConnection? = null
    /**
     * Held so onPause can unregister the same callback object that onResume registered.
     */
    private var mediaCallback: MediaControllerCompat.Callback? = null
    /**
     * The last alert shown by this screen; onPause dismisses it.
     */
    private var dialog: AlertDialog? = null

    // Set from the presenter's showFollowState, whose first answer is whether the logged-in user
    // created the playlist (PlaylistFacade.isPlaylistFollowed compares the creator with the user).
    private var createdByUser = false

    /**
     * Computed on every read, so it changes after showFollowState sets createdByUser. The extra is
     * the one OwnerStatusBundle writes.
     */
    private val isOwner: Boolean
        get() = createdByUser || intent.getBooleanExtra(EXTRA_IS_OWNER, false)

    /**
     * Handed to the playlist menu so it can show the star action for the current state.
     */
    private val collectionState: CollectionState
        get() = when (inCollection) {
            true -> CollectionState.IN_COLLECTION
            false -> CollectionState.NOT_IN_COLLECTION
            null -> CollectionState.PENDING_UPDATE
        }

    /**
     * Casts the adapter set in onCreate, so it can only be used after onCreate.
     */
    private val trackAdapter: TrackAdapter
        get() = rvTracks.adapter as TrackAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The presenter comes from injection on the line above, so attach has to follow it.
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar title stays hidden while the header is open.
        toolbar.setTitleTextColor(Color.TRANSPARENT)
        // The header counts as collapsed only when the offset cancels the whole scroll range. With
        // a range of 300, an offset of -300 gives 0 and a white title; an offset of -150 leaves it
        // transparent.
        playlistAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
            val collapsed = appBar.totalScrollRange + offset == 0
            toolbar.setTitleTextColor(if (collapsed) Color.WHITE else Color.TRANSPARENT)
        })

        rvTracks.layoutManager = LinearLayoutManager(this)
        // A tap passes the row index to the presenter. A long press and the more button both open
        // the same track menu. onLoadMore asks the presenter for the next page.
        rvTracks.adapter = TrackAdapter(this, configuration,
                onClickListener = { _, index -> presenter.onTrackTapped(index) },
                onLongClickListener = { track -> showTrackMenu(track) },
                onMoreSelectedListener = { track -> showTrackMenu(track) },
                onLoadMore = { presenter.loadTracks() })
        // Drag and swipe stay off until edit mode is on and the user owns the playlist.
        reorderHelper.attachToRecyclerView(rvTracks)

        buttonPlay.setOnClickListener { presenter.loadMoreTracks() }
        buttonShuffle.setOnClickListener { shuffleAll() }
        buttonSync.setOnClickListener { presenter.downloadPlaylist() }
        buttonMore.setOnClickListener { presenter.showPlaylistInfo() }
        ivShare.setOnClickListener { presenter.openShare() }
        ivStar.setOnClickListener { presenter.toggleCollectionMembership() }
        playlistArt.setOnClickListener { presenter.updateCoverImage() }
        tracksRetryButton.setOnClickListener { presenter.onRetry() }
        buttonAddSongs.setOnClickListener { presenter.openAddTracks() }
        // The button's selected state mirrors editMode so the user can see whether reordering is
        // on.
        buttonEdit.setOnClickListener { editMode = !editMode; buttonEdit.isSelected = editMode }

        // onBackPressed asks these components before the presenter.
        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    /**
     * Drag to reorder (in edit mode) and swipe to remove; both only on the owner's playlist.
     */
    private val reorderHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

        // Read at the start of every gesture, so it follows the current editMode and ownership.
        override fun isLongPressDragEnabled() = editMode && isOwner

        override fun isItemViewSwipeEnabled() = editMode && isOwner

        // Runs once for each row the dragged item passes. The rows and the adapter list move at
        // once, and the presenter hears only the net move in clearView.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // A target at or past the item count is refused, so a row can only land on an index
            // that the item list has.
            if (to >= trackAdapter.getItems().size) return false
            // Only the first step of a drag records the start.
            if (dragFrom == -1) dragFrom = from
            dragTo = to
            val items = trackAdapter.getItems()
            // Example: items [a,b,c,d] with from 1 and to 3. removeAt(1) takes b, leaving [a,c,d];
            // add(3, b) gives [a,c,d,b].
            items.add(to, items.removeAt(from))
            trackAdapter.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The adapter list changes only when the presenter calls back through removeTrackRow.
            presenter.removeTrack(viewHolder.adapterPosition)
        }

        // Runs when a gesture ends. The positions are read, then reset to -1, before the presenter
        // is called, so the next drag starts clean.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val from = dragFrom
            val to = dragTo
            dragFrom = -1
            dragTo = -1
            // A drag that never moved, or that came back to its start, sends nothing to the
            // presenter.
            if (from != -1 && to != -1 && from != to) {
                // The rows already moved while dragging; the presenter's notifyTrackMoved only
                // brings its own list in step.
                dragging = true
                // dragging is true only for the length of this call, so notifyTrackMoved skips its
                // own move only when the presenter answers while moveTrack is still running.
                presenter.moveTrack(from, to)
                dragging = false
            }
        }
    })

    /**
     * Read by notifyTrackMoved to tell a move the user already made from one the presenter starts.
     */
    private var dragging = false

    /**
     * A new callback is registered on each resume. The current metadata is applied at once,
     * because the callback fires only when the metadata changes.
     */
    override fun onResume() {
        super.onResume()
        mediaSession.controller?.let { controller ->
            val callback = object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    metadata?.let { trackAdapter.setCurrentTrackId(it.trackProductId) }
                }
            }
            mediaCallback = callback
            controller.registerCallback(callback)
            controller.metadata?.let { trackAdapter.setCurrentTrackId(it.trackProductId) }
        }
        // Binds with a null id, which starts no sync; it only registers this screen for progress
        // callbacks.
        bindSyncService(null)
    }

    /**
     * The sync listener is removed before unbinding, so no sync callback reaches the paused screen
     * through this service.
     */
    override fun onPause() {
        mediaCallback?.let { mediaSession.controller?.unregisterCallback(it) }
        mediaCallback = null
        syncService?.removeListener(this)
        syncConnection?.let { unbindService(it) }
        syncService = null
        syncConnection = null
        dialog?.dismiss()
        super.onPause()
    }

    /**
     * The close action opens the home screen; shouldShowClose decides whether it is visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        menu.findItem(R.id.action_close)?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through the presenter, the same as the back key.
            android.R.id.home -> presenter.onBackPressed()
            R.id.action_close -> navigateToHome()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Components get the back press first; the presenter decides otherwise.
     */
    override fun onBackPressed() {
        // An expanded player takes back first.
        if (components.any { it.handlesBackPress() }) return
        presenter.onBackPressed()
    }

    /**
     * Runs for every way the screen closes, including navigateToHome and the OK button of the
     * error dialog.
     */
    override fun finish() {
        // Uploads a rebuilt cover, then tells the caller what changed.
        presenter.saveChanges()
        val current = playlist
        // Nothing is set when the playlist never loaded or nothing changed. A deletion sets
        // playlist_update_is_deletion to true along with the last known name, cover, count and
        // duration.
        if (current != null && (changed || deleted)) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("playlist_update_id", current.id)
                putExtra("playlist_update_is_deletion", deleted)
                putExtra("playlist_update_updated_cover", current.coverImage.valueForSystemLanguage(this@PlaylistActivity))
                putExtra("playlist_update_updated_name", current.name.valueForSystemLanguage(this@PlaylistActivity))
                putExtra("playlist_update_updated_count", current.trackCount)
                putExtra("playlist_update_updated_duration", current.duration)
            })
        }
        super.finish()
    }

    private fun shuffleAll() {
        // Only Track items that allow streaming are played. With none, shuffle does nothing.
        val tracks = trackAdapter.getItems().filterIsInstance<Track>().filter { it.allowStream }
        val current = playlist ?: return
        if (tracks.isNotEmpty()) playPlaylist(current, tracks, shuffle = true, repeat = false, offline = current.isOffline)
    }

    /**
     * Already bound: only starts the sync for a given id. Otherwise any earlier connection is
     * dropped, a new one is bound, and the sync starts when the service connects. A null id only
     * listens.
     */
    private fun bindSyncService(playlistId: Int?) {
        val service = syncService
        if (service != null) {
            playlistId?.let { service.startProductSync(it, ProductType.PLAYLIST) }
            return
        }
        syncConnection?.let { unbindService(it) }
        syncConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                syncService = (binder as BaseSyncService.LocalBinder).getService()
                syncService?.addListener(this@PlaylistActivity)
                playlistId?.let { syncService?.startProductSync(it, ProductType.PLAYLIST) }
            }
        }
        // syncConnection was assigned just above, so the non-null assertion holds here.
        bindServiceSticky(SyncServiceImpl::class, syncConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    /**
     * Video tracks get the video picker type. Before a playlist is loaded the picker gets id 0.
     */
    private fun showTrackMenu(track: Track) {
        BottomSheetProductPicker(this) {
            setPickerType(if (track.isVideo) ContentType.PLAYLIST_VIDEO else ContentType.PLAYLIST_SONG)
            setProduct(track)
            playlistId = playlist?.id ?: 0
        }.show()
    }

    /**
     * Each caller in this class sets exactly one of the three, so only one indicator shows.
     */
    private fun showSyncState(download: Boolean, progress: Boolean, completed: Boolean) {
        syncDownload.viewShowWith(download)
        syncProgress.viewShowWith(progress)
        syncCompleted.viewShowWith(completed)
    }

    /**
     * Writes count and duration into the playlist so finish() reports them. The label is the
     * plural track count and the duration joined by " · ".
     */
    private fun showStats(count: Int, duration: Int) {
        playlist?.trackCount = count
        playlist?.duration = duration
        tvPlaylistInfo.text = listOf(resources.getQuantityString(R.plurals.number_of_synced_track_title, count, count),
                formatDuration(duration, this, isSeconds = true)).joinToString(" · ")
    }

    //region PlaylistView
    override fun showPlaylist(playlist: Playlist) {
        this.playlist = playlist
        progressBarPlaylist.viewGone()
        val name = playlist.name.valueForSystemLanguage(this)
        supportActionBar?.title = name
        tvPlaylistName.text = name
        tvPlaylistCreator.text = playlist.creatorName
        showStats(playlist.trackCount, playlist.duration)
        showVisibility(playlist.isPublic)
        // The placeholder shows until the cover loads, and stays when there is no cover for the
        // system language.
        playlistArt.setImageResource(R.drawable.placeholder_playlist)
        playlist.coverImage.valueForSystemLanguage(this)?.let { image ->
            with(imageManager) {
                attach(this@PlaylistActivity)
                load(image)
                resize(resources.getDimensionPixelSize(R.dimen.header_art_size))
                into(playlistArt)
            }
        }
    }

    /**
     * Marks the playlist changed before redrawing the stats.
     */
    override fun showTrackStats(count: Int, duration: Int) {
        changed = true
        showStats(count, duration)
    }

    /**
     * Also puts the sync indicator back on the download button.
     */
    override fun hideLoading() {
        progressBarPlaylist.viewGone()
        showSyncState(download = true, progress = false, completed = false)
    }

    /**
     * Empties the list and shows the progress bar before a reload.
     */
    override fun refreshContent() {
        tracksError.viewGone()
        tvTracksEmpty.viewGone()
        trackAdapter.setItems(emptyList())
        progressBarTracks.viewShow()
    }

    /**
     * The dialog cannot be cancelled; its only button closes the screen.
     */
    override fun showErrorState() {
        progressBarPlaylist.viewGone()
        dialog = alert {
            setMessage(R.string.loading_playlist_error)
            setPositiveButton(R.string.dialog_ok) { _, _ -> ActivityCompat.finishAfterTransition(this@PlaylistActivity) }
            setCancelable(false)
        }
    }

    override fun showLoadError() {
        progressBarTracks.viewGone()
        tracksError.viewShow()
    }

    override fun showTrackOptions() {
        // The retry button: the presenter asks for the tracks to be loaded again.
        tracksError.viewGone()
        presenter.refreshTracks()
    }

    override fun showLoading() {
        progressBarPlaylist.viewShow()
    }

    /**
     * Also feeds collectionState for the playlist menu.
     */
    override fun updateCollectionState(enabled: Boolean) {
        inCollection = enabled
        ivStar.setImageResource(if (enabled) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
    }

    override fun showCollectionAdded() {
        toast(getString(R.string.starred_product_added_message, getMyMusicTabName()))
    }

    override fun showCollectionRemoved() {
        toast(getString(R.string.starred_product_removed_message, getMyMusicTabName()))
    }

    override fun showCollectionError() {
        toast(R.string.collection_error_message)
    }

    /**
     * The delete request is sent only on OK; cancel closes the dialog and nothing else.
     */
    override fun removePlaylist(id: Int) {
        dialog = alert {
            setMessage(R.string.bottom_sheet_delete_playlist_confirmation)
            setPositiveButton(R.string.dialog_ok) { _, _ -> presenter.requestDelete() }
            setNegativeButton(R.string.dialog_cancel, null)
        }
    }

    /**
     * Marks the playlist changed even during a drag, but moves rows itself only when no drag has
     * already moved them.
     */
    override fun notifyTrackMoved(from: Int, to: Int) {
        changed = true
        if (dragging) return
        val items = trackAdapter.getItems()
        items.add(to, items.removeAt(from))
        trackAdapter.notifyItemMoved(from, to)
    }

    /**
     * Removes the row from the same item list the adapter draws from.
     */
    override fun removeTrackRow(index: Int) {
        changed = true
        trackAdapter.getItems().removeAt(index)
        trackAdapter.notifyItemRemoved(index)
    }

    /**
     * Undoes moveTrack. After moving 1→3 the list is [a,c,d,b]; removeAt(3) takes b and add(1, b)
     * restores [a,b,c,d].
     */
    override fun moveTrackRow(from: Int, to: Int) {
        // A failed reorder: the row goes back from "to" to "from".
        val items = trackAdapter.getItems()
        items.add(from, items.removeAt(to))
        trackAdapter.notifyItemMoved(to, from)
    }

    /**
     * Hides the empty state and shows the list first, in case the playlist was empty.
     */
    override fun insertTrack(track: Track, index: Int) {
        tvTracksEmpty.viewGone()
        rvTracks.viewShow()
        trackAdapter.getItems().add(index, track)
        trackAdapter.notifyItemInserted(index)
    }

    /**
     * Replaces every item. hasMore tells the adapter whether to keep calling onLoadMore.
     */
    override fun showTracks(tracks: List<Track>, hasMore: Boolean) {
        progressBarTracks.viewGone()
        progressBarPlaylist.viewGone()
        tracksError.viewGone()
        tvTracksEmpty.viewGone()
        rvTracks.viewShow()
        trackAdapter.setHasMore(hasMore)
        trackAdapter.setItems(tracks)
    }

    /**
     * createdByUser is set first, so isOwner on the lines below reads the new value. The star is
     * hidden for owners, and owner actions need a connection and an online playlist.
     */
    override fun showFollowState(following: Boolean, isPublic: Boolean, offline: Boolean, connected: Boolean) {
        createdByUser = following
        ivShare.viewShowWith(!offline && configuration.isShareEnabled())
        ivStar.viewShowWith(!offline && !isOwner && configuration.isFavoritesEnabled())
        layoutOwnerActions.viewShowWith(isOwner && connected && !offline)
        showVisibility(isPublic)
    }

    override fun showCollage(trackCount: Int, collageImage: String, collageItems: List<String>) {
        // The cover is rebuilt from the first tracks' images; the file is kept for the upload when
        // the screen closes.
        changed = true
        // Builds the collage at the header background size. When the file is ready, the bytes are
        // decoded into the header and handed to the presenter with the file path.
        with(imageManager) {
            attach(this@PlaylistActivity)
            setDefaultUrl(collageImage)
            prepareCollage(resources.getDimensionPixelSize(R.dimen.header_background_image_size), collageItems.toTypedArray())
            onFileReady { file ->
                val bytes = file.readBytes()
                playlistArt.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                presenter.setCoverImage(bytes, file.absolutePath, collageImage)
            }
        }
    }

    /**
     * The cover in the playlist is replaced as well, so finish() reports it.
     */
    override fun showEmptyCover() {
        changed = true
        playlistArt.setImageResource(R.drawable.placeholder_playlist)
        playlist?.coverImage = listOf(LocalisedString("", ""))
    }

    override fun showEmptyState() {
        progressBarTracks.viewGone()
        rvTracks.viewGone()
        tvTracksEmpty.viewShow()
    }

    override fun showPlaylistStats(count: Int, duration: Int) {
        changed = true
        showStats(count, duration)
    }

    /**
     * After a rename the header and toolbar change locally, with no reload.
     */
    override fun showRenameDialog(id: Int, value: String?, video: Boolean) {
        PlaylistSettingSheet(this, playlistId = id, playlistName = value, editVideo = video,
                onResult = { _, name ->
                    presenter.renamePlaylist(name)
                    changed = true
                    tvPlaylistName.text = name
                    supportActionBar?.title = name
                }).show()
    }

    /**
     * Menu actions and the download button are routed back into the presenter.
     */
    override fun showPlaylistMenu(playlist: Playlist) {
        BottomSheetProductPicker(this) {
            setPickerType(ContentType.PLAYLIST)
            setProduct(playlist)
            setCollectionState(collectionState)
            setActionHandler { this@PlaylistActivity.presenter.onMenuAction(it) }
            setOnDownloadClick { this@PlaylistActivity.presenter.downloadPlaylist() }
        }.show()
    }

    override fun showReorderError() {
        // Called once a downloaded playlist has been removed from the downloads.
        toast(R.string.remove_item_success)
    }

    override fun showSaved() {
        showSyncState(download = false, progress = true, completed = false)
    }

    /**
     * Reuses the bound sync service when there is one; otherwise the sync starts once the service
     * connects.
     */
    override fun showSavedPlaylist(id: Int) {
        toast(R.string.bottom_sheet_downloading_label)
        bindSyncService(id)
    }

    override fun showProductError() {
        toast(R.string.download_item_failed)
    }

    override fun showOfflineRequired() {
        UpgradePremiumDialog(this).show()
    }

    /**
     * The old ids are captured before the sheet opens. The callback passes the ids from before and
     * after the edit, so the presenter can work out what was added or removed.
     */
    override fun showAddTracks(id: Int, tracks: List<Track>, video: Boolean) {
        val oldIds = tracks.map { it.id }
        ItemBinding(this, id, if (video) PlaylistType.VIDEO else PlaylistType.SONG,
                tracks.map { PlaylistTrack(it.playlistTrackId, it.id) }.toMutableList(),
                mutableListOf()) { newIds ->
            changed = true
            presenter.onProductsChanged(oldIds, newIds)
        }.show()
    }

    override fun showPlayButtonLoading() {
        progressBarPlaylist.viewShow()
    }

    override fun showUpgradePrompt() {
        progressBarPlaylist.viewGone()
        UpgradePremiumDialog(this).show()
    }

    /**
     * Shows or hides the share icon by the configuration flag.
     */
    override fun showOnlinePlaylist(playlist: Playlist) {
        ivShare.viewShowWith(configuration.isShareEnabled())
    }

    /**
     * Hides all actions that need the network.
     */
    override fun showOfflinePlaylist(playlist: Playlist) {
        ivShare.viewGone()
        ivStar.viewGone()
        layoutOwnerActions.viewGone()
    }

    override fun showDeleteError() {
        progressBarPlaylist.viewGone()
        toast(R.string.bottom_sheet_playlist_remove_error_message)
    }

    override fun onPlaylistDeleted() {
        deleted = true
        toast(R.string.bottom_sheet_playlist_deleted_message)
    }

    override fun showDownloaded() {
        showSyncState(download = false, progress = false, completed = true)
    }

    override fun showPlaybackDisabled() {
        // Downloads are not allowed for this playlist.
        buttonSync.viewGone()
    }

    override fun showShuffledTracks(tracks: List<Track>) {
        trackAdapter.setItems(tracks)
    }

    /**
     * The player service is bound only to pass the tracks over, and unbound inside the same
     * callback.
     */
    override fun playPlaylist(playlist: Playlist, tracks: List<Track>, startIndex: Int?, shuffle: Boolean, repeat: Boolean, offline: Boolean) {
        progressBarPlaylist.viewGone()
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                playlist.resetPlayerSource(offline)
                (binder as PlaybackService.PlaybackBinder).getService()
                        // MusicPlayerServiceImpl takes the sixth argument as the offline flag
                        .playTracks(tracks, playlist, startIndex, shuffle, repeat, offline)
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun showLimitReached() {
        toast(R.string.download_limit_reached_message)
    }

    override fun showCoverImage(images: List<LocalisedString>?) {
        // Opens the full-screen viewer only when there is a non-empty image for the system
        // language.
        images?.valueForSystemLanguage(this)?.takeIf { it.isNotEmpty() }?.let {
            FullScreenImageDialog(this, it).show()
        }
    }

    /**
     * The label offers the opposite of the current state. The click listener is replaced on each
     * call, so it always sends the matching action.
     */
    override fun showVisibility(public: Boolean) {
        playlist?.isPublic = public
        tvVisibility.setText(if (public) R.string.bottom_sheet_make_private_label else R.string.bottom_sheet_make_public_label)
        tvVisibility.setOnClickListener { presenter.onMenuAction(if (public) app.library.model.MenuAction.MAKE_PRIVATE else app.library.model.MenuAction.MAKE_PUBLIC) }
    }

    override fun showPlaybackRestricted() {
        // Downloading needs an upgrade; the button stays and leads to the upgrade prompt.
        buttonSync.alpha = 0.5f
    }
    //endregion

    //region PlaylistRouter
    override fun navigateBack() {
        // Ends with the shared-element transition; finish() still runs, so the result is set.
        ActivityCompat.finishAfterTransition(this)
    }

    /**
     * finish() here also runs the override above, so the caller still gets the update result.
     */
    override fun navigateToHome() {
        startActivity(homeActivity) { applyHomeIntent() }
        finish()
    }

    override fun openShareScreen(playlist: Playlist) {
        BottomSheetSharePicker(this, playlist).show()
    }
    //endregion

    //region SyncListener
    override fun onSyncProductStart(syncStatus: SyncStatus) {
        // The sync service can be syncing other products, so each callback first checks that the
        // status belongs to this playlist.
        if (presenter.isCurrentPlaylist(syncStatus.currProductId)) showSaved()
    }

    override fun onSyncProgressUpdate(currentBytes: Long, totalBytes: Long, syncStatus: SyncStatus) {
        if (presenter.isCurrentPlaylist(syncStatus.currProductId)) {
            // indexOfTrack gives -1 when the track has no row in the loaded list, and then no
            // progress is shown.
            val index = trackAdapter.indexOfTrack(syncStatus.currTrackProductId)
            if (index != -1) trackAdapter.onCacheProgress(index, currentBytes, totalBytes)
        }
    }

    override fun onSyncProductComplete(syncStatus: SyncStatus) {
        if (presenter.isCurrentPlaylist(syncStatus.currProductId)) {
            showDownloaded()
            // Marks the downloaded tracks in the list.
            presenter.shuffleTracks()
        }
    }

    /**
     * Puts the download button back before showing the error toast.
     */
    override fun onSyncProductError(syncStatus: SyncStatus) {
        if (presenter.isCurrentPlaylist(syncStatus.currProductId)) {
            hideLoading()
            showProductError()
        }
    }

    /**
     * A cancelled sync only puts the download button back.
     */
    override fun onSyncProductCancelled(syncStatus: SyncStatus) {
        if (presenter.isCurrentPlaylist(syncStatus.currProductId)) hideLoading()
    }
    //endregion

    /**
     * Marks whether the signed-in user owns the playlist, which opens the editing actions.
     */
    class OwnerStatusBundle(private val isOwner: Boolean) : (Intent) -> Unit {
        /**
         * Used as an Intent-configuring function when the caller builds the start intent.
         */
        override fun invoke(intent: Intent) {
            intent.putExtra(EXTRA_IS_OWNER, isOwner)
        }
    }

    /**
     * Extra keys read by this screen and by its callers.
     */
    companion object {
        const val EXTRA_PLAYLIST = "playlist"
        const val EXTRA_PLAYLIST_ID = "playlist_id"
        const val EXTRA_IS_OWNER = "is_owner"
        /**
         * Request code used to start this screen for a result.
         */
        const val REQUEST_CODE = 1201
    }
}
