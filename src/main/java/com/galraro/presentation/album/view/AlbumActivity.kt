/*
 * Shows one album and acts as both the view and the router of an AlbumPresenter. Clicks go to the
 * presenter, and the presenter calls back the show and open methods to change the screen or
 * navigate. While resumed, the activity follows the media session to mark the playing track and
 * stays bound to the sync service to show download state; onPause undoes both. Playing hands the
 * track list to the music service through a short-lived binding. Sync events are filtered with
 * presenter.isCurrentAlbum, because a SyncStatus can name another product.
 */
package com.galraro.presentation.album.view

import com.google.android.material.appbar.AppBarLayout
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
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
import androidx.recyclerview.widget.LinearLayoutManager
import ad.dialog.FullScreenImageDialog
import app.album.detail.AlbumPresenter
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import app.library.model.CollectionState
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.alert
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.homeActivity
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.trackProductId
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.realm.model.ProductType
import com.galraro.data.track.model.Track
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.model.SyncStatus
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_album.*
import app.core.common.image.ImageManager
import ui.track.adapter.TrackAdapter

/**
 * The album page: header, the album's tracks, play, save to the collection, download, the artist's
 * other albums, share and the cover image. Started with "album_key" (an Album), "album_id" or
 * "song_id", plus "auto_play" and "navigate_my_download".
 */
