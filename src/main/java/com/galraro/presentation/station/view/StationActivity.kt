/*
 * Shows the station page. The activity injects StationOverviewPresenter, attaches it as both view
 * and router, wires the artist and similar-station shelves, the banner and the download row to it,
 * and adds StationFragment once, on first creation. StationFragment reports the loaded station
 * back through onStationLoaded, which can feed the presenter and adds StationListFragment. While
 * resumed, the activity listens to the fragment's media controller to report the playing source to
 * the presenter. It also holds a binding to the sync service, whose callbacks drive the download
 * row for the current station, and it binds the player service only for one call at a time through
 * withPlayer.
 */
package com.galraro.presentation.station.view

import com.google.android.material.appbar.AppBarLayout
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.BottomSheetSharePicker
import app.core.common.image.ImageManager
import app.di.share.StationOverviewPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.browse
import com.galraro.common.util.homeActivity
import com.galraro.common.util.mediaType
import com.galraro.common.util.sourceId
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.artist.model.Artist
import com.galraro.data.product.model.Product
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListBaseAdapter
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.model.SyncStatus
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_station.*

/**
 * The station (mix) page. The activity shows the header, the download row, the featured artists,
 * similar stations and the banner (StationOverviewPresenter); StationFragment holds the play,
 * collection, share and menu actions (StationMenuPresenter), and StationListFragment the liked and
 * disliked songs (TrackRatingsPresenter). Started with "station" or "station_id", plus
 * "play_station", "track_hash", "auto_play" and "navigate_my_download".
 */
