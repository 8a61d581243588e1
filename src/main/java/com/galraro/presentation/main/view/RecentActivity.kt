/*
 * Screen of recently used content in tabs, with one RecentProductView page per content type, each
 * told its type by name under "recent_type" in its bundle. onCreate injects dependencies, builds
 * seven candidate pages, removes those the config disables, and wires the pages to the tab strip.
 * Each page view the adapter reports adds a closure to changeListeners. The list/grid menu toggle
 * flips listMode and passes it to every closure. A result for request 3001 is forwarded to a
 * RecentProductView page so it can update or drop a playlist.
 */
package com.galraro.presentation.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.di.playback.ContentType
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.TabLayoutLifecycle
import com.google.android.material.tabs.TabLayoutMediator
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.BundleUtils
import com.galraro.common.util.viewShowWith
import com.galraro.presentation.common.ViewPagerAdapter
import com.galraro.presentation.common.ViewPagerAdapter.Page as TabItem
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_recent.*

class RecentActivity : LifecycleActivity() {

    // Assigned in onCreate; onActivityResult searches its views for the page to update.
    lateinit var viewPagerAdapter: ViewPagerAdapter
    @Inject lateinit var sessionHelper: Analytics
    // Decides the tab titles, which pages exist, and whether the tab underline shows.
    @Inject lateinit var config: AppConfig

    // True means list mode. It starts true, so the menu resource's own icon stands until the user
    // toggles.
    private var listMode: Boolean = true
    private val changeListeners = ArrayList<(Boolean) -> Unit>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3001
            && resultCode == Activity.RESULT_OK
        ) {
            // Any missing extra falls back to its default; with null data every number is -1, the
            // flag is false and the strings are null.
            val deletedId = data?.getIntExtra("playlist_update_id", -1) ?: -1
            val isDeleted = data?.getBooleanExtra("playlist_update_is_deletion", false) ?: false
            val updatedArtwork = data?.getStringExtra("playlist_update_updated_cover")
            val updatedTitle = data?.getStringExtra("playlist_update_updated_name")
            val updatedTrackCount = data?.getIntExtra("playlist_update_updated_count", -1) ?: -1
            val updatedDuration = data?.getIntExtra("playlist_update_updated_duration", -1) ?: -1
            // This picks the first view in getViews that is a RecentProductView, and first()
            // throws if there is none. Every page here has that class, so it is whichever view
            // comes first.
            val recentPlaylists = viewPagerAdapter.getViews().first(
                predicate = {
                    it is RecentProductView
                }
            ) as RecentProductView
            recentPlaylists.updateProductById(
                deletedId,
                isDeleted,
                updatedArtwork,
                updatedTitle,
                updatedTrackCount,
                updatedDuration
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (config.enableRecentlyPlayedTitle()) {
            tvTitle?.setText(R.string.recently_played_title)
        }

        // Each title switches between two strings by its flag. For example, enableShowPlaylists
        // true gives the first tab the recent_page_mixes_title string.
        val playlistsTitle = getString(
            if (config.enableShowPlaylists()) R.string.recent_page_mixes_title else R.string.recent_page_playlists_title
        )
        val albumsTitle = getString(
            if (config.enableShowAlbums()) R.string.recent_page_stories_title else R.string.recent_page_albums_title
        )
        val mixesTitle = getString(
            if (config.enableShowMixes()) R.string.legacy_recent_page_mixes_title else R.string.recent_page_mixes_title
        )

        viewPagerAdapter = ViewPagerAdapter(this)
        // Index order is PLAYLIST 0, TRACK 1, VIDEO 2, ALBUM 3, STATION 4, ARTIST 5, PODCAST 6.
        // The removeAt calls below depend on it.
        val pages = mutableListOf(
            TabItem(
                playlistsTitle,
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.PLAYLIST.name) }
            ),
            TabItem(
                getString(R.string.recent_page_tracks_title),
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.TRACK.name) }
            ),
            TabItem(
                getString(R.string.recent_page_videos_title),
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.VIDEO.name) }
            ),
            TabItem(
                albumsTitle,
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.ALBUM.name) }
            ),
            TabItem(
                mixesTitle,
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.STATION.name) }
            ),
            TabItem(
                getString(R.string.recent_page_artists_title),
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.ARTIST.name) }
            ),
            TabItem(
                getString(R.string.recent_page_podcasts_title),
                RecentProductView::class,
                Bundle().apply { BundleUtils.put(this, "recent_type" to ContentType.PODCAST.name) }
            )
        )

        // Pages are removed from the end so the remaining indices stay valid.
        if (!config.enablePodcasts()) {
            pages.removeAt(6)
        }
        if (!config.enableArtists()) {
            // The artists page goes when either artists flag is off.
            pages.removeAt(5)
        } else if (!config.enableArtistsList()) {
            pages.removeAt(5)
        }
        if (!config.enableStations()) {
            pages.removeAt(4)
        }
        if (!config.enableAlbums()) {
            pages.removeAt(3)
        }
        if (!config.enableVideos()) {
            // Videos and tracks are also dropped when restricted. For example, with podcasts off,
            // restriction on and all else enabled, indices 6, 2 and 1 go, which leaves PLAYLIST,
            // ALBUM, STATION and ARTIST.
            pages.removeAt(2)
        } else if (config.isRestricted()) {
            pages.removeAt(2)
        }
        if (!config.enableTracks()) {
            pages.removeAt(1)
        } else if (config.isRestricted()) {
            pages.removeAt(1)
        }
        if (!config.enablePlaylists()) {
            pages.removeAt(0)
        }

        // The closure ignores views that are not RecentProductView. For the others it hands the
        // new list/grid flag to persistOrder.
        viewPagerAdapter.pageCreatedListener = { view ->
            changeListeners += {
                if (view is RecentProductView) {
                    view.persistOrder(it)
                }
            }
        }
        viewPagerAdapter.pages = pages

        val mvp = viewpager
        mvp.adapter = viewPagerAdapter
        // ViewPager2 keeps up to five pages on each side of the current one alive.
        mvp.offscreenPageLimit = 5
        // Swiping is disabled, so the tabs are the only way to change page.
        mvp.isUserInputEnabled = false
        // Each tab's label is the adapter's page title at the same position.
        TabLayoutMediator(tabs, mvp,
            TabLayoutMediator.TabConfigurationStrategy { tab, position -> tab.text = viewPagerAdapter.getPageTitle(position) }
        ).attach()
        tabUnderline.viewShowWith(config.showTabUnderline())

        components += TabLayoutLifecycle(viewPagerAdapter, tabs)
        components += PlayerLifecycle(this)

        // selected_tab defaults to 0 and counts the tabs left after removal. It must be below that
        // final count, or getTabAt gives null and !! throws.
        tabs.getTabAt(this.intent.extras?.getInt("selected_tab") ?: 0)!!.select()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_changing_list, menu)
        val item = menu?.findItem(R.id.action_change_list)
        // Only grid mode needs an override, because the inflated item starts with the resource's
        // icon whenever the menu is rebuilt.
        if (!listMode && item != null) {
            item.setIcon(R.drawable.ic_grid)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_change_list -> {
            // The flag flips first, so both the icon and every listener get the new mode.
            // Listeners run in the order their pages were created.
            listMode = !listMode
            if (listMode) {
                item.setIcon(R.drawable.ic_list)
            } else {
                item.setIcon(R.drawable.ic_grid)
            }
            for (listener in changeListeners) {
                listener(listMode)
            }
            true
        }
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            // Other items go to the superclass, but this branch still reports them as handled.
            super.onOptionsItemSelected(item)
            true
        }
    }
}