class AlbumActivity : LifecycleActivity(), AlbumPresenter.AlbumView, AlbumPresenter.AlbumRouter,
        BaseSyncService.SyncListener {

    /**
     * These are filled by inject in onCreate; reading any of them earlier throws, since they are
     * lateinit.
     */
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: AppConfig
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var mediaSession: MediaSessionCompat
    @Inject
    lateinit var presenter: AlbumPresenter

    /**
     * Null until the presenter calls setSavedState; collectionState maps it to the picker's state.
     */
    private var saved: Boolean? = null
    private var syncService: BaseSyncService? = null
    private var syncConnection: ServiceConnection? = null
    private var mediaCallback: MediaControllerCompat.Callback? = null
    private var dialog: AlertDialog? = null

    /**
     * Null becomes PENDING_UPDATE, so an info sheet opened before the saved state is known shows
     * it as pending.
     */
    private val collectionState: CollectionState
        get() = when (saved) {
            true -> CollectionState.IN_COLLECTION
            false -> CollectionState.NOT_IN_COLLECTION
            null -> CollectionState.PENDING_UPDATE
        }

    /**
     * Casts the adapter set in onCreate, so it is valid only after onCreate has run.
     */
    private val trackAdapter: TrackAdapter
        get() = rvTracks.adapter as TrackAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references below need the layout to be set first.
        setContentView(R.layout.activity_album)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // attach must follow inject, because presenter is lateinit and only inject sets it.
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title starts hidden because tvAlbumName shows the name in the expanded header.
        toolbar.setTitleTextColor(Color.TRANSPARENT)
        albumAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
            // The title shows once the header has collapsed.
            val collapsed = appBar.totalScrollRange + offset == 0
            // offset runs from 0 down to -totalScrollRange. With a range of 300, offset -300 sums
            // to 0 and turns the title white, while -299 keeps it transparent.
            toolbar.setTitleTextColor(if (collapsed) Color.WHITE else Color.TRANSPARENT)
        })

        rvTracks.layoutManager = LinearLayoutManager(this)
        // A tap plays by track id; a long press and the more button open the same options sheet.
        rvTracks.adapter = TrackAdapter(this, config, numberByDisc = true,
                onClickListener = { track, _ -> presenter.playTrack(track.id) },
                onLongClickListener = { track -> showTrackOptions(track) },
                onMoreSelectedListener = { track -> showTrackOptions(track) })

        rvAlbums.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The horizontal list holds the artist's other albums and is filled by showAlbums.
        rvAlbums.adapter = AlbumHorizontalGridAdapter(imageManager, null, { presenter.navigateToAlbum(it) }, null, null)

        buttonPlay.setOnClickListener { presenter.playAlbum() }
        buttonSync.setOnClickListener { presenter.onDownloadClicked() }
        buttonMore.setOnClickListener { presenter.showAlbumDetails() }
        ivShare.setOnClickListener { presenter.shareAlbum() }
        ivStar.setOnClickListener { presenter.toggleSaved() }
        albumArt.setOnClickListener { presenter.showCover() }
        tvAlbumArtist.setOnClickListener { presenter.openArtistPage() }
        tracksRetryButton.setOnClickListener { presenter.reloadTracks() }
        albumsRetryButton.setOnClickListener { presenter.reloadArtistAlbums() }

        // Share and star follow the app config here and again in showOnlineAlbum; showOfflineAlbum
        // hides both.
        ivShare.viewShowWith(config.isShareEnabled())
        ivStar.viewShowWith(config.isFavoritesEnabled())

        // onBackPressed asks these components through handlesBackPress before it calls the
        // presenter.
        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    override fun onResume() {
        super.onResume()
        // A new callback is made on each resume and removed in onPause, so callbacks do not pile
        // up across resumes. Without a controller, nothing is registered.
        mediaSession.controller?.let { controller ->
            val callback = object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    metadata?.let { trackAdapter.setCurrentTrackId(it.trackProductId) }
                }
            }
            mediaCallback = callback
            controller.registerCallback(callback)
            // Marks the current track now rather than waiting for the next metadata change.
            controller.metadata?.let { trackAdapter.setCurrentTrackId(it.trackProductId) }
        }
        // Null only binds; no download is started.
        bindSyncService(null)
    }

    override fun onPause() {
        // Undoes what onResume set up. Clearing syncService and syncConnection makes the next
        // onResume bind afresh instead of reusing a released connection.
        mediaCallback?.let { mediaSession.controller?.unregisterCallback(it) }
        mediaCallback = null
        syncService?.removeListener(this)
        syncConnection?.let { unbindService(it) }
        syncService = null
        syncConnection = null
        // Only the last alert assigned to dialog is dismissed: the load error or the offline
        // message.
        dialog?.dismiss()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        menu.findItem(R.id.action_close)?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> presenter.navigateBack()
            R.id.action_close -> startActivity(homeActivity, init = ReturnHomeIntentLambda)
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only for the two handled items; other items return the superclass's answer.
        return true
    }

    override fun onBackPressed() {
        // An expanded player takes back first.
        if (components.any { it.handlesBackPress() }) return
        presenter.navigateBack()
    }

    // Binds the sync service; a given album id starts its download once bound.
    private fun bindSyncService(albumId: Int?) {
        // When already bound, the download starts at once: showAlbumSaved(42) calls
        // startProductSync(42, ALBUM) right away. Otherwise it waits for onServiceConnected below.
        val service = syncService
        if (service != null) {
            albumId?.let { service.startProductSync(it, ProductType.ALBUM) }
            return
        }
        // A connection still waiting from an earlier call is released first, so at most one stays
        // bound.
        syncConnection?.let { unbindService(it) }
        syncConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                syncService = (binder as BaseSyncService.LocalBinder).getService()
                // Listening starts here and ends in onPause with removeListener.
                syncService?.addListener(this@AlbumActivity)
                albumId?.let { syncService?.startProductSync(it, ProductType.ALBUM) }
            }
        }
        // syncConnection was just assigned, so !! cannot fail here.
        bindServiceSticky(SyncServiceImpl::class, syncConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    private fun loadImage(image: String, size: Int, target: android.widget.ImageView) {
        // Each load re-attaches the shared imageManager to this activity, then sets the url, the
        // size in pixels and the target view.
        with(imageManager) {
            attach(this@AlbumActivity)
            load(image)
            resize(size)
            into(target)
        }
    }

    private fun showTrackOptions(track: Track) {
        BottomSheetProductPicker(this, AlbumSongPlaybackLambda(track)).show()
    }

    private fun showSyncState(download: Boolean, progress: Boolean, completed: Boolean) {
        // In each caller here exactly one flag is true: download when idle, progress while
        // syncing, completed when done.
        syncDownload.viewShowWith(download)
        syncProgress.viewShowWith(progress)
        syncCompleted.viewShowWith(completed)
    }

    //region AlbumView
    override fun showTrackList(tracks: List<Track>, songId: Int?, offline: Boolean) {
        progressBarTracks.viewGone()
        tracksError.viewGone()
        rvTracks.viewShow()
        trackAdapter.setItems(tracks)
        // A requested song is marked and scrolled to.
        if (songId != null && songId != 0) {
            trackAdapter.highlightTrack(songId)
            val index = trackAdapter.indexOfTrack(songId)
            // Posted so the list has laid out its rows. The target is the list's top plus the
            // row's top, so 600 + 240 scrolls to 840, and a row that is not laid out adds 0. An
            // index of -1, for a song not in the list, skips the scroll.
            if (index >= 0) rvTracks.post { scroller.smoothScrollTo(0, rvTracks.top + (rvTracks.getChildAt(index)?.top ?: 0)) }
        }
    }

    override fun showAlbumInfo(album: Album) {
        // The sheet gets the star state through collectionState and sends its menu and download
        // choices back to the presenter.
        BottomSheetProductPicker(this, AlbumProductPlaybackLambda(album)).apply {
            setCollectionState(collectionState)
            setActionHandler { this@AlbumActivity.presenter.handleMenuSelection(it) }
            setOnDownloadClick { this@AlbumActivity.presenter.onDownloadClicked() }
        }.show()
    }

    override fun showTracksError() {
        progressBarTracks.viewGone()
        rvTracks.viewGone()
        tracksError.viewShow()
    }

    override fun showAlbumSaved(albumId: Int) {
        // Reports the download as started, then binds if needed and asks the sync service to sync
        // this album.
        toast(R.string.bottom_sheet_downloading_label)
        bindSyncService(albumId)
    }

    override fun showLoadError() {
        // Cannot be cancelled, and its only button finishes the activity, since the page has no
        // album to show.
        dialog = alert {
            setMessage(R.string.loading_album_error)
            setPositiveButton(R.string.dialog_ok) { _, _ -> ActivityCompat.finishAfterTransition(this@AlbumActivity) }
            setCancelable(false)
        }
    }

    override fun showEmptyAlbums() {
        // Hides the whole other-albums section, not just the list.
        layoutOtherAlbums.viewGone()
    }

    override fun showAlbum(album: Album) {
        supportActionBar?.title = album.name
        tvAlbumName.text = album.name
        tvAlbumArtist.text = album.primaryRelease.getArtistString(this)
        val trackCount = album.primaryRelease.trackIds.size
        // Year and track count are joined by " · ": "2019 · " followed by the count text for 12. A
        // null releaseYear() leaves the count alone.
        tvAlbumInfo.text = listOfNotNull(album.primaryRelease.releaseYear()?.toString(),
                resources.getQuantityString(R.plurals.number_of_synced_track_title, trackCount, trackCount)).joinToString(" · ")
        // The placeholder shows until the cover loads.
        albumArt.setImageResource(R.drawable.placeholder_album)
        loadImage(album.primaryRelease.image, resources.getDimensionPixelSize(R.dimen.header_art_size), albumArt)
    }

    override fun showAlbums(albums: List<Album>) {
        layoutOtherAlbums.viewShow()
        progressBarAlbums.viewGone()
        albumsError.viewGone()
        rvAlbums.viewShow()
        (rvAlbums.adapter as AlbumHorizontalGridAdapter).albums = albums
    }

    override fun showOfflineMessage() {
        dialog = alert(StreamingDisabledDialogLambda)
    }

    override fun showSaved() {
        toast(getString(R.string.starred_product_added_message, getMyMusicTabName()))
    }

    override fun showUnsaved() {
        toast(getString(R.string.starred_product_removed_message, getMyMusicTabName()))
    }

    override fun showSaveError() {
        toast(R.string.collection_error_message)
    }

    override fun showAlbumError() {
        layoutOtherAlbums.viewShow()
        progressBarAlbums.viewGone()
        rvAlbums.viewGone()
        albumsError.viewShow()
    }

    override fun showDownloadError() {
        toast(R.string.download_item_failed)
    }

    override fun setSavedState(saved: Boolean) {
        // Stored so collectionState can reflect it in later info sheets.
        this.saved = saved
        ivStar.setImageResource(if (saved) R.drawable.ic_star_ticked else R.drawable.ic_star_empty)
    }

    override fun showDownloadUnavailable() {
        buttonSync.viewGone()
    }

    override fun showNetworkError() {
        ivShare.viewGone()
    }

    override fun hideProgress() {
        // Returns to the idle state with the download button shown.
        showSyncState(download = true, progress = false, completed = false)
    }

    override fun playAlbum(album: Album, tracks: List<Track>, songId: Int?, shuffle: Boolean, repeat: Boolean, offline: Boolean) {
        // One-shot binding: released as soon as the tracks are handed over. songId carries the
        // start position in the given list.
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                // Done inside onServiceConnected, so the album's source state is reset with this
                // offline flag right before the service receives it.
                album.resetPlayerSource(offline)
                (binder as PlaybackService.PlaybackBinder).getService()
                        // MusicPlayerServiceImpl takes the sixth argument as the offline flag
                        .playTracks(tracks, album, songId, shuffle, repeat, offline)
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    override fun showTracksLoading() {
        tracksError.viewGone()
        progressBarTracks.viewShow()
    }

    override fun showLimitReached() {
        toast(R.string.download_limit_reached_message)
    }

    override fun showNotSynced() {
        UpgradePremiumDialog(this).show()
    }

    override fun showOfflineAlbum(album: Album) {
        ivShare.viewGone()
        ivStar.viewGone()
        layoutOtherAlbums.viewGone()
        // The artist name stops opening the artist page while offline.
        tvAlbumArtist.setOnClickListener(null)
    }

    override fun showDownloadStarted() {
        showSyncState(download = false, progress = true, completed = false)
    }

    override fun showOnlineAlbum(album: Album) {
        ivShare.viewShowWith(config.isShareEnabled())
        ivStar.viewShowWith(config.isFavoritesEnabled())
    }

    override fun showSynced() {
        showSyncState(download = false, progress = false, completed = true)
    }

    override fun showAvailableTracks(tracks: List<Track>) {
        // Replaces the list without touching its loading or error views.
        trackAdapter.setItems(tracks)
    }

    override fun showNotSupported() {
        UpgradePremiumDialog(this).show()
    }

    override fun showDownloadRemoved() {
        toast(R.string.remove_item_success)
    }

    override fun showDownloadsDisabled() {
        buttonSync.viewGone()
    }

    override fun showArtistAlbumsLoading() {
        layoutOtherAlbums.viewShow()
        albumsError.viewGone()
        progressBarAlbums.viewShow()
    }

    override fun showCoverImage(image: String) {
        FullScreenImageDialog(this, image).show()
    }
    //endregion

    //region AlbumRouter
    override fun openShare(album: Album) {
        BottomSheetSharePicker(this, album).show()
    }

    override fun openArtistWithAlbum(albumId: Int, artist: ArtistInfo) {
        startActivity(ArtistActivity::class, init = ArtistIdExtraLambda(artist.id))
    }

    override fun openDownloads() {
        startActivity(MyDownloadsActivity::class) {
            // CLEAR_TOP reuses a MyDownloadsActivity already in the task and drops the activities
            // above it; this page then finishes too.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        finish()
    }

    override fun goBack() {
        ActivityCompat.finishAfterTransition(this)
    }

    override fun openArtist(artistId: Int) {
        startActivity(ArtistActivity::class, init = ArtistIdExtraLambda(artistId))
    }

    override fun openAlbum(album: Album) {
        startActivity(AlbumActivity::class, init = AlbumKeyExtraLambda(album))
    }
    //endregion

    //region SyncListener
    override fun onSyncProductStart(syncStatus: SyncStatus) {
        // Only sync events whose product id matches the shown album change this page.
        if (presenter.isCurrentAlbum(syncStatus.currProductId)) showDownloadStarted()
    }

    override fun onSyncProgressUpdate(currentBytes: Long, totalBytes: Long, syncStatus: SyncStatus) {
        if (presenter.isCurrentAlbum(syncStatus.currProductId)) {
            // Rows are found by the track's product id; -1 means the track is not listed, and the
            // event is dropped.
            val index = trackAdapter.indexOfTrack(syncStatus.currTrackProductId)
            if (index != -1) trackAdapter.onCacheProgress(index, currentBytes, totalBytes)
        }
    }

    override fun onSyncProductComplete(syncStatus: SyncStatus) {
        if (presenter.isCurrentAlbum(syncStatus.currProductId)) showSynced()
    }

    override fun onSyncProductError(syncStatus: SyncStatus) {
        if (presenter.isCurrentAlbum(syncStatus.currProductId)) {
            // The download button returns before the error toast.
            hideProgress()
            showDownloadError()
        }
    }

    override fun onSyncProductCancelled(syncStatus: SyncStatus) {
        // A cancelled sync just returns to idle, with no message.
        if (presenter.isCurrentAlbum(syncStatus.currProductId)) hideProgress()
    }
    //endregion

    companion object {
        /**
         * Intent extra keys for an Album object and for a bare album id.
         */
        const val EXTRA_ALBUM = "album_key"
        const val EXTRA_ALBUM_ID = "album_id"
    }
}