class StationActivity : LifecycleActivity(), StationOverviewPresenter.View, StationOverviewPresenter.Router,
        BaseSyncService.SyncListener {

    // Filled by the inject call in onCreate, which must run before presenter.attach and before the
    // shelf adapters are built, since both read these fields.
    @Inject
    lateinit var presenter: StationOverviewPresenter
    @Inject
    lateinit var imageManager: ImageManager
    @Inject
    lateinit var config: AppConfig
    @Inject
    lateinit var analytics: Analytics

    // Set by showStationHeader. While it is null, playback metadata is dropped, and
    // onStationLoaded hands a station to the presenter if the intent carried none.
    private var station: Station? = null
    // Non-null only between a service connection and onPause; bindSyncService uses it to choose
    // between reusing the bound service and binding again.
    private var syncService: BaseSyncService? = null
    // Kept so that each bind has a matching unbind, either in onPause or before a new bind.
    private var syncConnection: ServiceConnection? = null
    // Registered on the media controller in onResume and unregistered in onPause, so the callback
    // lives only while the activity is resumed.
    private var mediaCallback: MediaControllerCompat.Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view properties below are read.
        setContentView(R.layout.activity_station)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Attached right after injection, because the click listeners set below call into the
        // presenter.
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The header already shows the name in tvStationName, so the toolbar title stays
        // transparent until the app bar has fully collapsed.
        toolbar.setTitleTextColor(Color.TRANSPARENT)
        // The offset runs from 0 down to -totalScrollRange. With a range of 300, an offset of -300
        // gives 0 and the title turns white, while -299 keeps it transparent.
        stationAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset ->
            val collapsed = appBar.totalScrollRange + offset == 0
            toolbar.setTitleTextColor(if (collapsed) Color.WHITE else Color.TRANSPARENT)
        })

        // Shelf items arrive as Product. The casts assume that the artist shelf only holds Artist
        // and the station shelf only Station, which is how showArtists and showStations fill them.
        setUpShelf(rvArtists) { presenter.openArtist(it as Artist) }
        setUpShelf(rvStations) { presenter.openStationRouter(it as Station) }
        tvSeeAllArtists.setOnClickListener { presenter.openFeaturedArtists() }
        tvSeeAllStations.setOnClickListener { presenter.openSimilar() }
        artistsRetryButton.setOnClickListener { presenter.refreshArtists() }
        stationsRetryButton.setOnClickListener { presenter.refreshStations() }
        ivBanner.setOnClickListener { presenter.openBanner() }
        // The download row: syncs the station's tracks, or removes them once synced.
        buttonSync.setOnClickListener {
            // The visible completed icon decides the action: once it is shown, the button removes
            // the synced tracks; otherwise it goes through onPlayClick.
            if (syncCompleted.visibility == View.VISIBLE) presenter.removeSynced() else presenter.onPlayClick()
        }

        // On recreation the fragment manager restores StationFragment itself, and replacing it
        // here would discard the restored instance. The fragment receives the activity's extras as
        // its arguments.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.stationFragmentContainer, StationFragment().apply { arguments = intent.extras })
                    .commit()
        }

        // onBackPressed gives each of these components the first chance to handle back.
        components += PlayerLifecycle(this)
        components += PresenterLifecycle(presenter)
    }

    // Each shelf is a horizontal list, and the click handler is set as the adapter's productAction
    // inside its configuration block.
    private fun setUpShelf(list: RecyclerView, open: (Product) -> Unit) {
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = ProductListShelfAdapter(imageManager, config) { productAction = open }
    }

    override fun onResume() {
        super.onResume()
        // The controller comes from StationFragment's injected session. If the fragment is missing
        // or not yet injected, nothing is registered on this resume.
        mediaSession()?.let { controller ->
            val callback = object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    onPlaybackChanged(metadata)
                }
            }
            mediaCallback = callback
            controller.registerCallback(callback)
            // Reports the current metadata at once, so the presenter learns the playing source
            // without waiting for the next change.
            onPlaybackChanged(controller.metadata)
        }
        // Binds with no station id, so it only listens for sync events and starts no sync.
        bindSyncService(null)
    }

    override fun onPause() {
        // Everything set up in onResume is undone here, so the media callback and the sync binding
        // exist only while the activity is resumed.
        mediaCallback?.let { mediaSession()?.unregisterCallback(it) }
        mediaCallback = null
        syncService?.removeListener(this)
        syncConnection?.let { unbindService(it) }
        syncService = null
        syncConnection = null
        super.onPause()
    }

    // Returns null when the container holds no StationFragment or when that fragment's session has
    // not been injected yet.
    private fun mediaSession(): MediaControllerCompat? =
            (supportFragmentManager.findFragmentById(R.id.stationFragmentContainer) as? StationFragment)?.mediaController()

    private fun onPlaybackChanged(metadata: MediaMetadataCompat?) {
        // Before the header is shown there is no station to compare against, so the update is
        // dropped; the next onResume reports the metadata again.
        if (station == null || metadata == null) return
        // The media type is passed as its enum ordinal, or as null when the metadata has none.
        presenter.onPlaybackUpdate(metadata.sourceId, metadata.mediaType?.ordinal)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        menu.findItem(R.id.action_close)?.isVisible = shouldShowClose()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up behaves exactly like back, so the player component and the fragment get their
            // turn first.
            android.R.id.home -> onBackPressed()
            // Close returns to the home activity with FLAG_ACTIVITY_CLEAR_TOP and return_home set,
            // clearing the screens above it.
            R.id.action_close -> startActivity(homeActivity) {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("return_home", true)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the item as consumed; any other id falls through to the superclass.
        return true
    }

    override fun onBackPressed() {
        // An expanded player takes back first.
        if (components.any { it.handlesBackPress() }) return
        // When no component takes back, StationFragment's presenter decides where to go;
        // super.onBackPressed runs only when no StationFragment is attached.
        val fragment = supportFragmentManager.findFragmentById(R.id.stationFragmentContainer) as? StationFragment
        if (fragment != null) fragment.navigateAfterDownload() else super.onBackPressed()
    }

    /**
     * Called by StationFragment once its station is known. A station that arrived by id only is
     * handed to the overview here, and the liked/disliked list starts once there is a station.
     */
    fun onStationLoaded(loaded: Station) {
        // Runs only when the header has not been shown and the intent carried no station. The
        // presenter then gets the extras with the loaded station added under "station", followed
        // by onResume so that it loads as it would on a normal resume.
        if (station == null && !intent.hasExtra(EXTRA_STATION)) {
            // Copies the extras so the intent's own bundle stays unchanged; missing extras become
            // an empty bundle.
            val arguments = Bundle(intent.extras ?: Bundle()).apply { putParcelable("station", loaded) }
            presenter.onRestoreState(arguments)
            presenter.onResume()
        }
        // The list is added only once, so later calls keep the existing fragment.
        // commitAllowingStateLoss lets the commit go through even when the station arrives after
        // the state was saved.
        if (supportFragmentManager.findFragmentById(R.id.stationListContainer) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.stationListContainer, StationListFragment().apply {
                        arguments = Bundle().apply { putParcelable("station", loaded) }
                    })
                    .commitAllowingStateLoss()
        }
    }

    /**
     * After the votes were cleared the liked and disliked lists are fetched again.
     */
    fun onVotesCleared() {
        (supportFragmentManager.findFragmentById(R.id.stationListContainer) as? StationListFragment)?.reload()
    }

    // If a service is already bound, this only starts the sync for stationId, when one is given.
    // Otherwise it drops any earlier connection and binds again, and the sync starts once the
    // connection arrives, so a request made before binding completes is not lost.
    private fun bindSyncService(stationId: Int?) {
        val service = syncService
        if (service != null) {
            stationId?.let { service.startProductSync(it, ProductType.STATION) }
            return
        }
        // Unbinds a connection that has not connected yet, so only one pending binding stays open.
        syncConnection?.let { unbindService(it) }
        syncConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                syncService = (binder as BaseSyncService.LocalBinder).getService()
                syncService?.addListener(this@StationActivity)
                stationId?.let { syncService?.startProductSync(it, ProductType.STATION) }
            }
        }
        // The !! holds because syncConnection was assigned just above.
        bindServiceSticky(SyncServiceImpl::class, syncConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    // Binds the player service for a single action and unbinds as soon as that action has run;
    // BIND_AUTO_CREATE starts the service if it is not running.
    private fun withPlayer(action: (PlaybackService) -> Unit) {
        bindServiceSticky(MusicPlayerServiceImpl::class, object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                action((binder as PlaybackService.PlaybackBinder).getService())
                unbindService(this)
            }
        }, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
    }

    // Each caller passes exactly one true, so exactly one of the download, progress and completed
    // views is visible.
    private fun showSyncState(download: Boolean, progress: Boolean, completed: Boolean) {
        syncDownload.viewShowWith(download)
        syncProgress.viewShowWith(progress)
        syncCompleted.viewShowWith(completed)
    }

    // Shows the list and hides the progress and error views, then hands the products to the
    // adapter. The section layout is shown again in case an earlier empty result had hidden it.
    private fun showShelf(layout: View, list: RecyclerView, progress: View, error: View, products: List<Product>) {
        layout.viewShow()
        progress.viewGone()
        error.viewGone()
        list.viewShow()
        (list.adapter as ProductListBaseAdapter).products = products
    }

    // Loading true shows the spinner and false shows the retry view; the list is hidden in both
    // cases.
    private fun showShelfState(layout: View, list: RecyclerView, progress: View, error: View, loading: Boolean) {
        layout.viewShow()
        list.viewGone()
        progress.viewShowWith(loading)
        error.viewShowWith(!loading)
    }

    //region View
    override fun showProgress() = showSyncState(download = false, progress = true, completed = false)

    // Returns the row to the download icon, as happens after a failed or cancelled sync.
    override fun hideProgress() = showSyncState(download = true, progress = false, completed = false)

    // Also reached from onSyncProductComplete when the completed product is the current station.
    override fun showFeaturedArtists() {
        // The station's tracks are downloaded.
        showSyncState(download = false, progress = false, completed = true)
    }

    override fun showArtistsError() = showShelfState(layoutArtists, rvArtists, progressBarArtists, artistsError, loading = false)

    override fun showArtistsNotFound() = layoutArtists.viewGone()

    override fun showArtistsLoading() = showShelfState(layoutArtists, rvArtists, progressBarArtists, artistsError, loading = true)

    // An empty list hides the whole shelf, the same as the not-found case.
    override fun showArtists(artists: List<Artist>) =
            if (artists.isEmpty()) layoutArtists.viewGone() else showShelf(layoutArtists, rvArtists, progressBarArtists, artistsError, artists)

    override fun showSimilar() {
        // Signed out: downloading leads to the upgrade prompt.
        buttonSync.alpha = 0.5f
    }

    override fun showStationsError() = showShelfState(layoutStations, rvStations, progressBarStations, stationsError, loading = false)

    override fun showStationsNotFound() = layoutStations.viewGone()

    // This overload without arguments shows the stations shelf's loading spinner.
    override fun showStations() = showShelfState(layoutStations, rvStations, progressBarStations, stationsError, loading = true)

    override fun showStations(stations: List<Station>) =
            if (stations.isEmpty()) layoutStations.viewGone() else showShelf(layoutStations, rvStations, progressBarStations, stationsError, stations)

    override fun showError() {
        // Downloading stations is not available.
        layoutSync.viewGone()
    }

    // showLoading and showSyncDialog both open the upgrade prompt.
    override fun showLoading() {
        UpgradePremiumDialog(this).show()
    }

    override fun showSyncDialog() {
        UpgradePremiumDialog(this).show()
    }

    override fun showRetry() {
        toast(R.string.download_item_failed)
    }

    override fun showSingleArtistMode() {
        tvStationNotice.viewShow()
    }

    override fun showStationHeader(station: Station) {
        // Storing the station enables playback updates and sharing. The title, name and
        // description use the values for the system language.
        this.station = station
        val name = station.name.valueForSystemLanguage(this)
        supportActionBar?.title = name
        tvStationName.text = name
        tvStationDescription.text = station.description.valueForSystemLanguage(this)
        // The placeholder is set first, so a station without a cover image keeps the placeholder.
        stationArt.setImageResource(R.drawable.placeholder_station)
        station.coverImage.valueForSystemLanguage(this)?.let { image ->
            with(imageManager) {
                attach(this@StationActivity)
                load(image)
                resize(resources.getDimensionPixelSize(R.dimen.header_art_size))
                into(stationArt)
            }
        }
        // The banner is made visible only when the localised value is non-null and not empty;
        // otherwise it keeps its current visibility.
        station.bannerImage.valueForSystemLanguage(this)?.takeIf { it.isNotEmpty() }?.let { banner ->
            ivBanner.viewShow()
            with(imageManager) {
                attach(this@StationActivity)
                load(banner)
                // The banner is requested at the full screen width in pixels.
                resize(resources.displayMetrics.widthPixels)
                into(ivBanner)
            }
        }
    }

    override fun showShareSheet() {
        // Does nothing until showStationHeader has set the station.
        station?.let { BottomSheetSharePicker(this, it).show() }
    }

    override fun showSyncRemoved() {
        toast(R.string.remove_item_success)
    }

    // showLikedState clears the play button's selected state, while showTrackRemoved and
    // showSimilarPlaceholder set it; all three do nothing when StationFragment is absent.
    override fun showLikedState() {
        (supportFragmentManager.findFragmentById(R.id.stationFragmentContainer) as? StationFragment)?.showPlaying(false)
    }

    override fun showTrackRemoved() {
        (supportFragmentManager.findFragmentById(R.id.stationFragmentContainer) as? StationFragment)?.showPlaying(true)
    }

    override fun showSimilarPlaceholder() {
        (supportFragmentManager.findFragmentById(R.id.stationFragmentContainer) as? StationFragment)?.showPlaying(true)
    }

    // Starts the sync for this id, or queues it until the connection arrives; see bindSyncService.
    override fun showStationId(id: Int) {
        toast(R.string.bottom_sheet_downloading_label)
        bindSyncService(id)
    }

    // Each call binds the player service afresh through withPlayer.
    override fun playStation(station: Station, trackHash: String?) {
        withPlayer { it.playStation(station, trackHash) }
    }

    override fun showLimitReached() {
        toast(R.string.download_limit_reached_message)
    }

    override fun showOfflineTracks(station: Station, tracks: List<Track>) {
        withPlayer { it.setStationTracks(station, tracks) }
    }

    // In offline mode the artists shelf, the similar-stations shelf and the banner are hidden.
    override fun showOfflineStation(station: Station) {
        layoutArtists.viewGone()
        layoutStations.viewGone()
        ivBanner.viewGone()
    }

    override fun showOnlineStation(station: Station) {
        // The download row is shown only when config enables offline use.
        layoutSync.viewShowWith(config.isOfflineEnabled())
    }
    //endregion

    //region Router
    override fun openStationPage(station: Station) {
        // Passes the full station as the extra, so the new page skips the path in onStationLoaded
        // that feeds the presenter.
        startActivity(StationActivity::class) { putExtra(EXTRA_STATION, station) }
    }

    override fun openArtistPage(artist: Artist) {
        startActivity(ArtistActivity::class) { putExtra(ArtistActivity.EXTRA_ARTIST, artist) }
    }

    override fun openProductList(type: ProductListType, id: Int) {
        // Only the two station list types get a title; any other type passes null as
        // activity_name.
        val title = when (type) {
            ProductListType.STATION_FEATURE_ARTIST -> getString(R.string.pages_featured_artists_title)
            ProductListType.STATION_SIMILAR -> getString(R.string.pages_similar_stations_title)
            else -> null
        }
        startActivity(ProductListActivity::class) {
            putExtra("product_list_type", type.name)
            putExtra("activity_name", title)
            putExtra("product_list_id", id)
        }
    }

    override fun openBannerUrl(url: Uri) {
        browse(url)
    }
    //endregion

    //region SyncListener
    override fun onSyncProductStart(syncStatus: SyncStatus) {
        // The sync service reports every product, so events for any product other than the current
        // station are ignored.
        if (presenter.isCurrentStation(syncStatus.currProductId)) showProgress()
    }

    override fun onSyncProductComplete(syncStatus: SyncStatus) {
        if (presenter.isCurrentStation(syncStatus.currProductId)) showFeaturedArtists()
    }

    override fun onSyncProductError(syncStatus: SyncStatus) {
        if (presenter.isCurrentStation(syncStatus.currProductId)) {
            hideProgress()
            showRetry()
        }
    }

    // A cancelled sync puts the download icon back without the failure toast.
    override fun onSyncProductCancelled(syncStatus: SyncStatus) {
        if (presenter.isCurrentStation(syncStatus.currProductId)) hideProgress()
    }
    //endregion

    companion object {
        /**
         * Also used by other screens, such as TagActivity, as the key for passing in a Station.
         */
        const val EXTRA_STATION = "station"
    }
}
