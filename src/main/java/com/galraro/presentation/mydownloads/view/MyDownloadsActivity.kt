/*
 * Shows the user's downloaded tracks, albums, mixes, playlists and podcasts in tabs, and lets them
 * switch between online and offline mode. The injected presenter drives the screen by calling back
 * through the ProductView and ProductRouter methods below. While the activity is resumed, it
 * listens for network changes that trigger a presenter refresh. Also while resumed, it binds to
 * the sync service so that finished product syncs feed back into the presenter. Download-state
 * updates reach the right tab through per-page callbacks, collected as the view pager creates each
 * page.
 */
package com.galraro.presentation.mydownloads.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.lifecycle.TabLayoutLifecycle
import app.mydownloads.presenter.ProductDownloadsPresenter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galraro.application.TunedApplication
import com.galraro.common.Analytics
import com.galraro.common.Logger
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindService
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.clearKeyboardFocus
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.viewVisibleWith
import com.galraro.data.album.model.Release
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.common.ViewPagerAdapter
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.sync.BaseSyncService
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.model.SyncStatus
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_my_downloads.*
import org.jetbrains.anko.connectivityManager
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource

class MyDownloadsActivity : LifecycleActivity(), ProductDownloadsPresenter.ProductView, ProductDownloadsPresenter.ProductRouter, BaseSyncService.SyncListener {

    @Inject lateinit var presenter: ProductDownloadsPresenter
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var config: AppConfig

    /**
     * Controls whether back and up navigation are allowed. Only setOfflineToggle changes it, and
     * onBackPressed still lets the user leave when this activity is the task root.
     */
    private var backEnabled = true
    private var syncService: BaseSyncService? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Holds one entry per created page, appended in the order the adapter reports creation, with
     * null for unknown page types. showProduct reads it by the selected tab position, so the two
     * line up when pages are created in tab order.
     */
    private val productActions = mutableListOf<((Product, Boolean) -> Unit)?>()
    lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Assigned on each registerNetworkListener call. onResume registers and onPause unregisters,
     * so every unregister follows a matching register.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    /**
     * Both gaining and losing a network refresh the presenter. The callbacks arrive off the main
     * thread, so they hop to the UI thread before touching the presenter.
     */
    private fun registerNetworkListener() {
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                runOnUiThread {
                    presenter.refresh()
                }
            }
            override fun onLost(network: Network) {
                runOnUiThread {
                    presenter.refresh()
                }
            }
        }
        // A request with several transport types matches networks that have any one of them, so
        // either cellular or Wi-Fi qualifies.
        val request: NetworkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        connectivityManager
            .registerNetworkCallback(request, networkCallback)
    }
    private fun unregisterNetworkListener() {
        connectivityManager
            .unregisterNetworkCallback(networkCallback)
    }

    /**
     * Looks up the fragment class behind the selected position instead of using the raw index.
     * Because of this, analytics stay correct after config removes tabs: with Albums hidden,
     * position 1 is Mixes and logs the mixes tab.
     */
    private fun trackSelectedTab() {
        val selectedPosition = tabs.selectedTabPosition
        val tab = viewPagerAdapter.pages[selectedPosition]
        when (tab.fragmentClass) {
            MyDownloadsTracksView::class    -> analytics.trackTracksTab()
            MyDownloadsAlbumsView::class    -> analytics.trackAlbumsTab()
            MyDownloadsMixesView::class     -> analytics.trackMixesTab()
            MyDownloadsPlaylistsView::class -> analytics.trackPlaylistsTab()
            MyDownloadsPodcastsView::class  -> analytics.trackPodcastsTab()
        }
    }

    /**
     * Each of these state methods relabels the same button and replaces its click listener, so
     * only the most recent state's action runs.
     */
    override fun showOnlineContent() {
        buttonOffline.textResource = R.string.go_offline_button
        buttonOffline.onClick {
            presenter.toggleOfflineMode()
        }
    }

    /**
     * Installs an empty listener so that the previous go-offline or go-online action no longer
     * fires.
     */
    override fun showOfflineEmptyState() {
        buttonOffline.textResource = R.string.no_network_button
        buttonOffline.onClick {
            //do nothing
        }
    }

    override fun showOnlineNotice() {
        createAlertDialog {
            setTitle(R.string.force_online_title)
            setMessage(R.string.force_online_message)
            // The dialog cannot be dismissed, so this button is the only way out. Choosing it
            // clears downloads, passing whether this activity is the task root.
            setPositiveButton(R.string.go_online_button) { _, _ ->
                presenter.clearDownloads(isTaskRoot)
            }
            setCancelable(false)
        }
    }

    /**
     * Only the selected tab's callback runs. Each callback casts the product to its tab's type and
     * silently ignores other types, and a null entry does nothing.
     */
    override fun showProduct(product: Product, downloaded: Boolean) {
        // update appropriate product download state
        productActions[tabs.selectedTabPosition]?.invoke(product, downloaded)
    }

    override fun showOfflineWithDownloads() {
        buttonOffline.textResource = R.string.go_online_button
        buttonOffline.onClick {
            presenter.clearDownloads(isTaskRoot)
        }
    }

    override fun showLoginPrompt() {
        buttonOffline.alpha = 0.5f
    }

    /**
     * The flags clear the whole task, so the splash screen starts with no activities beneath it.
     */
    override fun openStartScreen() {
        startActivity(SplashActivity::class, false) {
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_downloads)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        // set toolbar
        setToolbar(toolbar)

        // build view pager adapter
        viewPagerAdapter = ViewPagerAdapter(this)

        // build tabs
        val tabTitles = mutableListOf(
            ViewPagerAdapter.Page(getString(R.string.page_tracks_title), MyDownloadsTracksView::class),
            ViewPagerAdapter.Page(
                getString(
                    if (config.enableShowAlbums()) R.string.page_story_heading else R.string.page_albums_title
                ), MyDownloadsAlbumsView::class
            ),
            ViewPagerAdapter.Page(
                if (config.enableShowMixes()) getString(R.string.legacy_page_mixes_title) else getString(R.string.page_mixes_title), MyDownloadsMixesView::class
            ),
            ViewPagerAdapter.Page(
                if (config.enableShowPlaylists()) getString(R.string.page_mixes_title) else getString(R.string.page_playlists_title), MyDownloadsPlaylistsView::class
            ),
            ViewPagerAdapter.Page(getString(R.string.page_podcasts_title), MyDownloadsPodcastsView::class)
        ).apply {
            // removed from the end so the earlier indices stay valid
            if (!config.enableShowPodcastsTab())   this.removeAt(4)
            // For example, with podcasts and mixes disabled, index 4 and then index 2 are removed,
            // leaving Tracks, Albums and Playlists at positions 0 to 2.
            if (!config.enableShowPlaylistsTab())  this.removeAt(3)
            if (!config.enableShowMixesTab())      this.removeAt(2)
            if (!config.enableShowAlbumsTab())     this.removeAt(1)
            if (!config.enableShowTracksTab())     this.removeAt(0)
        }

        // product tab views
        viewPagerAdapter.pageCreatedListener = { view ->
            when (view) {
                is MyDownloadsTracksView -> productActions.add { product, downloaded ->
                    (product as? Track)?.let { view.setTrackDownloaded(it, downloaded) }
                }
                is MyDownloadsAlbumsView -> productActions.add { product, downloaded ->
                    (product as? Release)?.let { view.updateDownloadState(it,
                        downloaded
                    ) }
                }
                is MyDownloadsMixesView -> productActions.add { product, downloaded ->
                    (product as? Station)?.let { view.updateDownloadState(it,
                        downloaded
                    ) }
                }
                is MyDownloadsPlaylistsView -> productActions.add { product, downloaded ->
                    (product as? Playlist)?.let { view.setPlaylistSynced(it,
                        downloaded
                    ) }
                }
                is MyDownloadsPodcastsView -> productActions.add { product, downloaded ->
                    (product as? Podcast)?.let { view.updateDownloadState(it,
                        downloaded
                    ) }
                }
                else -> productActions.add(null)
            }
        }
        // The page-created listener is set before the pages are assigned, so every page created
        // from this list registers its callback.
        viewPagerAdapter.pages = tabTitles

        // view pager setup
        viewpager.apply {
            adapter = viewPagerAdapter
            // Keeping four pages on either side alive means all of at most five tabs are created
            // and kept. Disabling user input turns off swiping, so pages change only through tab
            // taps.
            offscreenPageLimit = 4
            isUserInputEnabled = false
        }

        // tab layout setup
        TabLayoutMediator(tabs, viewpager) { tab, pos ->
            tab.text = viewPagerAdapter.getPageTitle(pos)
        }.attach()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                trackSelectedTab()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Leaving a tab drops keyboard focus from whichever view holds it.
                currentFocus?.let(View::clearKeyboardFocus)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        tabUnderline.viewVisibleWith(config.showTabUnderline())

        // set refresh action
        setRefreshAction {
            presenter.refresh()
        }

        // components
        components.add(PresenterLifecycle(presenter))
        components.add(PlayerLifecycle(this))
        components.add(TabLayoutLifecycle(viewPagerAdapter, tabs))
    }

    /**
     * Returns true for every item, including items that were handed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        // Undoes onResume's setup. The sync listener is removed before unbinding so that no
        // further callbacks reach this activity.
        unregisterNetworkListener()
        super.onPause()
        Logger.log("><><><> remove MyDownloadsActivity listener")
        syncService?.removeListener(this)
        serviceConnection?.run(this::unbindService)
        // Clearing both fields lets the next onResume start with a fresh connection, and makes a
        // second onPause skip unbinding.
        syncService = null
        serviceConnection = null
    }

    override fun onResume() {
        super.onResume()
        registerNetworkListener()
        trackSelectedTab()
        // The binder is cast to BaseSyncService.LocalBinder to get the service directly. The
        // activity then registers itself for sync callbacks.
        serviceConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                syncService = (binder as BaseSyncService.LocalBinder).getService()
                Logger.log("><><><> add MyDownloadsActivity listener")
                syncService?.addListener(this@MyDownloadsActivity)
            }
        }
        // A service that is already running gets a plain bind; otherwise the sticky bind helper is
        // used. Both use the same auto-create and important flags.
        if (SyncServiceImpl.isServiceRunning()) {
            bindService(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        } else {
            bindServiceSticky(SyncServiceImpl::class, serviceConnection!!, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
        }
    }

    /**
     * Also shows or hides the toolbar's up arrow, to match whether back is allowed.
     */
    override fun setOfflineToggle(set: Boolean) {
        backEnabled = set

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(backEnabled)
        }
    }

    override fun onSyncProductComplete(syncStatus: SyncStatus) {
        // a product id of -22 falls back to the track's product id
        val productId = if (syncStatus.currProductId == -22) syncStatus.currTrackProductId else syncStatus.currProductId
        syncStatus.currProductType?.run {
            presenter.init(productId, this, true)
        }
    }

    override fun showOfflineRestricted() { UpgradePremiumDialog(this).show() }

    override fun showNoConnection() { buttonOffline.viewShowWith(true) }

    /**
     * Passes the tab position as the presenter's first argument with the SONGS type. The false
     * flag differs from the true used after a sync completes.
     */
    fun loadSongsForTab(position: Int) { presenter.init(position, ProductType.SONGS, false) }

    /**
     * When back is disabled and other activities sit below this one, a toast explains why instead
     * of navigating away.
     */
    override fun onBackPressed() {
        return if (backEnabled || isTaskRoot) super.onBackPressed()
        else Toast.makeText(this, R.string.offline_back_message, Toast.LENGTH_SHORT).show()
    }
}
